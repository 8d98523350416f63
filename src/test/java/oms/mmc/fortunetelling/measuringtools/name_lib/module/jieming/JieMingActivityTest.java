/*
 * Tests JieMingActivity, the name analysis shown on four pager tabs. Intents come from the main
 * screen's form through JieMingFormTest.submit or from a built sample; open waits for the loading
 * layout to hide, tab turns the pager and returns that page's view, and text, cells and heart read
 * what a page shows. Tests that break the network change the static ApiManager.BASE_URL, and
 * restoreServer puts it back after each test. rows counts the stored analyses, showing which
 * answers were kept.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.adapter.FmPagerAdapter;
import oms.mmc.fortunetelling.measuringtools.name_lib.http.ApiManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.WebActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db.JieMing;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db.JieMingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.QiMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.SampleUtil;

import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.answering;
import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.idle;
import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.startMain;
import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.submit;
import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JieMingActivityTest {

    /**
     * Read once when the class loads, before any test changes it.
     */
    private static final String SERVER = ApiManager.BASE_URL;

    @After
    public void restoreServer() {
        ApiManager.BASE_URL = SERVER;
    }

    /** From the form, the four tabs show the answer for the input; share sends the screen and a text by score band. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void analysisFillsFourTabsAndShares() throws Exception {
        // Two inputs in different score bands are used so the zodiac image, the pillars and the
        // share text are each checked twice.
        Intent it = submit(startMain(), "张", "三", 1990, 5, 6, 8);
        JieMingActivity a = open(it);
        // text joins the fields with bars, so one assertion covers surname, given name, pinyin and
        // score.
        assertEquals("张|三|zhāng|综合评分：58分", text(tab(a, 0), R.id.zi1Text, R.id.zi3Text, R.id.pinyin1Text, R.id.zongheText));
        assertTrue(text(tab(a, 0), R.id.xiangxiText).startsWith("张[zhāng][火]\n"));
        // The zodiac image is checked by the resource id its drawable was made from.
        assertEquals(R.drawable.image_shengxiao_ma, shadowOf(((ImageView) tab(a, 1).findViewById(R.id.shengxiaoImage)).getDrawable()).getCreatedFromResId());
        // The pillar characters, read from the row's cells after its first child.
        assertEquals("庚午辛巳辛未壬辰", cells(tab(a, 2).findViewById(R.id.lnl_bazi2)));
        // detached pages come back as they were, filled once
        tab(a, 0);
        // Tab 0 was shown again just before, yet tab 3 holds exactly five rows, so its contents
        // were not added a second time.
        assertEquals(5, ((ViewGroup) tab(a, 3).findViewById(R.id.wugeLayout)).getChildCount());
        assertEquals("12", text(((ViewGroup) tab(a, 3).findViewById(R.id.wugeLayout)).getChildAt(0), R.id.numberText));
        // The first analysis made one stored row.
        assertEquals(1, rows());
        // The stored score matches the 58 on screen.
        assertEquals("58", JieMingManager.find((UserInfo) it.getSerializableExtra("userinfo")).fenshu);
        // A score of 58 gets this share text; the 82 below gets another.
        assertTrue(share(a).startsWith("我的名字只得了58分"));

        JieMingActivity b = open(submit(startMain(), "李", "明", 2016, 3, 16, 19));
        assertEquals("李|明|综合评分：82分", text(tab(b, 0), R.id.zi1Text, R.id.zi3Text, R.id.zongheText));
        assertEquals(R.drawable.image_shengxiao_hou, shadowOf(((ImageView) tab(b, 1).findViewById(R.id.shengxiaoImage)).getDrawable()).getCreatedFromResId());
        assertEquals("丙申辛卯丁酉庚戌", cells(tab(b, 2).findViewById(R.id.lnl_bazi2)));
        assertTrue(share(b).startsWith("我的名字得了82分，还不错"));
    }

    /** The collect heart on one tab saves or deletes the name; every tab's icon follows (loaders 1001–1004). */
    @Test
    public void collectToggleFollowsOnEveryTab() throws Exception {
        final JieMingActivity a = open(submit(startMain(), "张", "三", 1990, 5, 6, 8));
        // Every heart starts unfilled because nothing was collected yet.
        for (int i = 3; i >= 0; i--) {
            assertEquals(R.drawable.button_collect_nor, heart(a, i));
        }
        tab(a, 0).findViewById(R.id.collectImage).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The tapped tab changes at once, the other tabs through their loaders, so the check
        // waits.
        waitFor(() -> heart(a, 0) == R.drawable.button_collect_pre && heart(a, 1) == R.drawable.button_collect_pre);
        assertTrue(CollectManager.find(a.userInfo));
        // Tab 3 has followed as well by the time the wait ends.
        assertEquals(R.drawable.button_collect_pre, heart(a, 3));
        // A tap on another tab's heart deletes the name, and tab 2 follows too.
        tab(a, 3).findViewById(R.id.collectImage).performClick();
        waitFor(() -> heart(a, 3) == R.drawable.button_collect_nor && heart(a, 2) == R.drawable.button_collect_nor);
        assertFalse(CollectManager.find(a.userInfo));
    }

    /** Each tab's buttons open their pages; the shop link comes from the online config, else the default. */
    @Test
    public void tabButtonsOpenTheirPages() throws Exception {
        JieMingActivity a = open(submit(startMain(), "张", "三", 1990, 5, 6, 8));
        // The good-name button opens QiMingActivity with the same person, given name included.
        tab(a, 3).findViewById(R.id.haomingButton).performClick();
        Intent qiming = shadowOf(a).getNextStartedActivity();
        assertEquals(QiMingActivity.class.getName(), qiming.getComponent().getClassName());
        assertEquals("三", ((UserInfo) qiming.getSerializableExtra("userinfo")).getGivenText());
        // click turns to the tab, taps the button and returns the URL given to the started
        // WebActivity; with no online config these are the defaults.
        assertEquals("http://shop.fortune.example/shop/product/393.html?", click(a, 3, R.id.baopingan));
        assertEquals("http://zxcs.fortune.example/zw?", click(a, 1, R.id.yunshiText));
        assertEquals("http://shop.provider.example/shop/product/323.html?", click(a, 2, R.id.jinheButton));
        assertEquals("http://zxcs.provider.example/zw?", click(a, 2, R.id.baziButton));
        // Opens a dialog whose title names an element for this input; its button leads to the same
        // shop page as jinheButton and closes the dialog.
        tab(a, 2).findViewById(R.id.gongxiaoButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.titleText)).getText().toString().contains("木"));
        dialog.findViewById(R.id.button).performClick();
        assertEquals("http://shop.provider.example/shop/product/323.html?", web(a));
        assertFalse(dialog.isShowing());

        // Stored in the online_config preferences as JSON with isOpen and url.
        a.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
                .putString("lingji_shop_link", "{\"isOpen\":true,\"url\":\"http://shop.example/yunshi?\"}").commit();
        // A new activity from the same intent reads the config as it starts, so the configured
        // link replaces the default.
        JieMingActivity b = open(new Intent(a.getIntent()));
        assertEquals("http://shop.example/yunshi?", click(b, 1, R.id.yunshiText));
    }

    /** The answer is cached after the first load; an error offers retry (loads) or cancel (closes). */
    @Test
    public void errorOffersRetryOrCancelAndAnswerIsCached() throws Exception {
        // the sample has no history row: the answer's row must be found again under the same id
        Intent it = new Intent(RuntimeEnvironment.getApplication(), JieMingActivity.class)
                .putExtra("userinfo", SampleUtil.jiemingSample());
        // Points requests at a loopback port where the load fails, so the error dialog appears.
        ApiManager.BASE_URL = "http://127.0.0.1:9";
        JieMingActivity a = Robolectric.buildActivity(JieMingActivity.class, it).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络不给力，请重试", text(error.getWindow().getDecorView(), android.R.id.message));
        // Cancel closes the activity instead of retrying.
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(JieMingActivity.class, it).setup().get();
        // The failed load again shows a dialog; the wait needs one other than the first.
        waitFor(() -> ShadowDialog.getLatestDialog() != error);
        // Restored before retry is tapped, so the retried load succeeds.
        ApiManager.BASE_URL = SERVER;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // open waits for the reload to finish and hide the loading layout.
        open(a);
        assertEquals("德", text(tab(a, 0), R.id.zi3Text));

        // Network broken again: the third activity can only show what was stored.
        ApiManager.BASE_URL = "http://127.0.0.1:9";
        a = Robolectric.buildActivity(JieMingActivity.class, it).setup().get();
        // A single idle is enough because the stored answer needs no request.
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals("综合评分：81分", text(tab(a, 0), R.id.zongheText));
        // The stored answer reuses its row rather than adding a second one.
        assertEquals(1, rows());
    }

    /** An answer without its data opens the error dialog and is not kept. */
    @Test
    public void answerWithoutDataOffersRetry() throws Exception {
        // A reply without its data part counts as a failure, like a network error.
        HttpServer server = answering("{\"msg\":\"x\"}");
        try {
            Robolectric.buildActivity(JieMingActivity.class, new Intent(RuntimeEnvironment.getApplication(), JieMingActivity.class)
                    .putExtra("userinfo", SampleUtil.jiemingSample())).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            // The failed answer left no stored row.
            assertEquals(0, rows());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    static JieMingActivity open(Intent it) throws Exception {
        // Builds the activity, then waits as the other open does.
        return open(Robolectric.buildActivity(JieMingActivity.class, it).setup().get());
    }

    static JieMingActivity open(final JieMingActivity a) throws Exception {
        // The loading layout hides once the answer is shown.
        waitFor(() -> a.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // Drops intents started during the load, so the next getNextStartedActivity returns only
        // what the test triggers.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /** Turns the pager to tab i and returns its view. */
    static View tab(JieMingActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Jumps without a smooth scroll; the idle then lets the pager attach the page's fragment
        // view.
        pager.setCurrentItem(i, false);
        idle();
        return ((FmPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    static int heart(JieMingActivity a, int i) {
        // The heart's state is read from the resource id its background drawable was made from.
        return shadowOf(tab(a, i).findViewById(R.id.collectImage).getBackground()).getCreatedFromResId();
    }

    static String click(JieMingActivity a, int tab, int button) {
        tab(a, tab).findViewById(button).performClick();
        return web(a);
    }

    static String web(JieMingActivity a) {
        // Fails unless the started screen is WebActivity.
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
        return it.getStringExtra("url");
    }

    /** Shares the current tab; returns the text handed to the share chooser. */
    static String share(final JieMingActivity a) throws Exception {
        // Any media source gets default info, so the share sound can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(a).clickMenuItem(R.id.action_fenxiang);
        assertEquals("正在打开分享…", ShadowToast.getTextOfLatestToast());
        final Intent[] chooser = new Intent[1];
        // The chooser is started from a worker thread; the lambda keeps it once it appears.
        waitFor(() -> (chooser[0] = shadowOf(a).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with the app's own package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=" + a.getPackageName()));
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    static String text(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // A bar goes in only once something is written, so an empty first text leaves no
            // leading bar.
            s.append(s.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        }
        return s.toString();
    }

    static String cells(ViewGroup row) {
        StringBuilder s = new StringBuilder();
        // Starts at child 1, leaving out the row's first child.
        for (int i = 1; i < row.getChildCount(); i++) {
            s.append(((TextView) row.getChildAt(i)).getText());
        }
        return s.toString();
    }

    /** The analysis rows the history list reads. */
    static int rows() {
        // Counts the JieMing rows through ActiveAndroid's content provider, the source the history
        // list reads.
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(com.activeandroid.content.ContentProvider.createUri(JieMing.class, null), null, null, null, null).getCount();
    }
}
