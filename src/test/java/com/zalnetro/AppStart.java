/*
 * Drives one cold start the way a launcher would, then dumps what is on screen. It runs the
 * launcher activity, advances the main looper's clock three seconds so that its delayed start of
 * the next screen fires, and builds that next activity from the recorded intent. It then lets the
 * looper and the TribeServer's replies settle, prints the visible texts of the main window and any
 * open dialog, and draws the window into a PNG.
 */
package com.zalnetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.TribeServer;

/**
 * The README's start command (not part of the test suite): starts the server stand-in, launches the
 * app from the manifest's launcher as a user would, lets the splash pass to the main screen, prints
 * the texts on the screen and writes a screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TribeServer server = TribeServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded from the resolved component name, so whichever activity the manifest
        // marks as launcher is used. setup takes it through create, start and resume.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("[start] " + splash.getClass().getSimpleName() + ": " + texts(splash.getWindow().getDecorView()));
        // The main looper's clock is paused, so delayed posts such as the splash timeout only fire
        // when it is moved forward like this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Robolectric records a started activity instead of running it, so the next screen is
        // built by hand from the recorded intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        for (int i = 0; i < 100; i++) {   // the tabs' first answers from the server
            // Each round advances the clock 50 ms and then sleeps 20 ms of real time, so
            // background network threads can post their callbacks. The 100 rounds give 5 s of
            // looper time and about 2 s of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View root = main.getWindow().getDecorView().getRootView();
        System.out.println("[start] " + main.getClass().getSimpleName() + ": " + texts(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[start] dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        // NATIVE graphics mode makes this a real drawing. Its size is the root view's laid-out
        // size, under a 360×640 dp xhdpi configuration.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        // Creates target/screenshots when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static String texts(View view) {
        // A hidden view contributes nothing, and neither does anything inside it.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Each non-empty text is bracketed and followed by a space; empty text views add
            // nothing.
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so the output follows the view
            // tree's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
