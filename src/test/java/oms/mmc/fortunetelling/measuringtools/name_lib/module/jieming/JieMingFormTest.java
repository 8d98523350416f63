/*
 * Tests the 解名 form on MainActivity and its history drawer, and holds the helpers the other tests
 * import: startMain builds a settled main screen, fill types the names and picks a birth in the
 * form's own popup picker, submit taps the button and returns the JieMingActivity intent,
 * answering runs a local HTTP server, and waitFor idles the main looper until a condition holds.
 * List loads and requests run on worker threads, so they are awaited with waitFor rather than a
 * single idle.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.http.ApiManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.MainActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db.JieMingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.SwipeListView;
import oms.mmc.widget.LunarDateTimeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JieMingFormTest {

    /** The form opens the analysis and keeps history; the drawer's rows open, swipe, delete and refill the form. */
    @Test
    public void formOpensAnalysisAndKeepsHistory() throws Exception {
        MainActivity main = startMain();
        // The button stays disabled while the form is empty.
        assertFalse(main.findViewById(R.id.button).isEnabled());
        Intent it = submit(main, "张", "三", 1990, 5, 6, 8);
        UserInfo user = (UserInfo) it.getSerializableExtra("userinfo");
        // Sex is 1 when no radio button was changed.
        assertEquals("张三1", user.getFamilyText() + user.getGivenText() + user.getSex());
        // The time field shows the picked date and hour in its own text format.
        assertEquals("1990年5月6日 8时", ((TextView) main.findViewById(R.id.shijianEdit)).getText().toString());

        SlidingDrawer drawer = main.findViewById(R.id.jiemingSlidingDrawer);
        drawer.open();
        final SwipeListView list = drawer.findViewById(R.id.listView);
        // The history list loads on another thread; its one row is the analysis just made.
        waitFor(() -> list.getChildCount() == 1);
        // A fixed sample row sits outside the history list and opens its own analysis.
        assertEquals("刘德华(男)", ((TextView) drawer.findViewById(R.id.sampleLayout).findViewById(R.id.xingmingText)).getText().toString());
        drawer.findViewById(R.id.sampleLayout).performClick();
        assertEquals("德华", ((UserInfo) nextStarted(main).getSerializableExtra("userinfo")).getGivenText());

        View row = list.getChildAt(0);
        assertEquals("张三(男)", ((TextView) row.findViewById(R.id.xingmingText)).getText().toString());
        // Tapping the history row opens the analysis for the same person, compared by
        // UserInfo.createId.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        assertEquals(UserInfo.createId(user), UserInfo.createId((UserInfo) nextStarted(main).getSerializableExtra("userinfo")));

        // a new start fills the form from the newest row
        MainActivity again = startMain();
        // A new main screen refills the form from the newest history row, so the button is enabled
        // at once.
        assertEquals("三", ((EditText) again.findViewById(R.id.mingEdit)).getText().toString());
        assertTrue(again.findViewById(R.id.button).isEnabled());

        // swipe left past half the delete area: the row stays open on it; delete → confirm → gone
        drawer.open();
        waitFor(() -> list.getChildCount() == 1);
        row = list.getChildAt(0);
        // Touches at the row's vertical middle so every event lands on that row.
        int y = row.getTop() + row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // A drag from x 300 to 200, 100 px left in two moves, all events with one timestamp.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_UP, 200}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], y, 0));
        }
        // The row rests scrolled by the full width of its delete area, the width the list reports.
        assertEquals(list.getRightViewWidth(), row.getScrollX());
        assertEquals(list.getRightViewWidth(), row.findViewById(R.id.rightLayout).getWidth());
        // Tapping the delete area asks for confirmation; the positive button deletes.
        row.findViewById(R.id.rightLayout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list reloads off the main thread after the deletion.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertNull(JieMingManager.find(user));
    }

    /** The form's checks: each part Chinese and at most two characters, else its toast and nothing opens or is saved. */
    @Test
    public void formRefusesNonChineseAndLongNames() throws Exception {
        MainActivity main = startMain();
        // Each case holds surname, given name and the toast expected for them.
        String[][] cases = {{"张", "a", "名字必须是汉字"}, {"Li", "明", "姓氏必须是汉字"},
                {"欧阳修", "明", "姓氏最多两个字"}, {"张", "三丰德", "名字最多两个字"}};
        for (String[] c : cases) {
            fill(main, c[0], c[1], 1990, 5, 6, 8);
            main.findViewById(R.id.button).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A refused form starts nothing.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        ((RadioButton) main.findViewById(R.id.girlRadio)).setChecked(true);
        // With the given name empty the button stays disabled, so no click is tried.
        fill(main, "张", "", 1990, 5, 6, 8);
        assertFalse(main.findViewById(R.id.button).isEnabled());
        // None of the refused forms stored a row.
        assertEquals(0, JieMingActivityTest.rows());
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs start-up posts so anything started at launch, such as the first-start guide, is
        // recorded, then drops those intents.
        idle();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Types the names, picks the birth in the fragment's own date popup; returns what the button opens. */
    static Intent submit(MainActivity main, String xing, String ming, int year, int month, int day, int hour) {
        fill(main, xing, ming, year, month, day, hour);
        main.findViewById(R.id.button).performClick();
        // Fails unless the button started JieMingActivity.
        return nextStarted(main);
    }

    static void fill(MainActivity main, String xing, String ming, int year, int month, int day, int hour) {
        ((EditText) main.findViewById(R.id.xingEdit)).setText(xing);
        ((EditText) main.findViewById(R.id.mingEdit)).setText(ming);
        // Opens the date popup; the newest popup window's content is the LunarDateTimeView.
        main.findViewById(R.id.downImage).performClick();
        // Its children are a DatePicker, an hour NumberPicker and a confirm button; DatePicker
        // months count from 0, hence month - 1.
        LunarDateTimeView picker = (LunarDateTimeView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) picker.getChildAt(0)).updateDate(year, month - 1, day);
        ((NumberPicker) picker.getChildAt(1)).setValue(hour);
        ((Button) picker.getChildAt(2)).performClick();
    }

    static Intent nextStarted(android.app.Activity activity) {
        Intent it = shadowOf(activity).getNextStartedActivity();
        assertEquals(JieMingActivity.class.getName(), it.getComponent().getClassName());
        return it;
    }

    /** A server on loopback that answers every request with this body; ApiManager is pointed at it. */
    public static HttpServer answering(String body) throws IOException {
        // Port 0 lets the system pick a free port, read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" answers every path alike.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The length sent is the UTF-8 byte count, which is larger than the character count
            // for Chinese text.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The caller must stop the server; BASE_URL stays pointed at it until something resets it.
        ApiManager.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background loads and requests), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds from now; a condition still false then fails the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check delivers results that worker threads posted to the main
            // thread.
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause between checks leaves worker threads time to progress.
            Thread.sleep(50);
        }
    }
}
