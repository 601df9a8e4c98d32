/*
 * Drives the app's launch chain under Robolectric and saves a picture of each screen it reaches.
 * main runs the one test through JUnitCore and turns the result into the process exit status.
 * launch starts StandInServer and resolves the launcher intent. It then repeatedly builds the
 * activity the current intent names, runs the main looper until that activity starts another, and
 * hands its decor view to save. The server is stopped in a finally block, so it goes down even
 * when an activity throws.
 */
package com.melnetor.crazyface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher would, with Robolectric as the host: the Application from
 * the manifest, then the launcher activity, following the activities it starts, with the stand-in
 * server up. Writes a PNG of each screen it reaches to target/screens. Run by exec, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Caps the chain so that screens which keep starting each other still end; at most five PNGs
     * are written.
     */
    private static final int MAX_SCREENS = 5;

    public static void main(String[] args) {
        // runClasses honours @RunWith, so launch executes inside the Robolectric environment
        // rather than on a bare JVM with no Android classes behind it.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 only when no failure was reported, so a calling script can tell a
        // broken launch apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Null when the manifest declares no launcher activity, in which case the loop below
            // writes nothing.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            File dir = new File("target/screens");
            dir.mkdirs();
            // Each pass handles one screen; the chain ends when a screen starts nothing within its
            // wait, or after MAX_SCREENS.
            for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
                // The class to build comes from the component name of the intent the previous
                // screen started; asSubclass throws if that class is not an Activity.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                // Cleared so that the wait below ends only on an intent this new activity starts.
                intent = null;
                // Let the screen run until it starts another one, or for ten seconds of its time.
                for (int i = 0; i < 200 && intent == null; i++) {
                    // Each pass advances looper time by 50 ms, so 200 passes make the ten seconds;
                    // the real 10 ms sleep lets background threads post their results meanwhile.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(10);
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                // Named by position and class, so the first screen of StartActivity becomes
                // 1-StartActivity.png.
                File png = new File(dir, screen + "-" + cls.getSimpleName() + ".png");
                save(activity.getWindow().getDecorView(), png);
                System.out.println("screen " + screen + ": " + cls.getName() + " -> " + png);
            }
        } finally {
            server.stop();
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that was never laid out reports 0 by 0, which createBitmap rejects, so each side
        // is kept at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
