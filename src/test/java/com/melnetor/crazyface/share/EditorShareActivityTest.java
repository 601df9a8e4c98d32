/*
 * Tests the share screens that follow editing. openShare runs FilterActivity's confirm to save a
 * picture, feeds the started intent to EditorShareActivity and waits for its decode thread; after
 * that the screen holds a watermarked copy in mFilePath. A click helper looks up grid positions by
 * ShareItem id and returns the toast each item leads to, and the tests check the chooser intent
 * and each item's answer. One test parks the decode thread inside a log call so it can leave the
 * screen mid-decode, and another reuses the saved file for the gallery-side ShareActivity.
 */
package com.melnetor.crazyface.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.crazyface.editor.FilterActivity;
import com.melnetor.crazyface.editor.FilterActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorShareActivityTest {

    /** The share screen as FilterActivity opens it after saving, with its watermark copy made. */
    static EditorShareActivity openShare(Intent[] saved) throws Exception {
        // Storage is marked mounted before anything is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FilterActivity f = FilterActivityTest.openFilters();
        f.findViewById(R.id.editor_button_confirm).performClick();
        Intent intent = TestSupport.nextStarted(f);
        saved[0] = intent;
        EditorShareActivity share = Robolectric.buildActivity(EditorShareActivity.class, intent).setup().get();
        ((Thread) ReflectionHelpers.getField(share, "mThreadDecode")).join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    /**
     * Finds the position whose ShareItem has the given id, so tests do not depend on grid order,
     * and throws when no item has it.
     */
    private static String click(EditorShareActivity share, int id) {
        GridView grid = share.findViewById(R.id.share_item_grid);
        ShareItemAdapter adapter = (ShareItemAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((ShareItem) adapter.getItem(i)).getId() == id) {
                // Reset so a null return means this click made no toast.
                ShadowToast.reset();
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return ShadowToast.getTextOfLatestToast();
            }
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    public void watermarkCopyMoreSendsAndEachPlatformEndsInItsAnswer() throws Exception {
        Intent[] saved = new Intent[1];
        EditorShareActivity share = openShare(saved);
        String path = ReflectionHelpers.getField(share, "mFilePath");
        assertNotEquals(saved[0].getStringExtra(FilterActivity.FILEPATH), path);
        assertTrue(path, new File(path).length() > 0);
        // Twelve share items are offered.
        assertEquals(12, ((GridView) share.findViewById(R.id.share_item_grid)).getAdapter().getCount());

        click(share, ShareItem.MORE);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The system send carries the saved picture's URI, not the watermark copy at mFilePath.
        assertEquals(saved[0].getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Items whose apps are not installed answer with a not-installed message, one message for
        // each pair of items, and one item ends in share_fail.
        String qq = share.getString(R.string.share_text_qq_notinstall);
        String wx = share.getString(R.string.share_text_wechat_notinstall);
        assertEquals(qq, click(share, ShareItem.QQ_AVATAR));
        assertEquals(qq, click(share, ShareItem.QQ));
        assertEquals(wx, click(share, ShareItem.WECHAT));
        assertEquals(wx, click(share, ShareItem.WECHAT_QUAN));
        assertEquals(share.getString(R.string.facebook_notinstall_alert), click(share, ShareItem.FACEBOOK));
        assertEquals(share.getString(R.string.instagram_notinstall_alert), click(share, ShareItem.INSTAGRAM));
        assertEquals(share.getString(R.string.share_fail), click(share, ShareItem.TWITTER));
        // Sign-in is cancelled: the code stays silent and opens no text dialog.
        for (int id : new int[] {ShareItem.SINA, ShareItem.TCWEIBO, ShareItem.QZONE, ShareItem.RENREN}) {
            assertNull(click(share, id));
        }
        // None of the clicks opened a dialog or started another screen after the chooser was
        // taken.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void leavingWhileTheWatermarkCopyIsMadeDoesNotCrash() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FilterActivity f = FilterActivityTest.openFilters();
        f.findViewById(R.id.editor_button_confirm).performClick();
        Intent intent = TestSupport.nextStarted(f);
        // decoded opens once the decode thread logs the picture's size, and left is released after
        // the screen is gone.
        CountDownLatch decoded = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        PrintStream log = ShadowLog.stream;
        // The decode thread logs the picture's size once decoded; it is held there until the
        // user has left (at most 3 s, as a screen that waits for it holds it longer).
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                // Only the decode thread's size line blocks; every other log line passes through
                // and is dropped.
                if (line.contains("mBmpThumb.w=")) {
                    decoded.countDown();
                    try {
                        // The false that await returns on timeout is ignored, so the thread
                        // continues either way.
                        left.await(3, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        try {
            ActivityController<EditorShareActivity> c = Robolectric.buildActivity(EditorShareActivity.class, intent).setup();
            // Fails the test if the decode never reaches its size log within 10 s.
            assertTrue(decoded.await(10, TimeUnit.SECONDS));
            Thread decode = ReflectionHelpers.getField(c.get(), "mThreadDecode");
            Throwable[] crash = new Throwable[1];
            // A throw on the decode thread would not fail this test by itself, so the handler
            // keeps it for the assert.
            decode.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
            // Back and a full teardown happen while the decode thread is parked, and only then is
            // the thread let go to finish against a destroyed screen.
            c.get().findViewById(R.id.share_back).performClick();
            c.pause().stop().destroy();
            left.countDown();
            decode.join(10000);
            assertNull(crash[0]);
        } finally {
            // Restores the original log stream so later tests log as before.
            ShadowLog.stream = log;
        }
    }

    @Test
    public void galleryShareShowsTheWorkMakesItsCopyAndMoreSendsIt() throws Exception {
        Intent[] saved = new Intent[1];
        // Only the saved work is needed from the editor flow; its share screen is not used
        // further.
        openShare(saved);
        String work = saved[0].getStringExtra(FilterActivity.FILEPATH);
        Uri uri = Uri.fromFile(new File(work));
        // Opens the gallery-side share screen as for a saved work, passing isSave, the path and
        // its file URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("isSave", true).putExtra(FilterActivity.FILEPATH, work).setData(uri);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ((Thread) ReflectionHelpers.getField(share, "mThreadDecode")).join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView shown = ReflectionHelpers.getField(share, "mCheckImageView");
        assertTrue(shown.getDrawable() != null);
        String copy = ReflectionHelpers.getField(share, "mFilePath");
        // ShareActivity also makes its own copy, distinct from the work and non-empty.
        assertTrue(copy, !copy.equals(work) && new File(copy).length() > 0);

        GridView grid = share.findViewById(R.id.share_item_grid);
        // Grid positions are matched through the adapter by ShareItem id, as in the click helper.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ShareItem) grid.getAdapter().getItem(i)).getId() == ShareItem.MORE) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser sends the work's own URI.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
