/*
 * Checks start-up: LauncherActivity shows its version, then its timer starts MainActivity, whose
 * action bar title and three tab labels are asserted in tab order.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;

import static oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingFormTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The launcher shows the version, its timer opens the main screen with three tabs. */
    @Test
    public void launcherOpensMainScreenWithItsTabs() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Read right after setup, before the timer has fired.
        assertEquals("1.0.0", ((TextView) launcher.findViewById(R.id.versionText)).getText().toString());

        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null); // the launcher's timer thread
        // Takes out of the queue the intent that peek only looked at, so it can be replayed as the
        // next activity.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the launcher's own intent, as the system would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("姓名解析", main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("解名", tabs.getTabAt(0).getText());
        assertEquals("起名", tabs.getTabAt(1).getText());
        assertEquals("命理", tabs.getTabAt(2).getText());
    }
}
