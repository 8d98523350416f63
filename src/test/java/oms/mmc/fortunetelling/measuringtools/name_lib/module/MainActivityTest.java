/*
 * Exercises MainActivity's frame: the toolbar's drawer toggle, the tab bar and its pager, the
 * options menu, the order in which back presses close things, and the navigation drawer's items.
 * Each test starts from the activity built in start; drawer slides are stepped through by settle,
 * and items that work on worker threads are awaited with JieMingFormTest.waitFor. Started screens
 * are checked by the intents Robolectric records, except the web page the 微信 item opens, which is
 * built to see its loaded URL.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.CollectActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment.JieMingFragment;
import oms.mmc.umeng.feedback.FeedbackActivity;

import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private DrawerLayout drawer;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets start-up posts run so the drawer and anything started at launch exist before they
        // are read.
        ShadowLooper.idleMainLooper();
        drawer = main.findViewById(R.id.drawerLayout);
        shadowOf(main).getNextStartedActivity(); // the first-start guide
    }

    /** The toggle opens the drawer, a tab switches the page, 收藏 opens the collected names. */
    @Test
    public void toolbarToggleTabsAndCollectMenu() {
        ImageButton toggle = null;
        // The toggle is an ImageButton child of the toolbar; the loop keeps the last one it finds,
        // and the click below throws if there is none.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) {
                toggle = (ImageButton) main.toolbar.getChildAt(i);
            }
        }
        toggle.performClick();
        // The toggle opens the drawer with an animation, which only completes as settle steps it.
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        // Selecting a tab moves the pager at once, so the current item can be read without
        // waiting.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        shadowOf(main).clickMenuItem(R.id.action_shoucang);
        assertEquals(CollectActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back: the sliding drawer, then the navigation drawer, then a toast, exit on a second press within 2 s. */
    @Test
    public void backClosesDrawersThenExitsOnSecondPressWithinTwoSeconds() throws Exception {
        JieMingFragment jieming = null;
        // Finds the 解名 page's fragment to reach its sliding drawer; if none is found the open call
        // throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof JieMingFragment) {
                jieming = (JieMingFragment) f;
            }
        }
        jieming.slidingDrawer.open();
        // Opened without animation, so it is fully open at once and needs no settle.
        drawer.openDrawer(GravityCompat.START, false);

        // The first press closes only the inner sliding drawer; the navigation drawer stays open.
        main.onBackPressed();
        assertFalse(jieming.slidingDrawer.isOpened());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        // The navigation drawer closes with an animation, so settle runs before its state is read;
        // this press must show no toast.
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With both drawers shut, a press only warns and keeps the activity running.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting past the two-second window means the next press counts as a first press again
        // and only warns.
        Thread.sleep(2100);
        // Clears the earlier toast so the check below sees one shown by the next press.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A press right after the warning finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** 微信: with no online-config link the tap only reloads; once a link is set and loaded it opens as given. */
    @Test
    public void weixinOpensTheOnlineConfigLink() throws Exception {
        // Two taps while no link is stored start nothing.
        tapDrawer(R.id.name_drawer_weixing);
        tapDrawer(R.id.name_drawer_weixing);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Stores the link as JSON with isOpen, url and text in MobclickAgent's config store, where
        // the tap's reload picks it up.
        main.getSharedPreferences(MobclickAgent.CONFIG_STORE, Context.MODE_PRIVATE).edit()
                .putString("jieming_text_link", "{\"isOpen\":true,\"url\":\"http://weixin.example/a\",\"text\":\"关注\"}")
                .commit();
        waitFor(() -> { // each tap reloads the config on a worker thread until it is loaded
            tapDrawer(R.id.name_drawer_weixing);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent web = shadowOf(main).getNextStartedActivity();
        // The item opens WebActivity with a fixed title and the configured URL unchanged.
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("微信", web.getStringExtra("title"));
        assertEquals("http://weixin.example/a", web.getStringExtra("url"));
        // Building the page shows its WebView really loads that URL.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://weixin.example/a",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** 分享, 意见反馈, 恢复订单. */
    @Test
    public void shareFeedbackAndRecover() throws Exception {
        // Registers the share sound's resource with the media shadow, 500 ms long with no
        // preparation delay, so the player can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + main.getPackageName()
                + "/" + R.raw.ziwei_plug_share), new ShadowMediaPlayer.MediaInfo(500, 0));
        final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        // Keeps the shadow of the player the share item creates, so its state can be read.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
        tapDrawer(R.id.name_drawer_fenxiang);
        assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
        assertEquals("正在打开分享…", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null); // shared from a worker thread
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share goes through a chooser wrapping the send intent, whose text ends with the
        // app's own package name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("用姓名解析给宝宝起个好名字：http://a.app.qq.com/o/simple.jsp?pkgname=" + main.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        tapDrawer(R.id.name_drawer_yijian);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Clears the share toast so the wait below stops on the recovery result alone.
        ShadowToast.reset();
        tapDrawer(R.id.name_drawer_huifu);
        // Recovery reports back asynchronously; in this test run it ends in the failure toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单恢复失败", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the drawer's slide frame by frame: Robolectric draws no frames of its own. */
    private void settle() {
        // 60 steps of 16 ms advance about one second of looper time, with computeScroll moving the
        // drawer one frame per step.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /**
     * Runs the navigation menu's action for the item as a tap would, then idles so the work it
     * posts has run.
     */
    private void tapDrawer(int id) {
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }
}
