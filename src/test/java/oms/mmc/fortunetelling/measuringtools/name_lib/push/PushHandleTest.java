/*
 * Checks under Robolectric that PushHandle.openInnerUrl, given the application and a URL, starts
 * WebBrowserActivity with that URL in its EXTRA_URL extra.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.push;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.app.WebBrowserActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushHandleTest {

    /** A pushed inner url opens in the in-app browser. */
    @Test
    public void innerUrlOpensInTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        new PushHandle().openInnerUrl(app, "http://push.example/news");
        // The shadow records starts instead of running them and returns null if none happened,
        // which would fail the next line with a NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://push.example/news", intent.getStringExtra(WebBrowserActivity.EXTRA_URL));
    }
}
