/*
 * Drives the app from LauncherActivity, following each activity the current one starts until none
 * is pending. For every screen reached, show runs the main looper, prints the class name, title
 * and the visible texts that collect gathers depth-first, then lays the window out at a fixed 480
 * by 800 and saves its drawing as a PNG named after the class. The native graphics mode is what
 * gives the drawing real pixels.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import oms.mmc.fortunetelling.measuringtools.name_lib.module.LauncherActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher entry under Robolectric, the host here. Each screen it
 * reaches is printed (title and visible texts) and drawn to target/screens/NAME.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        show(activity);
        // Gives the launcher's timer thread time to start the next screen before the loop asks for
        // it.
        Thread.sleep(1500);
        Intent next;
        // Only the newest activity is asked, so the run follows one chain and ends at the first
        // screen that starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // Built with the recorded intent so the next screen receives the extras its caller put
            // in.
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            show(started);
            activity = started;
        }
    }

    private static void show(Activity activity) throws Exception {
        // Runs posted work first, so the texts and the drawing show the screen after start-up.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        // An AppCompat activity with a support action bar shows that bar's title; any other
        // activity falls back to its window title.
        CharSequence title = activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : "")
                + "\n   title: " + title + "\n   shows:" + texts);
        // Exact specs force the window to 480 by 800 whatever its content asks for, matching the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; opening the file would fail without it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, even children that are themselves
        // marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and typed text are listed;
        // empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
