/*
 * Tests the apps list screen against StandInServer and against a hand-run socket. open builds
 * AppsActivity and pumps the looper until the list has rows or the activity finishes. The tests
 * then check the rows, the files cached under the cache dir, the toasts and the started intents.
 * One test drives AppsListAdapter directly with a slow icon host. It shows that a row rebound to
 * another app keeps that app's icon when the earlier download lands late.
 */
package com.melnetor.crazyface.apps;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AppsActivity open() throws InterruptedException {
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, new Intent(app, AppsActivity.class)).setup().get();
        ListView list = (ListView) apps.findViewById(R.id.app_list);
        // Stops on the first bound row, on finishing (the error path), or after 500 passes, which
        // is 25 s of looper time.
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
        // The cache file name is the icon URL with its slashes removed, the same rule the later
        // test applies to base.
        File icon = new File(app.getCacheDir(), "http:apps.example:9978mediaiconsfiltercollage.png");
        AppsActivity apps;
        try {
            apps = open();
            // The icon is written by a worker thread, so this waits in real time, up to 10 s,
            // before the server is stopped.
            for (int i = 0; i < 500 && icon.length() == 0; i++) {
                Thread.sleep(20);
            }
        } finally {
            server.stop();
        }
        // Runs what the workers posted to the main thread, such as setting the downloaded icon on
        // its row.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) apps.findViewById(R.id.app_list);
        assertEquals(2, list.getAdapter().getCount());
        AppItem first = (AppItem) list.getChildAt(0);
        assertEquals("FilterCollage", ((TextView) first.findViewById(R.id.app_item_name)).getText().toString());
        assertEquals("2.1.0", ((TextView) first.findViewById(R.id.app_item_version)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.app_item_icon)).getDrawable());
        // Both the icon and the list file must have been written to the cache while the server was
        // up.
        assertTrue(icon.length() > 0 && new File(app.getCacheDir(), "caiman-app").length() > 0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point inside the row make a tap, which must start an
        // ACTION_VIEW intent for the app's download page.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://apps.example:9978/resource/download/FLbvfcXkzPr/?source=ycamera", web.getDataString());

        // Server down: the cached list still shows.
        AppsActivity again = open();
        // The server was stopped above, so the two rows here can only come from the cached list.
        assertFalse(again.isFinishing());
        assertEquals(2, ((ListView) again.findViewById(R.id.app_list)).getAdapter().getCount());
    }

    private static String entry(String name, String iconUrl) {
        // Builds the smallest record the adapter reads: icon and download URLs under extras, and
        // name, version and desc under fields.resource.fields.
        return "{\"extras\": {\"get_icon_url\": \"" + iconUrl + "\", \"get_download_url\": \"/d/\"},"
                + " \"fields\": {\"resource\": {\"fields\": {\"name\": \"" + name + "\", \"version\": \"1\", \"desc\": \"\"}}}}";
    }

    @Test
    public void aRecycledRowKeepsTheIconOfItsNewAppWhenTheOldIconArrivesLate() throws Exception {
        // The first app's icon host answers only after the row has been rebound to the second app,
        // whose icon is already cached.
        ServerSocket slowHost = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String base = "http://127.0.0.1:" + slowHost.getLocalPort() + "/";
        File png = new File("stubs/server/apps.example/media/icons/filtercollage.png");
        // Pre-caches the second icon under its URL-minus-slashes name, so binding the second app
        // finds it without a network call.
        Files.copy(png.toPath(), new File(app.getCacheDir(), base.replace("/", "") + "second.png").toPath());
        AppsListAdapter adapter = new AppsListAdapter(app, new JSONArray(
                "[" + entry("First", base + "first.png") + ", " + entry("Second", base + "second.png") + "]"), "apps.example:9978");
        ListView list = new ListView(app);
        // Binding position 0 starts the slow download; passing the same row back for position 1
        // mimics ListView recycling, and assertSame confirms the row was reused.
        View row = adapter.getView(0, null, list);
        assertSame(row, adapter.getView(1, row, list));
        ImageView icon = (ImageView) row.findViewById(R.id.app_item_icon);
        for (int i = 0; i < 500 && icon.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Bitmap second = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals("Second", ((TextView) row.findViewById(R.id.app_item_name)).getText().toString());

        // Only now is the first icon's request accepted; its headers are read up to the blank line
        // that ends them before the answer is sent.
        Socket request = slowHost.accept();
        BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream()));
        while (!reader.readLine().isEmpty()) {
        }
        OutputStream out = request.getOutputStream();
        // HTTP/1.0 with an explicit length, followed by closing the socket, marks the end of the
        // body for the client.
        out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.length() + "\r\n\r\n").getBytes());
        out.write(Files.readAllBytes(png.toPath()));
        request.close();
        slowHost.close();
        File first = new File(app.getCacheDir(), base.replace("/", "") + "first.png");
        // The download thread still writes the first icon to the cache even though its row has
        // moved on.
        for (int i = 0; i < 500 && first.length() == 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.length() > 0);
        // The very same Bitmap object as before: the late icon was cached but never put on the
        // rebound row.
        assertSame(second, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void withTheServerDownAndNoCacheItToastsAndCloses() throws Exception {
        // No server and a fresh cache dir in this test, so both the fetch and the cache fallback
        // fail.
        TestSupport.freshConfig();
        AppsActivity apps = open();
        assertTrue(apps.isFinishing());
        assertEquals(app.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
    }
}
