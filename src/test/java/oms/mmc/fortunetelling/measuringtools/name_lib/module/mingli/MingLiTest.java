/*
 * Drives the main screen's third tab under Robolectric and checks that each of its nine grid cells
 * and the about link start WebActivity with their own title and URL. It then builds WebActivity
 * from the about intent to check that the title shows, the URL loads with the package name added,
 * and Up finishes the activity.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.mingli;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.MainActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MingLiTest {

    /** Each of the nine cells and the about link open their page in WebActivity, which closes on Up. */
    @Test
    public void cellsAndAboutOpenTheirPageUnderTheirTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first setup also starts a guide activity, so draining it here means the next call
        // returns the cell's intent and not the guide's.
        shadowOf(main).getNextStartedActivity(); // the first-start guide
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Selecting the tab can post work to the main looper, and idling runs that work so the
        // grid and its adapter exist before they are read.
        ShadowLooper.idleMainLooper();
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(9, grid.getAdapter().getCount());

        Set<String> urls = new HashSet<String>();
        for (int i = 0; i < 9; i++) {
            // The label is read from a freshly built cell for position i, so the title check
            // compares against what the adapter itself would display.
            String text = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView))
                    .getText().toString();
            grid.performItemClick(null, i, i);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(text, web.getStringExtra("title"));
            assertTrue(web.getStringExtra("url").startsWith("http://"));
            urls.add(web.getStringExtra("url"));
        }
        // Nine distinct entries show that no two cells share a URL, because a duplicate would
        // leave fewer in the set.
        assertEquals(9, urls.size());

        main.findViewById(R.id.aboutText).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("http://m.fortune.example/Index/aboutus?", about.getStringExtra("url"));

        // Building WebActivity from the very intent the about link sent means the title and URL
        // arrive as the same extras the app passes.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, about).setup().get();
        assertEquals("关于我们", web.getSupportActionBar().getTitle());
        // The expected value is the url extra with pkgname=<package name> appended after its
        // trailing question mark.
        assertEquals("http://m.fortune.example/Index/aboutus?pkgname=" + web.getPackageName(),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
    }
}
