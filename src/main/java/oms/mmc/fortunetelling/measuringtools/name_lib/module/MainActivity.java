/*
 * Main screen: a toolbar with a drawer toggle, a three-tab ViewPager holding the name-analysis,
 * naming and destiny fragments, and a navigation drawer. On creation it loads an online-config
 * link on a single background thread, registers the device with the push agent and shows the intro
 * pager once. Drawer items open that link in a web page, share the app, open feedback, or start
 * order recovery whose results come back as broadcasts to a receiver registered on first use. Back
 * closes the current fragment's open sliding drawer, then the navigation drawer, and otherwise
 * needs two presses within two seconds to exit.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.mmc.push.core.MMCPushAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.adapter.FmPagerAdapter;
import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.component.NameOrderAsync;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.CollectActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment.JieMingFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.mingli.MingLiFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.QiMingFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.umeng.feedback.UMFeedbackController;
import oms.mmc.util.JsonUtils;
import oms.mmc.util.L;
import oms.mmc.util.MMCUtil;
import oms.mmc.viewpaper.viewpager.ViewPagerActivity;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * One worker thread, so link loads run one after another in submission order; onDestroy shuts
     * it down.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Holds only the most recently submitted load, so onDestroy can cancel just that one.
     */
    private Future future;

    private SharedPreferences sharePreferences;
    private FmPagerAdapter adapter;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast instead of finishing.
     */
    private long last;
    /**
     * Only logs scroll progress; selection and state changes are ignored.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            L.d("position:" + position + "  positionOffset:" + positionOffset
                    + "  positionOffsetPixels:" + positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private OrderReceiver orderReceiver;
    private ViewPager viewPager;
    /**
     * Written by the executor thread and read on the main thread in the drawer listener, so it is
     * volatile. It stays null until a load finds a non-empty config value.
     */
    private volatile Bundle linkBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        findViewById();

        // The first load starts as soon as the views exist, so the link is usually ready before
        // the user opens the drawer.
        future = executorService.submit(new LoadLinkForUmeng());
        //注册
        MMCPushAgent.getInstance().registDevice(getApplicationContext(), false);

        startGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the load if it is still running so it does not outlive the
        // screen.
        if (future != null) {
            future.cancel(true);
        }
        executorService.shutdown();
        // The receiver exists only if order recovery was chosen, so unregistering is skipped
        // otherwise.
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.name_menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean isback = false;
        // Only the collect item is handled here; launching CollectActivity leaves the result
        // false, and every other item goes to the base class.
        final int id = item.getItemId();

        if (id == R.id.action_shoucang) {
            Intent intent = new Intent(context, CollectActivity.class);
            startActivity(intent);
        } else {
            isback = super.onOptionsItemSelected(item);
        }
        return isback;
    }

    @Override
    public void onBackPressed() {
        // Checks the fragment the adapter returns for the current page; each fragment type exposes
        // its own slidingDrawer, which may be null before its view is built.
        Fragment f = adapter.getItem(viewPager.getCurrentItem());
        if (f instanceof JieMingFragment && ((JieMingFragment) f).slidingDrawer != null && ((JieMingFragment) f).slidingDrawer.isOpened()) {
            ((JieMingFragment) f).slidingDrawer.close();
        } else if (f instanceof QiMingFragment && ((QiMingFragment) f).slidingDrawer != null && ((QiMingFragment) f).slidingDrawer.isOpened()) {
                ((QiMingFragment) f).slidingDrawer.close();
        } else if (drawerLayout.isDrawerOpen(navigation)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Example: a press at 10000 ms sets last and shows the toast, a press at 11500 ms
            // finishes since 1500 < 2000, while a press at 12500 ms would only restart the window.
            long now = System.currentTimeMillis();
            if (now - last < 2000) {
                finish();
            } else {
                last = now;
                ToastUtil.makeText(context, getString(R.string.name_app_exit));
            }
        }
    }

    DrawerLayout drawerLayout;
    NavigationView navigation;

    private void findViewById() {
        setContentView(R.layout.name_activity_main);

        initToolbarUI(getString(R.string.name_app_name));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        // The toggle links the toolbar's drawer icon to drawerLayout; syncState sets the icon to
        // match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        toggle.syncState();
        drawerLayout.setDrawerListener(toggle);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Tab order follows the order of addFragment calls, and onBackPressed relies on the
        // current page index to find its fragment.
        adapter = new FmPagerAdapter(getSupportFragmentManager(), context);
        adapter.addFragment(getString(R.string.name_tab_jieming), new JieMingFragment());
        adapter.addFragment(getString(R.string.name_tab_qiming), new QiMingFragment());
        adapter.addFragment(getString(R.string.name_tab_minglijiema), new MingLiFragment());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Both calls build the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.name_drawer_weixing) {
                    // If no link has arrived yet, nothing opens; another load is submitted and the
                    // user has to tap the item again once linkBundle is set.
                    if (linkBundle != null) {
                        String url = (String) linkBundle.get(LoadLinkForUmeng.BUNDLE_KEY_LINK_URL);
                        WebActivity.start(context, getString(R.string.name_drawer_weixing), url, false);
                    } else {
                        future = executorService.submit(new LoadLinkForUmeng());
                    }
                } else if (id == R.id.name_drawer_fenxiang) {
                    goShare();
                } else if (id == R.id.name_drawer_yijian) {
                    UMFeedbackController.goUMFeedback((Activity) context);
                } else if (id == R.id.name_drawer_huifu) {
                    // The receiver is registered before recovery starts so broadcasts sent during
                    // the recovery are not missed.
                    register();
                    NameOrderAsync.getInstance(context).async();
                }
                drawerLayout.closeDrawer(Gravity.START);
                // Returning false keeps the tapped item from being shown as selected in the
                // navigation view.
                return false;
            }
        });

    }

    private void goShare() {
        final String title =getString(R.string.name_app_name);
        final String text = getString(R.string.name_share_qiming) + "http://a.app.qq.com/o/simple.jsp?pkgname=" + getPackageName();
        // The sound player releases itself in its completion callback, so no reference to it is
        // kept.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.ziwei_plug_share);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        mediaPlayer.start();

        ToastUtil.makeText(context, getString(R.string.name_share_tips));
        // Decoding happens on the main thread, sharing on a new thread, and the bitmap is recycled
        // on that thread once goSharePhoto returns.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name_bg_launcher);
        new Thread(new Runnable() {
             @Override
            public void run() {
                MMCUtil.goSharePhoto(context, bitmap, Bitmap.CompressFormat.JPEG, 60, title, title, text);
                bitmap.recycle();
            }
        }).start();
    }

    /**
     * Guarded so repeated recovery requests keep a single receiver; it listens for the three
     * recovery actions handled by OrderReceiver.
     */
    private void register() {
        // only one receiver is kept and unregistered in onDestroy
        if (orderReceiver != null) {
            return;
        }
        orderReceiver = new OrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("recovered");
        filter.addAction("recover_success");
        filter.addAction("recover_fail");
        registerReceiver(orderReceiver, filter);
        sharePreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
    }

    /**
     * The "isFirst" flag in the "guide" preferences is false until the guide has been shown, so
     * the intro pager is launched once and then the flag is stored as true.
     */
    private void startGuide() {
        SharedPreferences sp = getSharedPreferences("guide", Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("isFirst", false);
        if (!isFirst) {
            Intent intent = new Intent(context, ViewPagerActivity.class);
            startActivity(intent);
            sp.edit().putBoolean("isFirst", true).apply();
        }
    }

    /**
     * Reads the "jieming_text_link" online parameter and, when it is non-empty, publishes its show
     * flag, url and text as a Bundle in linkBundle; an empty value leaves linkBundle unchanged.
     */
    private class LoadLinkForUmeng implements Runnable {
        public static final String BUNDLE_KEY_IS_LINK_SHOW = "isOpen";
        public static final String BUNDLE_KEY_LINK_URL = "url";
        public static final String BUNDLE_KEY_LINK_TEXT = "text";
        @Override
        public void run() {
            String config = MobclickAgent.getConfigParams(context, "jieming_text_link");
            if (!TextUtils.isEmpty(config)) {
                // optBoolean and optString give false and "" for absent keys. The bundle is
                // filled before it is published to the main thread.
                JSONObject json = JsonUtils.toJson(config);
                Bundle bundle = new Bundle();
                bundle.putBoolean(BUNDLE_KEY_IS_LINK_SHOW, json.optBoolean(BUNDLE_KEY_IS_LINK_SHOW));
                bundle.putString(BUNDLE_KEY_LINK_URL, json.optString(BUNDLE_KEY_LINK_URL));
                bundle.putString(BUNDLE_KEY_LINK_TEXT, json.optString(BUNDLE_KEY_LINK_TEXT));
                linkBundle = bundle;
            }
        }
    }

    /**
     * Turns each recovery broadcast into a toast: success, already recovered or failure; other
     * actions are ignored.
     */
    private class OrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("recover_success")) {
                ToastUtil.makeText(context, R.string.name_revcover_sucess);
            } else if (action.equals("recovered")) {
                ToastUtil.makeText(context, R.string.name_revcover_already);
            } else if (action.equals("recover_fail")) {
                ToastUtil.makeText(context, R.string.name_revcover_fail);
            }
        }
    }
}
