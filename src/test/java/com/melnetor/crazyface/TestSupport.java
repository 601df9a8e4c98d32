/*
 * Steps the Robolectric tests share: clearing AppConfig's cached prefs, pumping the main looper
 * until an activity starts another, and clicking past the app's repeat-tap guard. All of them
 * reach private or static fields through reflection, so renaming those fields breaks the tests at
 * run time rather than at compile time.
 */
package com.melnetor.crazyface;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melnetor.crazyface.editor.RepeatTimeUtils;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests. */
public class TestSupport {
    /** AppConfig is a process-wide singleton: drop the prefs it kept from an earlier test's app. */
    public static void freshConfig() {
        ReflectionHelpers.setField(AppConfig.getInstance(), "mPref", null);
    }

    /** Runs the main looper (and lets worker threads run) until the activity starts another one. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // 2000 passes of 50 ms come to 100 s of looper time plus about 10 s of real sleep; null
        // means nothing was started in that span.
        for (int i = 0; i < 2000; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return null;
    }

    /** A tap through DMOnClickListener, which drops taps less than 400 ms (wall clock) apart. */
    public static void click(View view) {
        // With the last tap time at 0, every click counts as more than 400 ms after the previous
        // one, however close real taps were.
        ReflectionHelpers.setStaticField(RepeatTimeUtils.class, "lastTimeInMillis", 0L);
        view.performClick();
    }
}
