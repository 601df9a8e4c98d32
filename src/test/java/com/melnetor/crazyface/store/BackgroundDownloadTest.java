/*
 * Drives the face editor's background grid end to end under Robolectric with native graphics. An
 * online background is fetched from the local server that StandInServer runs and applied through
 * the Composer singleton; it is then found on disk once the server is gone, and a failed download
 * is retried from the Composer's retry button. startEditor resets the config, the store
 * singletons, the downloaded files and the network type before building the activity, so each test
 * starts from nothing. Every wait goes through until, which idles the main looper while background
 * threads run, and tearDown puts the shared AppConfig and editor back for later tests.
 */
package com.melnetor.crazyface.store;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.DefaultResList;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.editor.FaceEditorActivity;
import com.melnetor.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundDownloadTest {
    // The first male base background of the store, not among the assets: tile 5 after the 5 asset tiles.
    static final String KEY = "caiman_male_bg_base_hulu";
    /**
     * Folder under AppConfig.RES_LOCAL_PATH that the unpacked item fills, and the root that
     * Composer's background must carry for applied() to be true.
     */
    static final String ROOT = "/dstmale/bg/base/" + KEY;
    final Application app = RuntimeEnvironment.getApplication();

    // AppConfig and the download service outlive the test: leave them as other tests expect.
    @After
    public void tearDown() {
        AppConfig.getInstance().setNotWifi(false);
        if (FaceEditorActivity.INSTANCE != null) FaceEditorActivity.INSTANCE.finish();
    }

    /**
     * Polls done up to 1500 times. Each round advances the main looper's clock by 50 ms and sleeps
     * 10 ms of real time so download threads can progress: at most about 15 s of real sleep and 75
     * s of looper time. The last assert calls done once more, so a test fails with the state at
     * that moment rather than hanging.
     */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** The editor for a boy, started as FacePointActivity starts it, on Wi-Fi or a mobile network. */
    FaceEditorActivity startEditor(boolean wifi) throws Exception {
        TestSupport.freshConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removes every downloaded item, so the base tile starts online rather than local.
        Util.deleteDir(new File(AppConfig.RES_LOCAL_PATH));
        // Nulling the singletons makes the next getInstance build them again from the files this
        // test leaves, not from state held by an earlier test.
        ReflectionHelpers.setStaticField(OnlineCategoryDataSource.class, "sInstance", null);
        ReflectionHelpers.setStaticField(StoreBeanUtil.class, "sInstance", null);
        // The download service singleton outlives tests; a listener left from an earlier test
        // would still hear this test's downloads.
        ResourceDownloadService.getInstance().clearOnDownladListener();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network type set here, together with setNotWifi below, decides whether a tile starts
        // its download by itself: on Wi-Fi the third test sees the download start without a tap.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AppConfig config = AppConfig.getInstance();
        config.setNotWifi(!wifi);
        // Gender 1 is the boy, whose base tab holds the male backgrounds that KEY belongs to.
        config.setGender(1);
        // A plain white 400 × 500 photo; the six values of face_new_point are three x, y pairs,
        // all inside it.
        Bitmap photo = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        config.setmCamerBitmap(photo);
        Intent intent = new Intent(app, FaceEditorActivity.class);
        intent.putExtra("face_new_point", new long[]{150, 200, 250, 200, 200, 330});
        intent.putExtra("face_chin", false);
        FaceEditorActivity a = Robolectric.buildActivity(FaceEditorActivity.class, intent).setup().get();
        // The test waits until the editor has recycled the camera bitmap, taking that as the end
        // of its start-up.
        until(() -> photo.isRecycled());
        return a;
    }

    /**
     * Waits until the grid is visible and its adapter holds exactly count tiles, then returns that
     * adapter. With no cached lists the count is 7 (the 5 assets and 2 online items); after
     * DefaultResList.buildDefaultCache it is 20.
     */
    static ResourceGridAdapter grid(FaceEditorActivity a, int count) throws Exception {
        View list = a.mEditBackGround.findViewById(R.id.gridview);
        until(() -> list.getVisibility() == View.VISIBLE && ((android.widget.AdapterView<?>) list).getAdapter() != null
                && ((android.widget.AdapterView<?>) list).getAdapter().getCount() == count);
        return (ResourceGridAdapter) ((android.widget.AdapterView<?>) list).getAdapter();
    }

    /**
     * Sends the touch straight to the view, down then up at (5, 5), so the tile's touch handling
     * runs as it would for a finger, not just a click listener.
     */
    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Null when the view shows nothing or shows a drawable that is not a bitmap, so callers can
     * wait on it being non-null.
     */
    static Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /**
     * Builds a fresh tile for the position with no recycled view and reads the OnlineResource that
     * the adapter keeps as the tag of its focus view.
     */
    static OnlineResource res(ResourceGridAdapter adapter, int position) {
        return (OnlineResource) adapter.getView(position, null, null).findViewById(R.id.color_item_image_focus1).getTag();
    }

    /** Away to the "sb" tab and back to the base tab. */
    static void reopen(FaceEditorActivity a) {
        TestSupport.click(a.mEditBackGround.findViewById(R.id.edit_beautify_hair));
        TestSupport.click(a.mEditBackGround.findViewById(R.id.edit_beautify_chin));
    }

    /**
     * False while Composer is still loading or has failed, and while another background is loaded,
     * so until(applied) waits for this very item.
     */
    static boolean applied() {
        Composer c = Composer.getInstance();
        return c.getLoadStatus() == Composer.LoadStatus.done && c.getBg() != null && ROOT.equals(c.getBg().mRoot);
    }

    @Test
    public void onlineTileShowsServerIconTapDownloadsAppliesAndIsLocalNextTime() throws Exception {
        // The server runs only inside the try, and the finally stops it even when an assert fails,
        // so the second half runs without it.
        StandInServer server = StandInServer.start();
        final List<Integer> progress = new ArrayList<Integer>();
        FaceEditorActivity a;
        try {
            // On a mobile network the tile waits for a tap before downloading, unlike the Wi-Fi
            // case in the last test.
            a = startEditor(false);
            // No cache yet: the editor loads the store lists, then lists the 2 online items after the 5 assets.
            View tile = grid(a, 7).getView(5, null, null);
            final ImageView icon = (ImageView) tile.findViewById(R.id.color_item_image);
            // The icon file the server sends, read relative to the working directory; sameAs
            // compares pixels, so the tile must show exactly this picture and not a placeholder.
            final Bitmap served = BitmapFactory.decodeFile("stubs/server/cdn.example/" + KEY + ".png");
            until(() -> shown(icon) != null && shown(icon).sameAs(served));

            // Collects only progress events, in order; the last one must be 100 once the item is
            // applied.
            ResourceDownloadService.getInstance().addOnDownloadListener(new ResourceDownloadService.OnDownloadListener() {
                public void onDownloadEvent(OnlineResource or, int type, int arg) {
                    if (type == DOWNLOAD_PROGRESS) progress.add(arg);
                }
            });
            tap(icon);
            until(() -> applied());
            assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
            // The item is unpacked into its folder, and its zip is gone afterwards.
            assertTrue(new File(AppConfig.RES_LOCAL_PATH + ROOT + "/config.dat").isFile());
            assertFalse(new File(AppConfig.RES_LOCAL_PATH + ROOT + ".zip").exists());
            // The tag the tile carries after its download; the tile built after reopening must
            // carry the same value.
            assertEquals(Integer.valueOf(24577), icon.getTag());
        } finally {
            server.stop();
        }

        // Server gone: reopening the tab lists the item as local and a tap applies it.
        a.mEditBackGround.findViewById(R.id.edit_beautify_hair).performClick();
        a.mEditBackGround.findViewById(R.id.edit_beautify_chin).performClick();
        ResourceGridAdapter adapter = grid(a, 7);
        View tile = adapter.getView(5, null, null);
        // 3 is the state the test expects for an item already on disk.
        assertEquals(3, ((OnlineResource) tile.findViewById(R.id.color_item_image_focus1).getTag()).mState);
        ImageView icon = (ImageView) tile.findViewById(R.id.color_item_image);
        assertEquals(Integer.valueOf(24577), icon.getTag());
        tap(icon);
        // With the server stopped, this apply can only read the unpacked files.
        until(() -> applied());
    }

    @Test
    public void downloadAfterReopeningTheTabStoresItsKeyOnceAndTheStoreListShowsItLocalThenOnline() throws Exception {
        // With the default cache the grid lists 20 tiles, not the 7 of the first test.
        DefaultResList.buildDefaultCache(app);
        StandInServer server = StandInServer.start();
        try {
            FaceEditorActivity a = startEditor(false);
            grid(a, 20).getView(5, null, null);
            // Reopening the tab drops these tiles: only the new tile of the item hears its download.
            reopen(a);
            tap(grid(a, 20).getView(5, null, null).findViewById(R.id.color_item_image));
            until(() -> applied());
            // The stored key list holds KEY once, though two tiles of the item were built.
            assertArrayEquals(new String[]{KEY}, StoreBeanUtil.getInstance().getLoaclPath(0, 1));

            // With no cached list the tab loads it from the store: the local item, then the online one.
            assertTrue(new File(app.getCacheDir(), "crazyFace-resource-male-background-base").delete());
            reopen(a);
            ResourceGridAdapter adapter = grid(a, 7);
            assertEquals(KEY, res(adapter, 5).mKey);
            // The downloaded item keeps its place at 5 with state 3, and the other online item
            // follows at 6.
            assertEquals(3, res(adapter, 5).mState);
            assertEquals("caiman_male_bg_base_zhizhu", res(adapter, 6).mKey);
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedDownloadShowsRetryPanelAndRetryDownloadsOnceServerIsBack() throws Exception {
        DefaultResList.buildDefaultCache(app);
        // No server is started yet, so the download this starts fails.
        FaceEditorActivity a = startEditor(true);
        ResourceGridAdapter adapter = grid(a, 20);
        View tile = adapter.getView(5, null, null);
        final ImageView icon = (ImageView) tile.findViewById(R.id.color_item_image);
        // On Wi-Fi the tile downloads at once, and fails with the server down.
        until(() -> Integer.valueOf(24578).equals(icon.getTag()));
        // Tapping the failed tile leaves Composer in fail and shows its download panel with the
        // failure message, read here through private fields.
        tap(icon);
        Composer c = Composer.getInstance();
        assertEquals(Composer.LoadStatus.fail, c.getLoadStatus());
        Object panel = ReflectionHelpers.getField(c, "mDownloadComposer");
        assertEquals(app.getString(R.string.res_download_failed), ReflectionHelpers.getField(panel, "mStrMessage"));

        // Find the retry button on the picture: picture pixels mapped to the view.
        float[] p = null;
        // Scans the picture in steps of 4 pixels, row by row, and stops at the first point inside
        // the retry button. Adding 4 to both coordinates steps off the edge the scan met first, so
        // a hit at (120, 300) gives (124, 304).
        for (int y = 0; y < c.getHeight() && p == null; y += 4) {
            for (int x = 0; x < c.getWidth() && p == null; x += 4) {
                if (c.isPointInRetryButton(x, y)) p = new float[]{x + 4, y + 4};
            }
        }
        assertNotNull(p);
        View display = a.mEditBackGround.findViewById(R.id.editor_display_view);
        // Maps picture pixels to view pixels as a centred fit. For a 400 × 500 picture in an 800 ×
        // 800 view the scale is min(2, 1.6) = 1.6 with 80 px of margin at each side, so (124, 304)
        // becomes (278.4, 486.4). The test takes this to be how the display view draws the
        // picture.
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, c.getWidth(), c.getHeight()),
                new RectF(0, 0, display.getWidth(), display.getHeight()), Matrix.ScaleToFit.CENTER);
        m.mapPoints(p);

        // The server comes up only now, so the retry tap is what fetches the item.
        StandInServer server = StandInServer.start();
        try {
            display.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            display.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], p[1], 0));
            until(() -> applied());
            // thumb.dat on disk shows the retried download was unpacked.
            assertTrue(new File(AppConfig.RES_LOCAL_PATH + ROOT + "/thumb.dat").isFile());
        } finally {
            server.stop();
        }
    }
}
