/*
 * Tests the first-start guide that MainActivity opens. The guide is a pager of configured image
 * pages with one point per page and a go button on the last page. A recommended-app page is
 * inserted before the last one when Wi-Fi is connected and the local date switches allow it. Wi-Fi
 * state is set through the shadow ConnectivityManager, and the guide is started through
 * startGuide, which waits for the app page. Each test starts with fresh Robolectric state, so its
 * first MainActivity start counts as a first start.
 */
package oms.mmc.viewpaper.viewpager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import oms.mmc.fortunetelling.measuringtools.name_lib.module.MainActivity;
import oms.mmc.fortunetelling.measuringtools.viewpage.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** The first start of the main screen opens the guide; the next start does not. */
    @Test
    public void guideOnFirstStartOnly() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ViewPagerActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /** Without Wi-Fi: the configured pages, points following the page, the go button closes it. */
    @Test
    public void guidePagesPointsAndGoButton() throws Exception {
        // A null Wi-Fi entry means the device reports no Wi-Fi network, so the guide keeps its
        // three configured pages.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ViewPagerActivity guide = startGuide();
        List<View> pages = pages(guide);
        assertEquals(3, pages.size());
        assertEquals(R.drawable.name_guide_3, resOf(pages.get(2).findViewById(R.id.guide_pageper_bg)));
        ViewGroup points = guide.findViewById(R.id.guide_piont_group);
        assertEquals(3, points.getChildCount());
        assertCurrentPoint(points, 0);

        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
        // Lets pending main-thread work run, so the points reflect the page change before they are
        // checked.
        ShadowLooper.idleMainLooper();
        assertCurrentPoint(points, 1);

        assertEquals(View.GONE, pages.get(1).findViewById(R.id.guide_btn_go).getVisibility());
        pages.get(2).findViewById(R.id.guide_btn_go).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(0, shadowOf(downloads()).getRequestCount());

        // Wi-Fi that is on but not connected is no Wi-Fi
        wifi(NetworkInfo.DetailedState.DISCONNECTED);
        // The network info exists but is in state DISCONNECTED, which the guide still treats as no
        // Wi-Fi.
        assertEquals(3, pages(startGuide()).size());
    }

    /** With Wi-Fi: the recommended-app page goes before the last one; only a ticked box queues the download. */
    @Test
    public void appPageBeforeLastAndTickedBoxQueuesDownload() throws Exception {
        wifi(NetworkInfo.DetailedState.CONNECTED);
        // Two runs, ticked then unticked, share the test's DownloadManager shadow, so the single
        // request counted afterwards shows that only the ticked run queued one.
        for (boolean ticked : new boolean[]{true, false}) {
            ViewPagerActivity guide = startGuide();
            List<View> pages = pages(guide);
            assertEquals(4, pages.size());
            assertEquals(4, ((ViewGroup) guide.findViewById(R.id.guide_piont_group)).getChildCount());
            // Index 2 of the four pages is the app page, directly before the last configured page
            // at index 3.
            CheckBox box = pages.get(2).findViewById(R.id.guide_chexbox);
            assertEquals(View.VISIBLE, pages.get(2).findViewById(R.id.guide_show_ad_logo_view).getVisibility());
            assertEquals("同时安装顺历", box.getText().toString());
            assertEquals(R.drawable.name_guide_3, resOf(pages.get(3).findViewById(R.id.guide_pageper_bg)));
            box.setChecked(ticked);
            ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(3);
            pages.get(3).findViewById(R.id.guide_btn_go).performClick();
            assertTrue(guide.isFinishing());
        }
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertEquals("http://openbox.mobilem.360.cn/index/d/sid/225604",
                shadowOf(shadowOf(downloads()).getRequest(0)).getUri().toString());
    }

    /** The local switch: dates in the manifest close the app page on the day and before the limit day. */
    @Test
    public void localSwitchDates() throws Exception {
        wifi(NetworkInfo.DetailedState.CONNECTED);
        ViewPagerActivity guide = startGuide();
        assertTrue(guide.isLocalOpen());
        assertFalse(guide.isOpen1(null));
        assertFalse(guide.isOpen2(null));
        // As the calls here show, isOpen2 holds only for a date string that does not parse or that
        // lies before today; null, today and later dates give false.
        assertTrue(guide.isOpen2("not-a-date"));
        assertTrue(guide.isOpen2(day(-1)));
        assertFalse(guide.isOpen2(day(0)));
        assertFalse(guide.isOpen2(day(1)));

        // The mutable package info is what the shadow package manager serves, so editing its
        // meta-data Bundle changes what later calls read without restarting anything.
        Bundle meta = shadowOf(context().getPackageManager())
                .getInternalMutablePackageInfo(context().getPackageName()).applicationInfo.metaData;
        meta.putString("MMC_GUIDE_LIMIT_TIME1", "2001-01-01," + day(0));
        meta.putString("MMC_GUIDE_LIMIT_TIME2", day(1));
        // A TIME1 list holding today's date makes isOpen1 false and drops the app page; with only
        // a past date it is true and the fourth page returns.
        assertFalse(guide.isOpen1(null));
        assertEquals(3, pages(startGuide()).size());
        meta.putString("MMC_GUIDE_LIMIT_TIME1", "2001-01-01");
        assertTrue(guide.isOpen1(null));
        assertEquals(4, pages(startGuide()).size());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void wifi(NetworkInfo.DetailedState state) {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                        state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static DownloadManager downloads() {
        return (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static ViewPagerActivity startGuide() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Clearing the guide preferences after MainActivity has started lets a later call in the
        // same test get a guide intent again; without it, the second MainActivity start opens
        // nothing.
        context().getSharedPreferences("guide", Context.MODE_PRIVATE).edit().clear().commit();
        ViewPagerActivity guide = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        // Waits up to 40 rounds of 50 ms, about 2 seconds, for a fourth page; with no app page the
        // count stays at 3 and the full wait runs.
        for (int i = 0; i < 40 && pages(guide).size() < 4; i++) {
            Thread.sleep(50); // the app page arrives from the logo thread
            ShadowLooper.idleMainLooper();
        }
        return guide;
    }

    /** The pager's pages in page order (by their place in the laid-out pager). */
    private static List<View> pages(ViewPagerActivity guide) {
        ViewGroup pager = guide.findViewById(R.id.guide_viewpager);
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // Child order need not match page order, since the app page is added after the others, so
        // the pages are sorted by their laid-out left edge.
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    private static int resOf(View view) {
        // Robolectric's drawable shadow remembers the resource id the background was inflated
        // from, which lets the tests compare backgrounds by id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The current page's point carries index 1 of the point drawables, every other point index 0. */
    private static void assertCurrentPoint(ViewGroup points, int current) {
        for (int i = 0; i < points.getChildCount(); i++) {
            assertEquals(i == current ? R.drawable.guide_point_nor : R.drawable.guide_point_sel,
                    resOf(points.getChildAt(i)));
        }
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        // Month and day are unpadded; Calendar.add carries across months, so an offset of -1 on a
        // month's first day gives the previous month's last day.
        return new SimpleDateFormat("yyyy-M-d", Locale.US).format(calendar.getTime());
    }
}
