/*
 * Drives the app's WeChat pay entry activity with made-up WeChat response extras and records which
 * OnWXPayEntryaCallBack method fires. The callback is registered statically on MMCApplication.
 * Each launch goes through entry(), which clears the record, starts the activity through the
 * manifest alias and returns a copy of what was recorded. The callback is removed after each test.
 */
package oms.mmc.pay.wxpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.MMCApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    private final List<String> calls = new ArrayList<String>();

    @After
    public void clear() {
        MMCApplication.setWXPayCallBack(null);
    }

    /** WeChat's pay result codes become the callback's success / cancel / failure; other answers none; it always closes. */
    @Test
    public void resultCodesReachThePayCallbackAndTheEntryCloses() throws Exception {
        MMCApplication.setWXPayCallBack(new OnWXPayEntryaCallBack() {
            public void onPaySuccessed(String payload) {
                calls.add("success " + payload);
            }

            public void onPayCancel(String payload) {
                calls.add("cancel " + payload);
            }

            public void onPayFailture(String payload, String code) {
                calls.add("failure " + payload + " " + code);
            }
        });
        // The errstr extra "p" arrives as the payload; for a failure the errcode is passed on as
        // the code string, so -1 reads "-1".
        assertEquals("[success p]", entry(5, 0).toString());
        assertEquals("[cancel p]", entry(5, -2).toString());
        assertEquals("[failure p -1]", entry(5, -1).toString());
        assertEquals("[]", entry(5, -3).toString());
        // A command type other than 5 reaches no callback even with code 0, and code -3 with type
        // 5 on the line above reaches none either.
        assertEquals("[]", entry(1, 0).toString());
    }

    /** Starts the manifest's WeChat entry (the alias) with a response of the given type and code. */
    private List<String> entry(int type, int code) throws Exception {
        calls.clear();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
                .putExtra("_wxapi_command_type", type)
                .putExtra("_wxapi_baseresp_errcode", code)
                .putExtra("_wxapi_baseresp_errstr", "p");
        // The manifest names the entry under the package's wxapi path only as an alias, so its
        // targetActivity gives the class Robolectric must build.
        ActivityInfo alias = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0);
        Activity entry = Robolectric.buildActivity(Class.forName(alias.targetActivity).asSubclass(Activity.class),
                intent).setup().get();
        assertTrue(entry.isFinishing());
        return new ArrayList<String>(calls);
    }
}
