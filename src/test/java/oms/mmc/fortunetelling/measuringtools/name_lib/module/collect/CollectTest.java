/*
 * Seeds two collected names through CollectManager, opens CollectActivity and checks its list:
 * rows show name and score, the heart on a row removes it and the list reloads, and tapping a row
 * opens JieMingActivity with that person's data. Rows load on a loader thread, so every look at
 * the list goes through waitForRows first.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.collect;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;

import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /** Collected names with their score; the heart removes one and the list follows; a row opens its analysis. */
    @Test
    public void listRemoveAndOpen() throws Exception {
        // Saved before the activity starts, so its first load already holds both, 张伟 first.
        CollectManager.save(user("张", "伟"), "90");
        CollectManager.save(user("李", "娜"), "85");
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertEquals("收藏", activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.listView);
        waitForRows(list, 2);
        assertEquals("张伟", text(list.getChildAt(0), R.id.xingmingText));
        assertEquals("综合评分：90", text(list.getChildAt(0), R.id.fenshuText));
        assertEquals("李娜", text(list.getChildAt(1), R.id.xingmingText));

        // The heart deletes 张伟; after the reload 李娜 is the only row, now at position 0.
        list.getChildAt(0).findViewById(R.id.cellectionImage).performClick();
        waitForRows(list, 1);
        assertEquals("李娜", text(list.getChildAt(0), R.id.xingmingText));

        // Acts as a tap on the first row, reaching the list's item click listener.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(JieMingActivity.class.getName(), open.getComponent().getClassName());
        UserInfo info = (UserInfo) open.getSerializableExtra("userinfo");
        assertEquals("李娜", info.getFamilyText() + info.getGivenText());
        // The birth passes through the intent unchanged along with the name.
        assertEquals(user("李", "娜").getBirth(), info.getBirth());
    }

    /**
     * Every seeded user has the same sex and birth value, so entries differ only by name.
     */
    private static UserInfo user(String family, String given) {
        UserInfo info = new UserInfo();
        info.setFamilyText(family);
        info.setGivenText(given);
        info.setSex(1);
        info.setBirth(631152000000L);
        return info;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list loads through a loader thread. */
    private static void waitForRows(ListView list, int rows) throws Exception {
        // Both the adapter count and the laid-out children must match, so the rows can also be
        // read as views.
        waitFor(() -> list.getCount() == rows && list.getChildCount() == rows);
    }
}
