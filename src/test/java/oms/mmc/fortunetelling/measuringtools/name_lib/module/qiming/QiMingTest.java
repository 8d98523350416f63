/*
 * Exercises the naming flow under Robolectric: the form on the main screen builds a UserInfo and
 * starts QiMingActivity, whose tabs fetch answers from ApiManager.BASE_URL, keep them per user in
 * the manager stores and gate some results behind pay. The tests share state through those stores,
 * the static Billing.paid switch and BASE_URL. Each test that changes BASE_URL restores it in
 * finally, and unpaid() resets billing after every test. Helpers open the activities, find tabs by
 * fragment class, wait on background work with waitFor and idle, and read lists as WordInfo or
 * TuijianItem entries.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.component.NameOrderAsync;
import oms.mmc.fortunetelling.measuringtools.name_lib.http.ApiManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.WordInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.MainActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.adapter.TuijianItem;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.PayManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.QiMingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.TuijianManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXuanBihuaManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXuanWordManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.QiMingFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.TianJiangFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.TuiJianFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.ZiLiaoFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.ZiXuanFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.FilterZiDialog;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.PayDialog;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.PayView;
import oms.mmc.versionhelper.Billing;
import oms.mmc.widget.LunarDateTimeView;

import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.answering;
import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.idle;
import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 起名 form, naming result tabs, pay, with the name server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QiMingTest {
    /**
     * This is the text that fill() picks in the popup and that li() sets, so a user made through
     * the form and one built by li() carry the same birth text.
     */
    private static final String BIRTH = "1990年5月20日 8时";

    /**
     * Billing.paid is static and outlives a test, so resetting it after each test keeps a paying
     * test from unlocking features in the next one.
     */
    @After
    public void unpaid() {
        Billing.paid(false);
    }

    /** Fill the form, submit; the history row appears, fills a new form, and its delete clears the user's rows. */
    @Test
    public void formOpensNamingAndKeepsHistory() throws Exception {
        // main() drains the first-start guide, which lets started() see the form's intent next.
        MainActivity main = main();
        View form = fill(main, "李", "明", "");
        form.findViewById(R.id.button).performClick();
        // The expected line pins sex 1, num 2 (fill ticks 双) and index 1, which follows from zi1
        // being set while zi2 is empty.
        UserInfo sent = started(main, QiMingActivity.class);
        assertEquals("李 1 2 1 明 " + BIRTH, sent.getFamilyText() + " " + sent.getSex() + " " + sent.getNum()
                + " " + sent.getIndex() + " " + sent.getZi1() + " " + sent.getBirthText());
        // li() drops the milliseconds that Calendar.getInstance leaves, so equality means the form
        // stored the same instant with no milliseconds.
        assertEquals(li().getBirth(), sent.getBirth());

        ListView history = form.findViewById(R.id.listView);
        // The history row shows up asynchronously, so the test polls until the adapter holds it.
        waitFor(() -> history.getAdapter().getCount() == 1);
        // Seeds one row in each per-user store so the delete below can be shown to clear them all;
        // the paid Pay row is what makes fufeiLayout visible.
        PayManager.updateByTuiJian(sent, true);
        TuijianManager.updateByJson(sent, "{}");
        ZiXuanBihuaManager.updateByJson(sent, "{}");
        ZiXuanWordManager.save(sent, 72, "{}");
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("李(男)", text(row, R.id.xingmingText));
        assertEquals(View.VISIBLE, row.findViewById(R.id.fufeiLayout).getVisibility());

        // the newest row fills the form on the next start
        MainActivity again = main();
        View form2 = tab(again, QiMingFragment.class).getView();
        waitFor(() -> "李".equals(text(form2, R.id.xingEdit)));
        assertEquals(BIRTH + "明", text(form2, R.id.shijianEdit) + text(form2, R.id.zi1Edit));
        assertTrue(form2.findViewById(R.id.button).isEnabled());

        // rightLayout is the row's delete, and confirming the alert must remove the QiMing row and
        // every store row seeded above for that user.
        row.findViewById(R.id.rightLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> history.getAdapter().getCount() == 0);
        assertNull(QiMingManager.find(sent));
        assertNull(PayManager.find(sent));
        assertNull(TuijianManager.find(sent));
        assertNull(ZiXuanBihuaManager.find(sent));
        assertNull(ZiXuanWordManager.find(sent));

        // The sample row starts QiMingActivity with a built-in user whose surname is 刘.
        form.findViewById(R.id.sampleLayout).performClick();
        UserInfo sample = started(main, QiMingActivity.class);
        assertEquals("刘", sample.getFamilyText());
    }

    /** The form's checks in their order, each with its toast; index 0/1/2 follows the fixed character; 单 sends num 1. */
    @Test
    public void formChecksAndFixedCharacter() throws Exception {
        MainActivity main = main();
        // Each case is {surname, zi1, zi2, expected toast}, listed in the form's check order; 欧阳李,
        // for example, passes the Chinese-only check and fails on length.
        String[][] refused = {{"李1", "", "", "姓氏必须是汉字"}, {"欧阳李", "", "", "姓氏最多两个字"},
                {"李", "明", "德", "只能固定一个字"}, {"李", "a", "", "名字必须是汉字"}, {"李", "", "明德华", "固定字最多两个字"}};
        for (String[] c : refused) {
            fill(main, c[0], c[1], c[2]).findViewById(R.id.button).performClick();
            // The joined inputs serve as the failure message, naming the case that broke, and a
            // refused form may start no activity.
            assertEquals(c[0] + c[1] + c[2], c[3], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // Each case is {zi1, zi2, expected index}: nothing fixed gives 0, zi1 alone gives 1 and
        // zi2 alone gives 2.
        String[][] fixed = {{"", "", "0"}, {"明", "", "1"}, {"", "德", "2"}};
        for (String[] c : fixed) {
            fill(main, "李", c[0], c[1]).findViewById(R.id.button).performClick();
            assertEquals(c[2], String.valueOf(started(main, QiMingActivity.class).getIndex()));
        }
        // the saved row with index 2 restores zi2 alone
        View form = tab(main(), QiMingFragment.class).getView();
        // The newest history row is the index 2 submission from the loop above, so only zi2 is
        // refilled.
        waitFor(() -> "德".equals(text(form, R.id.zi2Edit)));
        assertEquals("", text(form, R.id.zi1Edit));

        View v = fill(main, "李", "", "");
        ((RadioButton) v.findViewById(R.id.danRadio)).setChecked(true);
        // Ticking 单 hides zi1Edit with INVISIBLE rather than GONE, so the field keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.zi1Edit).getVisibility());
        v.findViewById(R.id.button).performClick();
        assertEquals(1, started(main, QiMingActivity.class).getNum());
    }

    /** 资料: the bazi chart of the birth time; share (the screenshot draws past the bitmap: real graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ziliaoShowsTheBaziChart() throws Exception {
        QiMingActivity a = open();
        ViewGroup v = tab(a, ZiLiaoFragment.class).contentLayout;
        // The chart views are inflated only once the answer arrives, so the test waits for
        // gongliText to exist before reading anything.
        waitFor(() -> v.findViewById(R.id.gongliText) != null);
        assertEquals("李 男 乾造 公历 1990年5月20日8时", text(v, R.id.xingText) + " " + text(v, R.id.xingbieText) + " "
                + text(v, R.id.txv_qian_kun) + " " + text(v, R.id.gongliText));
        // Children 1 to 4 of the second bazi row hold the four pillars in order; child 0 is not
        // read.
        TableRow pillars = v.findViewById(R.id.lnl_bazi2);
        assertEquals("庚午辛巳乙酉庚辰", ((TextView) pillars.getChildAt(1)).getText().toString()
                + ((TextView) pillars.getChildAt(2)).getText() + ((TextView) pillars.getChildAt(3)).getText()
                + ((TextView) pillars.getChildAt(4)).getText());

        // the share sound: Robolectric's player plays any source it is told of
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The chooser starts some time after the toast shows. The wait uses peek, which leaves the
        // intent queued for the get that follows.
        shadowOf(a).clickMenuItem(R.id.action_fenxiang);
        assertEquals("正在打开分享…", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** 自选: scores, the fixed first character, second characters; locked scores; collect; tap → analysis. */
    @Test
    public void zixuanListsScoresAndCharacters() throws Exception {
        QiMingActivity a = open();
        ViewGroup v = zixuan(a);
        // Scores come back as strings, and the loop requires them strictly descending, so a
        // repeated score fails.
        List<String> scores = items(v, R.id.fenshuList);
        for (int i = 1; i < scores.size(); i++) {
            assertTrue(scores.toString(), Integer.parseInt(scores.get(i - 1)) > Integer.parseInt(scores.get(i)));
        }
        // The summary shows the last and lowest score, which is the only one open without pay.
        assertTrue(text(v, R.id.zongheText).contains(scores.get(scores.size() - 1)));
        // With index 1 the first given character is fixed, so zi1List holds only 明.
        assertEquals("[明]", items(v, R.id.zi1List).toString());
        List<String> second = items(v, R.id.zi2List);
        assertFalse(second.isEmpty());
        // The name head starts with the first entry of each list, giving surname, zi1 and then the
        // first second character.
        assertEquals("李明" + second.get(0), name(v));

        ListView zi2 = v.findViewById(R.id.zi2List);
        // Tapping the last second character replaces the name head's third character with it.
        zi2.performItemClick(null, second.size() - 1, 0);
        assertEquals("李明" + second.get(second.size() - 1), name(v));

        // every score but the lowest is locked: the pay dialog opens, the unpaid answer unlocks nothing
        ListView fenshu = v.findViewById(R.id.fenshuList);
        // Position 0 is the highest score, which is locked.
        fenshu.performItemClick(null, 0, 0);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog && pay.isShowing());
        // Billing is unpaid here, so the pay button sets no 自选 Pay row.
        pay.findViewById(R.id.button).performClick();
        idle();
        assertFalse(PayManager.isPayZiXuan(a.userInfo));
        // A second tap only shows the same dialog again, and the summary stays on the lowest
        // score.
        fenshu.performItemClick(null, 0, 0);
        assertTrue(pay.isShowing());
        assertTrue(text(v, R.id.zongheText).contains(scores.get(scores.size() - 1)));

        // The collect icon stores the name shown in the head; CollectManager.find below checks the
        // same user that the head opens.
        v.findViewById(R.id.collectImage).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // xingmingLayout starts JieMingActivity with the head's current name as the user.
        v.findViewById(R.id.xingmingLayout).performClick();
        UserInfo chosen = started(a, JieMingActivity.class);
        assertEquals("李明" + second.get(second.size() - 1), chosen.getFamilyText() + chosen.getGivenText());
        assertTrue(CollectManager.find(chosen));
    }

    /** Index 2 fixes the second character in 自选 and 推荐; 单 (num 1) names have one given character. */
    @Test
    public void fixedSecondCharacterAndSingleNames() throws Exception {
        UserInfo u = li();
        u.setZi1("");
        u.setZi2("德");
        // Index 2 with zi2 set to 德 and zi1 empty fixes the second given character in both tabs.
        u.setIndex(2);
        QiMingActivity a = open(u);
        ViewGroup v = zixuan(a);
        assertEquals("[德]", items(v, R.id.zi2List).toString());
        List<String> first = items(v, R.id.zi1List);
        assertFalse(first.isEmpty());
        assertEquals("李" + first.get(0) + "德", name(v));
        ListView list = tuijian(a);
        // Each of the first ten 推荐 names must have two given characters ending in 德.
        for (int i = 0; i < 10; i++) {
            String given = ((TuijianItem) list.getAdapter().getItem(i)).userInfo.getGivenText();
            assertTrue(given, given.length() == 2 && given.endsWith("德"));
        }

        // The same user object is reused: no fixed character, index 0 and num 1 ask for one given
        // character, so zi2Layout is GONE and the head reads surname plus zi1.
        u.setZi2("");
        u.setIndex(0);
        u.setNum(1);
        ViewGroup one = zixuan(open(u));
        assertEquals(View.GONE, one.findViewById(R.id.zi2Layout).getVisibility());
        assertEquals("李" + items(one, R.id.zi1List).get(0), name(one));
    }

    /** The filter dialog: 五行 keeps the ticked elements, 生肖喜忌 the chosen relation, 忌用字 drops those characters. */
    @Test
    public void filterKeepsOnlyMatchingCharacters() throws Exception {
        ViewGroup v = zixuan(open());
        // The count before filtering lets the test show that the 五行 filter drops some characters.
        int all = ((ListView) v.findViewById(R.id.zi2List)).getAdapter().getCount();

        // The arguments are a checkbox id or 0, a radio id or 0, and the 忌用字 text, which here is
        // ticking 木 only.
        List<WordInfo> kept = filter(v, R.id.muCheck, 0, "");
        assertEquals("筛选完成", ShadowToast.getTextOfLatestToast());
        for (WordInfo w : kept) {
            assertEquals("木", w.getWuXing());
        }
        assertTrue(kept.size() < all);

        // jiyongRadio keeps any character whose getShengXiaoXiJi is not -1.
        kept = filter(v, 0, R.id.jiyongRadio, "");
        for (WordInfo w : kept) {
            assertTrue(w.getShengXiaoXiJi() != -1);
        }
        // The first kept character is then entered as 忌用字, and the xiyong result must hold only
        // value 1 and leave that character out.
        String dropped = kept.get(0).getJianTi().getZi();
        for (WordInfo w : filter(v, 0, R.id.xiyongRadio, dropped)) {
            assertTrue(w.getShengXiaoXiJi() == 1 && !dropped.equals(w.getJianTi().getZi()));
        }
        // noRadio keeps only characters with value 0.
        for (WordInfo w : filter(v, 0, R.id.noRadio, "")) {
            assertEquals(0, w.getShengXiaoXiJi());
        }
    }

    /** 推荐: 10 names starting 李 and holding 明 first; pull → pay dialog; unpaid stays 10; tap → analysis; collect. */
    @Test
    public void tuijianShowsTenNamesUntilPaid() throws Exception {
        QiMingActivity a = open();
        ListView list = tuijian(a);
        // The adapter count includes the pull footer, so footers are subtracted to count names.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        for (int i = 0; i < 10; i++) {
            UserInfo u = ((TuijianItem) list.getAdapter().getItem(i)).userInfo;
            assertTrue(u.getGivenText(), u.getGivenText().startsWith("明") && u.getGivenText().length() == 2);
            // The head's first two characters must be the surname 李 and the fixed 明.
            assertEquals("李明", name(list.getAdapter().getView(i, null, list)).substring(0, 2));
        }
        // Pulling past the tenth name while unpaid opens the pay dialog instead of loading more.
        pull(list);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog && pay.isShowing());
        pay.findViewById(R.id.button).performClick();
        idle();
        // Unpaid, the list keeps its ten names and no 推荐 Pay row is set.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertFalse(PayManager.isPayTuiJian(a.userInfo));

        View row = list.getAdapter().getView(1, null, list);
        // The icon on row 1 collects that row's name.
        row.findViewById(R.id.cellectionImage).performClick();
        UserInfo second = ((TuijianItem) list.getAdapter().getItem(1)).userInfo;
        assertTrue(CollectManager.find(second));
        // The row view is passed along with position 1, and the click opens JieMingActivity with
        // that row's user.
        list.performItemClick(row, 1, 0);
        assertEquals(second.getGivenText(), started(a, JieMingActivity.class).getGivenText());
    }

    /** 推荐 asks for the user's own sex: a girl's names hold no boys-only character. */
    @Test
    public void tuijianFollowsTheUsersSex() throws Exception {
        UserInfo girl = li();
        // Sex 0 is the opposite of li()'s 1, so every given character of the ten names must have
        // getMaleonly 0, with the character as the failure message.
        girl.setSex(0);
        ListView list = tuijian(open(girl));
        for (int i = 0; i < 10; i++) {
            for (WordInfo w : ((TuijianItem) list.getAdapter().getItem(i)).getGivenName()) {
                assertEquals(w.getJianTi().getZi(), 0, w.getMaleonly());
            }
        }
    }

    /** A kept 推荐 answer without its data is dropped; the error dialogs' retry asks the server again. */
    @Test
    public void keptAnswerWithoutDataIsAskedAgain() throws Exception {
        // A 推荐 answer holding only msg and no data is stored before the activity opens.
        TuijianManager.updateByJson(li(), "{\"msg\":\"x\"}");
        QiMingActivity a = open();
        a.setCurrent(2);
        waitFor(() -> errorDialogs().size() == 2); // 推荐 and 天降 share the kept answer
        // The data-less answer is deleted rather than kept.
        assertNull(TuijianManager.find(a.userInfo));
        // Retry clicks the positive button of every shown error dialog, asking the server again,
        // after which 推荐 fills to ten.
        retry();
        ListView list = tuijian(a);
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** Answers without their data are not kept: 资料 and 自选 open the error dialog. */
    @Test
    public void answersWithoutDataAreNotKept() throws Exception {
        // BASE_URL is saved before answering and restored in finally, together with stopping the
        // server, so later tests reach their usual server.
        String url = ApiManager.BASE_URL;
        HttpServer server = answering("{\"msg\":\"x\"}");
        try {
            QiMingActivity a = open();
            // 资料 and 自选 both refuse a data-less answer, so two error dialogs show and neither
            // store keeps a row.
            waitFor(() -> errorDialogs().size() == 2);
            assertNull(ZiXingManager.find(a.userInfo));
            assertNull(ZiXuanBihuaManager.find(a.userInfo));
        } finally {
            ApiManager.BASE_URL = url;
            server.stop(0);
        }
    }

    /** 自选: after a failed score request, the retry lists each score once. */
    @Test
    public void zixuanRetryListsEachScoreOnce() throws Exception {
        // The first open fills the stores and records the scores as the expected list.
        List<String> scores = items(zixuan(open()), R.id.fenshuList);
        // Waiting for the ZiXing row lets the next open read 资料 from the store.
        waitFor(() -> ZiXingManager.find(li()) != null);
        // Only the stored score answer is deleted, so the next open must request it again.
        ZiXuanWordManager.delete(li());
        String url = ApiManager.BASE_URL;
        // Pointing at this address makes that single request fail, which gives exactly one error
        // dialog.
        ApiManager.BASE_URL = "http://127.0.0.1:9";
        QiMingActivity a;
        try {
            a = open();
            waitFor(() -> errorDialogs().size() == 1);
        } finally {
            // The server is restored before retry so the retried request reaches it.
            ApiManager.BASE_URL = url;
        }
        retry();
        // Equal lists show that the retry added no duplicate scores to those already listed.
        assertEquals(scores, items(zixuan(a), R.id.fenshuList));
    }

    /** 天降: PayView over the list until paid; its close goes to 推荐; the unpaid pay leaves it locked. */
    @Test
    public void tianjiangStaysLockedWhenUnpaid() throws Exception {
        QiMingActivity a = open();
        TianJiangFragment f = tianjiang(a);
        PayView pay = payView(f.contentLayout);
        // The pay gate hides the list's parent, so that parent's visibility is checked.
        View list = (View) f.contentLayout.findViewById(R.id.pullListView).getParent();
        assertEquals(View.GONE, list.getVisibility());
        pay.findViewById(R.id.button).performClick();
        idle();
        // Unpaid, PayView stays visible and the list stays GONE.
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        pay.findViewById(R.id.closeImage).performClick();
        // The close icon switches the pager to item 2, the 推荐 tab.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** With billing paid, each pay button unlocks its feature: 天降 the answer's names over 85 one per pull, all 推荐, every score. */
    @Test
    public void paidBillingUnlocksEachFeature() throws Exception {
        // With paid set, every pay button below succeeds.
        Billing.paid(true);
        QiMingActivity a = open();
        TianJiangFragment f = tianjiang(a);
        payView(f.contentLayout).findViewById(R.id.button).performClick();
        idle();
        assertTrue(PayManager.isPayTianJiang(a.userInfo));
        ListView sky = f.contentLayout.findViewById(R.id.pullListView);
        assertEquals(View.VISIBLE, ((View) sky.getParent()).getVisibility());
        // Paid 天降 shows one name at first.
        assertEquals(1, sky.getAdapter().getCount() - sky.getFooterViewsCount());
        int shown;
        // Each pull must add exactly one name; the loop stops on the first pull that does not, and
        // that pull must have shown the nomore toast.
        do {
            shown = sky.getAdapter().getCount();
            pull(sky);
        } while (sky.getAdapter().getCount() == shown + 1);
        assertEquals(a.getString(R.string.name_text_nomore), ShadowToast.getTextOfLatestToast());
        // the answer's names: 天降 shows every one over 85, paid 推荐 all of them
        JSONArray names = new JSONObject(TuijianManager.find(a.userInfo).tuijian).getJSONObject("data").getJSONArray("givenName");
        // Counts the stored answer's names with wuGesorce above 85; scores 90, 86 and 85, for
        // example, give 2, because 85 itself is left out.
        int over85 = 0;
        for (int i = 0; i < names.length(); i++) {
            over85 += names.getJSONObject(i).getInt("wuGesorce") > 85 ? 1 : 0;
        }
        assertEquals(over85, sky.getAdapter().getCount() - sky.getFooterViewsCount());
        for (int i = 0; i < sky.getAdapter().getCount(); i++) {
            assertTrue(Integer.parseInt(((TuijianItem) sky.getAdapter().getItem(i)).getWuGesorce()) > 85);
        }

        ListView list = tuijian(a);
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The pull opens the pay dialog, and paying grows the list to every name in the answer.
        pull(list);
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        idle();
        assertTrue(PayManager.isPayTuiJian(a.userInfo));
        assertEquals(names.length(), list.getAdapter().getCount() - list.getFooterViewsCount());

        // Pager item 1 is the 自选 tab.
        a.setCurrent(1);
        ViewGroup v = zixuan(a);
        ListView fenshu = v.findViewById(R.id.fenshuList);
        // The first tap opens pay. After paying, the second tap loads the top score, so the wait
        // is for the summary to contain that score and for the loader to hide.
        fenshu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        idle();
        fenshu.performItemClick(null, 0, 0);
        String top = items(v, R.id.fenshuList).get(0);
        waitFor(() -> text(v, R.id.zongheText).contains(top) && v.findViewById(R.id.loadingLayout1).getVisibility() == View.GONE);
        assertTrue(PayManager.isPayZiXuan(a.userInfo));
    }

    /** 恢复订单: no orders → recover_fail; lost Pay rows come back → recover_success; rows in place → recovered. */
    @Test
    public void orderRecoveryRestoresPayRows() throws Exception {
        // Before any payment there are no orders to recover, so recovery broadcasts recover_fail.
        assertEquals("recover_fail", recover());
        Billing.paid(true);
        QiMingActivity a = open();
        payView(tianjiang(a).contentLayout).findViewById(R.id.button).performClick();
        idle();
        // With the Pay row gone but the paid 天降 order still there, recovery must bring back only
        // the 天降 flag.
        PayManager.delete(a.userInfo);
        assertFalse(PayManager.isPayTianJiang(a.userInfo));
        assertEquals("recover_success", recover());
        assertTrue(PayManager.isPayTianJiang(a.userInfo));
        assertFalse(PayManager.isPayTuiJian(a.userInfo));
        // With the rows in place, a second run reports recovered.
        assertEquals("recovered", recover());
    }

    /** Answers are kept per user: a second start shows 资料 and 自选 with the server gone. */
    @Test
    public void answersAreCached() throws Exception {
        // The first open fetches 自选 and 资料 and stores both.
        zixuan(open());
        String url = ApiManager.BASE_URL;
        // With requests to this address failing, the second open can show data only from the
        // stores.
        ApiManager.BASE_URL = "http://127.0.0.1:9";
        try {
            QiMingActivity a = open();
            ViewGroup v = zixuan(a);
            assertEquals("[明]", items(v, R.id.zi1List).toString());
            assertEquals("公历 1990年5月20日8时", text(tab(a, ZiLiaoFragment.class).contentLayout, R.id.gongliText));
        } finally {
            ApiManager.BASE_URL = url;
        }
    }

    // ---- helpers ----

    private static UserInfo li() {
        UserInfo u = new UserInfo();
        u.setFamilyText("李");
        u.setSex(1);
        u.setZi1("明");
        Calendar c = Calendar.getInstance();
        c.set(1990, Calendar.MAY, 20, 8, 0, 0);
        // Dropping the milliseconds that getInstance leaves makes every call give the same birth,
        // which also matches what the form produces.
        u.setBirth(c.getTimeInMillis() / 1000 * 1000);
        u.setBirthText(BIRTH);
        return u;
    }

    /** The main screen, past the guide it opens on the first start. */
    private static MainActivity main() {
        // Idling lets the guide start, and the loop drains every started activity, idling between
        // each, until none is left.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        return main;
    }

    private static QiMingActivity open() {
        return open(li());
    }

    private static QiMingActivity open(UserInfo user) {
        // The user travels as the Serializable extra "userinfo", the same key that started()
        // reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QiMingActivity.class).putExtra("userinfo", user);
        return Robolectric.buildActivity(QiMingActivity.class, intent).setup().get();
    }

    /** Fills the 起名 form; the birth is picked in the form's own date popup. */
    private static View fill(MainActivity main, String xing, String zi1, String zi2) {
        View v = tab(main, QiMingFragment.class).getView();
        ((EditText) v.findViewById(R.id.xingEdit)).setText(xing);
        ((EditText) v.findViewById(R.id.zi1Edit)).setText(zi1);
        ((EditText) v.findViewById(R.id.zi2Edit)).setText(zi2);
        ((RadioButton) v.findViewById(R.id.shuangRadio)).setChecked(true);
        // downImage opens a popup holding a LunarDateTimeView whose first three children are read
        // as the date picker, the hour picker and the confirm button.
        v.findViewById(R.id.downImage).performClick();
        LunarDateTimeView picker = (LunarDateTimeView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) picker.getChildAt(0)).updateDate(1990, Calendar.MAY, 20);
        ((NumberPicker) picker.getChildAt(1)).setValue(8);
        ((Button) picker.getChildAt(2)).performClick();
        return v;
    }

    /** The user handed to the next started activity, which must be of the given class. */
    private static UserInfo started(FragmentActivity from, Class<?> type) {
        // This consumes the started intent, so each call reads the next one in the queue.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        return (UserInfo) it.getSerializableExtra("userinfo");
    }

    private static ViewGroup zixuan(QiMingActivity a) throws Exception {
        ViewGroup v = tab(a, ZiXuanFragment.class).contentLayout;
        // The loader view exists only after inflation, and GONE means 自选 has its data.
        waitFor(() -> v.findViewById(R.id.loadingLayout1) != null && v.findViewById(R.id.loadingLayout1).getVisibility() == View.GONE);
        return v;
    }

    private static ListView tuijian(QiMingActivity a) throws Exception {
        // Pager item 2 is 推荐, and idling lets the pager create that fragment.
        a.setCurrent(2);
        idle();
        ViewGroup v = tab(a, TuiJianFragment.class).contentLayout;
        waitFor(() -> v.findViewById(R.id.pullListView) != null);
        return v.findViewById(R.id.pullListView);
    }

    private static TianJiangFragment tianjiang(QiMingActivity a) throws Exception {
        // Pager item 3 is 天降.
        a.setCurrent(3);
        idle();
        TianJiangFragment f = tab(a, TianJiangFragment.class);
        waitFor(() -> f.contentLayout.findViewById(R.id.pullListView) != null);
        return f;
    }

    private static PayView payView(ViewGroup v) {
        // Only direct children are scanned, and the test fails if none of them is a PayView.
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof PayView) {
                return (PayView) v.getChildAt(i);
            }
        }
        fail("no PayView");
        return null;
    }

    /** Runs the 字 filter on the second characters; returns those it keeps, which must be some. */
    private static List<WordInfo> filter(ViewGroup v, int check, int radio, String ji) {
        // guolv2Text opens the filter dialog for the second characters.
        v.findViewById(R.id.guolv2Text).performClick();
        FilterZiDialog d = (FilterZiDialog) ShadowDialog.getLatestDialog();
        // A zero id leaves that control unchanged, while the 忌用字 field is always set, so an empty
        // ji clears it.
        if (check != 0) {
            ((CheckBox) d.findViewById(check)).setChecked(true);
        }
        if (radio != 0) {
            ((RadioButton) d.findViewById(radio)).setChecked(true);
        }
        ((EditText) d.findViewById(R.id.jiyongziEdit)).setText(ji);
        d.findViewById(R.id.button).performClick();
        List<WordInfo> kept = words((ListView) v.findViewById(R.id.zi2List));
        assertFalse("nothing kept", kept.isEmpty());
        return kept;
    }

    private static List<android.support.v7.app.AlertDialog> errorDialogs() {
        List<android.support.v7.app.AlertDialog> out = new ArrayList<>();
        // Only support-library AlertDialogs still showing are collected, so dismissed dialogs and
        // platform AlertDialogs such as the delete confirmation are left out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.support.v7.app.AlertDialog && d.isShowing()) {
                out.add((android.support.v7.app.AlertDialog) d);
            }
        }
        return out;
    }

    private static void retry() {
        for (android.support.v7.app.AlertDialog d : errorDialogs()) {
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    /** Runs 恢复订单 and returns the action it broadcasts. */
    private static String recover() throws Exception {
        // The broadcast count taken before the run makes the new broadcast the one at index
        // before.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int before = sent.size();
        NameOrderAsync.getInstance(RuntimeEnvironment.getApplication()).async();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > before);
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(before).getAction();
    }

    /** Scrolls to the end and drags up past it, as a user pulls for more. */
    private static void pull(ListView list) {
        // Selecting the last item scrolls the list to its end before the drag.
        list.setSelection(list.getCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px above the bottom edge and moves up 300 px. All four events share
        // down time t and are 1 ms apart.
        float y = list.getHeight() - 5;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y, y - 300, y - 300};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 10, ys[i], 0));
        }
        idle();
    }

    private static <T extends Fragment> T tab(FragmentActivity a, Class<T> type) {
        // The first attached fragment of the class is returned.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<WordInfo> words(ListView list) {
        List<WordInfo> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add((WordInfo) list.getAdapter().getItem(i));
        }
        return out;
    }

    private static List<String> items(View v, int listId) {
        List<String> out = new ArrayList<>();
        for (WordInfo w : words((ListView) v.findViewById(listId))) {
            out.add(w.getJianTi().getZi());
        }
        return out;
    }

    /** The full name a name head shows. */
    private static String name(View v) {
        // zi1Text and zi3Text are always read, while zi4Text counts only when xingming4Layout is
        // visible, so a single name reads as two characters.
        return text(v, R.id.zi1Text) + text(v, R.id.zi3Text)
                + (v.findViewById(R.id.xingming4Layout).getVisibility() == View.VISIBLE ? text(v, R.id.zi4Text) : "");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

}
