/*
 * Splash screen: it shows the app version, starts feedback sync, an online-config refresh and
 * certificate verification, then opens MainActivity after one second. The Timer delivers the
 * switch on its own background thread, and onDestroy cancels it so that a splash closed early does
 * not start the main screen.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import oms.mmc.encryption.CertificateVerify;
import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.AppUtil;
import oms.mmc.umeng.feedback.UMFeedbackController;

public class LauncherActivity extends BaseActivity {

    /**
     * Kept as a field only so onDestroy can cancel the pending task.
     */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        UMFeedbackController.feedbackSyns(context);
        MobclickAgent.updateOnlineConfig(context);

        findViewById();
        start();

        /*
         * 验证
         */
        CertificateVerify.asyncVerify(this);
    }

    private void findViewById() {
        setContentView(R.layout.name_activity_launcher);

        // Version name comes from AppUtil and is shown on the splash layout set just above, so
        // setContentView has to run first.
        TextView versionText = (TextView) findViewById(R.id.versionText);
        versionText.setText(AppUtil.getAppVersionName(context));
    }

    private void start() {
        // The task calls startActivity and finish from the Timer thread after a 1000 ms delay,
        // then finishes the splash so Back from MainActivity does not return to it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash first cancels the start of MainActivity and ends the Timer thread.
        timer.cancel();
    }


}
