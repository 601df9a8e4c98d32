/*
 * Checks the first and second app start. On first start StartActivity shows a waiting panel while
 * a background thread writes resource files into the cache dir, then opens MainActivity and
 * finishes. The test pauses that thread by holding the shared preferences' internal lock, so the
 * waiting state can be checked before the thread moves on. A second start must open MainActivity
 * without writing the files again.
 */
package com.melnetor.crazyface;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The files the first start must leave non-empty in the cache dir; they are deleted afterwards
     * so the second start can show it writes none of them.
     */
    private static final String[] SEEDED = {"crazyFace-resource-material-center",
            "crazyFace-resource-male-background-avatar", "crazyFace-resource-male-background-base",
            "crazyFace-resource-female-background-avatar", "crazyFace-resource-female-background-base",
            "crazyFace-resource-female-background-sb", "crazyFace-resource-male-background-sb"};

    @Test
    public void appStartsSeedsTheStoreOnceWaitsThenOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        TestSupport.freshConfig();
        // Holding the prefs' lock keeps the seeding thread at its first-run check.
        Object lock = ReflectionHelpers.getField(app.getSharedPreferences("config_pref", 0), "mLock");
        ActivityController<StartActivity> start;
        synchronized (lock) {
            start = Robolectric.buildActivity(StartActivity.class).setup();
            // 1.5 s of looper time passes while the thread is held, so timed steps on the main
            // thread run, but no activity may be started yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(View.VISIBLE, start.get().findViewById(R.id.act_start_waiting).getVisibility());
            assertEquals(app.getString(R.string.waiting_text1),
                    ((TextView) start.get().findViewById(R.id.act_waiting_txt)).getText().toString());
            assertNull(shadowOf(start.get()).getNextStartedActivity());
        }
        // Leaving the synchronized block releases the thread; nextStarted then pumps the looper
        // until MainActivity is started.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(start.get()).getComponent().getClassName());
        assertTrue(start.get().isFinishing());
        for (String name : SEEDED) {
            File file = new File(app.getCacheDir(), name);
            assertTrue(name, file.length() > 0);
            assertTrue(file.delete());
        }

        // On the second start the first-run check has already passed, so MainActivity follows and
        // the deleted file stays absent.
        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(again.get()).getComponent().getClassName());
        assertFalse(new File(app.getCacheDir(), SEEDED[0]).exists());
    }
}
