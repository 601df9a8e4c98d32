package com.melnetor.crazyface.apps;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AppsActivity open() throws InterruptedException {
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, new Intent(app, AppsActivity.class)).setup().get();
        ListView list = (ListView) apps.findViewById(R.id.app_list);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getChildCount() == 0) && !apps.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return apps;
    }

    @Test
    public void listsTheServersAppsCachesThemAndATapOpensTheDownload() throws Exception {
        TestSupport.freshConfig();
        StandInServer server = StandInServer.start();
        File icon = new File(app.getCacheDir(), "http:apps.example:9978mediaiconsfiltercollage.png");
        AppsActivity apps;
        try {
            apps = open();
            for (int i = 0; i < 500 && icon.length() == 0; i++) {
                Thread.sleep(20);
            }
        } finally {
            server.stop();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) apps.findViewById(R.id.app_list);
        assertEquals(2, list.getAdapter().getCount());
        AppItem first = (AppItem) list.getChildAt(0);
        assertEquals("FilterCollage", ((TextView) first.findViewById(R.id.app_item_name)).getText().toString());
        assertEquals("2.1.0", ((TextView) first.findViewById(R.id.app_item_version)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.app_item_icon)).getDrawable());
        assertTrue(icon.length() > 0 && new File(app.getCacheDir(), "caiman-app").length() > 0);
        long now = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://apps.example:9978/resource/download/FLbvfcXkzPr/?source=ycamera", web.getDataString());

        // Server down: the cached list still shows.
        AppsActivity again = open();
        assertFalse(again.isFinishing());
        assertEquals(2, ((ListView) again.findViewById(R.id.app_list)).getAdapter().getCount());
    }

    @Test
    public void withTheServerDownAndNoCacheItToastsAndCloses() throws Exception {
        TestSupport.freshConfig();
        AppsActivity apps = open();
        assertTrue(apps.isFinishing());
        assertEquals(app.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
    }
}
