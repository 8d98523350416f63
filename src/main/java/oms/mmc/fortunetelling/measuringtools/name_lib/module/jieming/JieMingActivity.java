/*
 * Shows the analysis of a given name in four tabbed pages, loading its result JSON first from the
 * local store through JieMingManager and, when none is stored, from the server on a single
 * background thread. A server reply is unpacked from its data field, stored back with its overall
 * score, then shown; both paths end in updateUI, which converts the text when DeviceUtil.isZh
 * holds, hides the loading view and builds the tabs. The parsed JSON in json_data is the shared
 * state that the getters below split into section models, and fenshu feeds the share text.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mmc.base.http.HttpListener;
import com.mmc.base.http.HttpResponse;
import com.mmc.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.adapter.FmPagerAdapter;
import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.http.ApiManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db.JieMing;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db.JieMingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment.SanCaiFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment.ShengXiaoFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment.XiYongFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment.ZiXingFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.Score;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.sancai.Sancai;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.shengxiao.Shengxiao;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.ziliao.ZiLiao;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.zixing.Zixing;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.DeviceUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ViewToBitmapUtil;
import oms.mmc.util.FontConversion;
import oms.mmc.util.L;
import oms.mmc.util.MMCUtil;

public class JieMingActivity extends BaseActivity {

    /**
     * One worker thread runs the network request; onDestroy cancels the pending future and shuts
     * it down.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private Future future;
    /**
     * Holds the full result JSON; null means nothing has loaded yet, and every section getter
     * returns null in that case.
     */
    private JSONObject json_data;
    /**
     * Overall score as text, taken from the ZiXing section's commonInfo; goShare parses it as an
     * integer.
     */
    private String fenshu;

    public UserInfo userInfo;
    private FmPagerAdapter adapter;
    private ViewPager viewPager;

    /**
     * The user info travels as a Serializable extra under the key userinfo, which onCreate reads
     * back with getSerializableExtra.
     */
    public static void start(Context context, UserInfo userInfo) {
        Intent it = new Intent(context, JieMingActivity.class);
        it.putExtra("userinfo", userInfo);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // userInfo must be set before loadData, since both the store lookup and the request are
        // keyed on it.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        setContentView(R.layout.name_activity_jieqming);

        initToolbarUI(getString(R.string.name_tab_jieming));
        // The loading view stays visible until updateUI hides it.
        loadingUI();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt set stops a request that has not finished; clearing json_data
        // drops the parsed result.
        if (future != null) {
            future.cancel(true);
        }
        executorService.shutdown();
        json_data = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.name_menu_jieming, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_fenxiang) {
            // adapter is null until content has loaded, so sharing before then does nothing.
            if (adapter != null) {
                // The current page's fragment view is searched for name_content_view, the part
                // captured as the shared image.
                Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
                View view = currentFragment.getView();
                if (view != null) {
                    View contentView = view.findViewById(R.id.name_content_view);
                    goShare(contentView);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        // When data is already held the UI is rebuilt without touching the store or network.
        if (json_data == null) {
            // 1. 从数据库中获取
            JieMing jieMing = JieMingManager.find(userInfo);
            if (jieMing != null) {
                // An empty stored json counts as absent and falls through to the network request.
                if (!TextUtils.isEmpty(jieMing.json)) {
                    json_data = JSON.parseObject(jieMing.json);
                }
            }
            if (json_data == null) {
                // 2. 从网上获取
                future = executorService.submit(new JieMingRunnable());
            } else {
                updateUI();
            }
        } else {
            updateUI();
        }
    }

    private void updateUI() {
        jianfan();
        loadingFinishUI();
        initContentUI();

        // On the store path fenshu is still empty here, so it is read from ZiXing after jianfan
        // has converted the data; the network path set it earlier in onSuccess.
        if (TextUtils.isEmpty(fenshu)) {
            fenshu = getZixing().getCommonInfo().getZonghescore_value();
        }
    }

    private void loadingUI() {
        findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
    }

    private void loadingFinishUI() {
        findViewById(R.id.loadingLayout).setVisibility(View.GONE);
    }

    private void initContentUI() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A new adapter and new fragments are made on each call, so calling updateUI again
        // rebuilds all four pages.
        adapter = new FmPagerAdapter(getSupportFragmentManager(), context);
        // Tab order sets page indexes: 0 ZiXing, 1 ShengXiao, 2 XiYong, 3 SanCai.
        adapter.addFragment(getString(R.string.name_tab_zixing), new ZiXingFragment());
        adapter.addFragment(getString(R.string.name_tab_shengxiao), new ShengXiaoFragment());
        adapter.addFragment(getString(R.string.name_tab_xiyong), new XiYongFragment());
        adapter.addFragment(getString(R.string.name_tab_sancai), new SanCaiFragment());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }


    private void jianfan() {
        if (DeviceUtil.isZh(context)) {
            // The whole JSON is converted as one string through FontConversion.complToSimple and
            // parsed back, so every nested section is covered; the copy stored by onSuccess stays
            // as the server sent it and is converted again on each load.
            String jian = FontConversion.complToSimple(json_data.toString());
            json_data = JSON.parseObject(jian);
        }
    }

    private class JieMingRunnable implements Runnable {

        @Override
        public void run() {
            ApiManager.CommonParams params = new ApiManager.CommonParams();
            // Date type 0 with birthday and hour both derived from userInfo.getBirth; the given
            // name goes as the argument of jieming rather than in params.
            params.setDateType(0);
            params.setBirthday(UserInfo.timeToSolar(userInfo.getBirth()));
            params.setFamily_name(userInfo.getFamilyText());
            params.setHour(UserInfo.timeToHour(userInfo.getBirth()));
            params.setSex(userInfo.getSex());
            // The reply arrives in listener, which fills json_data and calls updateUI.
            ApiManager api = new ApiManager(context, params, listener);
            api.jieming(userInfo.getGivenText());
        }
    }

    private HttpListener<String> listener = new HttpListener<String>() {
        @Override
        public void onResponse(HttpResponse response) {
            L.d("网络 onResponse:");
        }

        @Override
        public void onSuccess(String s) {
            L.d("网络 onSuccess:");
            L.d("网络 s:" + s);
            JSONObject json_result = JSON.parseObject(s);
            // A response without "data" opens the error dialog.
            if (json_result == null || json_result.get("data") == null) {
                onError(null);
                return;
            }
            // Only the data field is kept; it is re-parsed from its string form into json_data.
            json_data = JSON.parseObject(json_result.get("data").toString());

            // The score is read before jianfan runs, and the raw data is stored with it so later
            // visits load from the store.
            fenshu = getZixing().getCommonInfo().getZonghescore_value();
            JieMingManager.updateByJson(userInfo, fenshu, json_data.toString());

            updateUI();
        }

        @Override
        public void onError(HttpError error) {
            L.d("网络 onError:");
            // Retry calls loadData again, which, with json_data unset, submits the request again;
            // the other button closes the activity.
            UIUtil.showErrorDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadData();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        @Override
        public void onFinish() {
            L.d("网络 onFinish:");
        }
    };

    /************************************* json 解析start ********************************************/
    public Sancai getSancai() {
        // Reads the SanCai section and builds a Sancai from its four keys commonInfo, data, score
        // and tips; each part is turned back into a string and bound to its model class. The local
        // json_data below shadows the field.
        if (json_data == null) {
            return null;
        }
        JSONObject json_sancai = JSON.parseObject(json_data.getString("SanCai"));

        JSONObject json_comm = JSON.parseObject(json_sancai.getString("commonInfo"));
        CommonInfo commonInfo = JSON.parseObject(json_comm.toString(), CommonInfo.class);

        JSONObject json_data = JSON.parseObject(json_sancai.getString("data"));
        Sancai.Data data = JSON.parseObject(json_data.toString(), Sancai.Data.class);

        JSONObject json_score = JSON.parseObject(json_sancai.getString("score"));
        Score score = JSON.parseObject(json_score.toString(), Score.class);

        JSONObject json_tips = JSON.parseObject(json_sancai.getString("tips"));
        Sancai.Tips tips = JSON.parseObject(json_tips.toString(), Sancai.Tips.class);

        Sancai sancai = new Sancai();
        sancai.setCommonInfo(commonInfo);
        sancai.setData(data);
        sancai.setScore(score);
        sancai.setTips(tips);
        return sancai;
    }

    public Shengxiao getShengXiao() {
        if (json_data == null) {
            return null;
        }
        // Same steps as getSancai, over the ShengXiao section.
        JSONObject json_shengxiao = JSON.parseObject(json_data.getString("ShengXiao"));

        JSONObject json_comm = JSON.parseObject(json_shengxiao.getString("commonInfo"));
        CommonInfo commonInfo = JSON.parseObject(json_comm.toString(), CommonInfo.class);

        JSONObject json_data = JSON.parseObject(json_shengxiao.getString("data"));
        Shengxiao.Data data = JSON.parseObject(json_data.toString(), Shengxiao.Data.class);

        JSONObject json_score = JSON.parseObject(json_shengxiao.getString("score"));
        Score score = JSON.parseObject(json_score.toString(), Score.class);

        JSONObject json_tips = JSON.parseObject(json_shengxiao.getString("tips"));
        Shengxiao.Tips tips = JSON.parseObject(json_tips.toString(), Shengxiao.Tips.class);

        Shengxiao shengxiao = new Shengxiao();
        shengxiao.setCommonInfo(commonInfo);
        shengxiao.setData(data);
        shengxiao.setScore(score);
        shengxiao.setTips(tips);
        return shengxiao;
    }

    public ZiLiao getZiliao() {
        if (json_data == null) {
            return null;
        }
        // Same steps over the ZiLiao section.
        JSONObject json_ziliao = JSON.parseObject(json_data.getString("ZiLiao"));

        JSONObject json_comm = JSON.parseObject(json_ziliao.getString("commonInfo"));
        CommonInfo commonInfo = JSON.parseObject(json_comm.toString(), CommonInfo.class);

        JSONObject json_data = JSON.parseObject(json_ziliao.getString("data"));
        ZiLiao.Data data = JSON.parseObject(json_data.toString(), ZiLiao.Data.class);

        JSONObject json_score = JSON.parseObject(json_ziliao.getString("score"));
        Score score = JSON.parseObject(json_score.toString(), Score.class);

        JSONObject json_tips = JSON.parseObject(json_ziliao.getString("tips"));
        ZiLiao.Tips tips = JSON.parseObject(json_tips.toString(), ZiLiao.Tips.class);

        ZiLiao ziLiao = new ZiLiao();
        ziLiao.setCommonInfo(commonInfo);
        ziLiao.setData(data);
        ziLiao.setScore(score);
        ziLiao.setTips(tips);
        return ziLiao;
    }

    public Zixing getZixing() {
        if (json_data == null) {
            return null;
        }
        // Same as getSancai except that ZiXing's data is a JSON array, bound into a list of
        // Zixing.Data; updateUI and onSuccess read the overall score from this section's
        // commonInfo.
        JSONObject json_zixing = JSON.parseObject(json_data.getString("ZiXing"));

        JSONObject json_comm = JSON.parseObject(json_zixing.getString("commonInfo"));
        CommonInfo commonInfo = JSON.parseObject(json_comm.toString(), CommonInfo.class);

        JSONArray json_data = JSON.parseArray(json_zixing.getString("data"));
        ArrayList<Zixing.Data> data = (ArrayList<Zixing.Data>) JSON.parseArray(json_data.toString(), Zixing.Data.class);

        JSONObject json_score = JSON.parseObject(json_zixing.getString("score"));
        Score score = JSON.parseObject(json_score.toString(), Score.class);

        JSONObject json_tips = JSON.parseObject(json_zixing.getString("tips"));
        Zixing.Tips tips = JSON.parseObject(json_tips.toString(), Zixing.Tips.class);


        Zixing zixing = new Zixing();
        zixing.setCommonInfo(commonInfo);
        zixing.setData(data);
        zixing.setScore(score);
        zixing.setTips(tips);
        return zixing;
    }

    /************************************* json 解析end ********************************************/


    private void goShare(View v) {
        // The share text is the chosen score line followed by an app link built from the package
        // name, sent with a JPEG of the captured view at quality 60.
        final String title = getString(R.string.name_app_name);
        String text = getString(R.string.name_share_content);
        // fenshu must hold an integer string, so sharing relies on the score having been set by
        // updateUI or onSuccess.
        int score = Integer.valueOf(fenshu);
        // Example: 90 takes the first text, 80 the second and 60 the third; exactly 72 matches no
        // branch and keeps name_share_content.
        if (score >= 85) {
            text = getString(R.string.name_share_firt, score);
        } else if (score > 72 && score < 85) {
            text = getString(R.string.name_share_second, score);
        } else if (score < 72) {
            text = getString(R.string.name_share_third, score);
        }

        final String appLink = "http://a.app.qq.com/o/simple.jsp?pkgname=" + getPackageName();
        final String content = text + appLink;

        // The share sound releases its MediaPlayer itself once playback completes.
        MediaPlayer mp = MediaPlayer.create(context, R.raw.ziwei_plug_share);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
        ToastUtil.makeText(context, getString(R.string.name_share_tips));

        // The view is captured on the calling thread before the share starts on a new thread,
        // which recycles the bitmap once goSharePhoto returns.
        final Bitmap bitmap = ViewToBitmapUtil.getViewBitmapWhite(v);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 执行分享功能
                MMCUtil.goSharePhoto(context, bitmap, Bitmap.CompressFormat.JPEG, 60, title, title, content);
                bitmap.recycle();
            }
        }).start();
    }
}
