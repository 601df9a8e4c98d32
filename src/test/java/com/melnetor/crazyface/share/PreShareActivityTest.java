/*
 * Tests the GIF preview-and-share screen. Helpers build its intent from a file path, sample the
 * centre colour the GifView draws and find grid children by the tag each carries. The test plays a
 * two-colour GIF by advancing the main looper in steps and checks which frame shows. It then
 * clicks share items and reads the chooser intent or the toast each click produces.
 */
package com.melnetor.crazyface.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.ant.liao.GifView;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.crazyface.gallery.GalleryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreShareActivityTest {

    /**
     * Carries the path both as the filePath extra and as a file URI in the data.
     */
    public static Intent open(String gif) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreShareActivity.class);
        intent.putExtra("filePath", gif);
        intent.setData(Uri.fromFile(new File(gif)));
        return intent;
    }

    /** The colour at the middle of what the GIF view draws now. */
    public static int shown(GifView view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        // The mask drops alpha, so the result compares directly with plain RGB constants such as
        // 0xFF0000.
        return b.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xFFFFFF;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View item(GridView grid, int id) {
        // Walks the grid's laid-out children by their ShareItem tag, so the grid must already be
        // measured and populated; throws when no child has the id.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((com.sns.ShareItem) grid.getChildAt(i).getTag()).getId() == id) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no share item " + id);
    }

    @Test
    public void playsTheGifAndSharesThroughTheStandIns() throws Exception {
        TestSupport.freshConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String gif = GalleryActivityTest.addEmojiGif("a.gif", 0xFF0000, 0x0000FF);
        ActivityController<PreShareActivity> c = Robolectric.buildActivity(PreShareActivity.class, open(gif)).setup();
        // The window gains focus, as it would on a device, before frames are checked.
        c.windowFocusChanged(true);
        PreShareActivity pre = c.get();
        idle(10);
        GifView view = pre.findViewById(R.id.gifview);
        assertEquals(View.VISIBLE, view.getVisibility());
        // At looper times of 10, 160, 220 and 420 ms, red holds through 160, blue shows by 220 and
        // red returns by 420, so the animation loops.
        assertEquals(0xFF0000, shown(view));
        idle(150);
        assertEquals(0xFF0000, shown(view));
        idle(60);
        assertEquals(0x0000FF, shown(view));
        idle(200);
        assertEquals(0xFF0000, shown(view));

        GridView grid = pre.findViewById(R.id.share_item_grid);
        item(grid, R.id.share_item_other).performClick();
        Intent chooser = shadowOf(pre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The other item sends the GIF file itself through the system chooser.
        assertEquals(Uri.fromFile(new File(gif)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        item(grid, R.id.share_item_qq).performClick();
        idle(10);
        assertEquals(pre.getString(R.string.share_text_qq_notinstall), ShadowToast.getTextOfLatestToast());
        item(grid, R.id.share_item_weichatf).performClick();
        idle(10);
        assertEquals(pre.getString(R.string.share_text_wechat_notinstall), ShadowToast.getTextOfLatestToast());
        // Nobody is signed in to Sina: its sign-in is cancelled and the grid takes clicks again.
        item(grid, R.id.share_item_sina).performClick();
        idle(10);
        item(grid, R.id.share_item_twitter).performClick();
        // The last item's failure arrives only after work off the main thread, so this polls up to
        // 1000 rounds of 50 ms looper time plus a 10 ms sleep until share_fail is the latest
        // toast.
        for (int i = 0; i < 1000 && !pre.getString(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertEquals(pre.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
    }
}
