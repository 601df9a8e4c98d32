/*
 * Robolectric tests for the gallery, which lists saved works as JPEGs and, after its switch, GIFs
 * from a CrazyEmoji bucket, both read from the MediaStore. Helpers insert rows the way the app and
 * the emoji app do and answer each row's DATA path; gif() builds animated GIFs on the JVM with
 * javax.imageio; cell() runs the looper until a thumbnail has loaded. Tests cover ordering, taps
 * that open the share screens, deleting in edit mode with its empty state, and pick mode, where
 * ShareActivity and PreShareActivity ask the gallery for another item and get its path back as a
 * result.
 */
package com.melnetor.crazyface.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.melnetor.crazyface.Action.CrazyEmojiFaceActivity;
import com.melnetor.crazyface.CameraActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.ant.liao.GifView;
import com.melnetor.crazyface.share.PreShareActivity;
import com.melnetor.crazyface.share.PreShareActivityTest;
import com.melnetor.crazyface.share.ShareActivity;
import com.melnetor.util.CameraUtil;
import com.melnetor.util.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    private ContentResolver cr;

    /**
     * Runs before every test, so each one starts from fresh config with external storage mounted,
     * which the saves and deletes need.
     */
    @Before
    public void setUp() {
        TestSupport.freshConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Saves a work the way FilterActivity does; answers the file MediaStore keeps for it. */
    static String saveWork(long time) {
        // A 60x80 solid green bitmap stands as the work's picture; the gallery tests check only
        // paths and rows, not pixels.
        Bitmap bmp = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        Uri uri = StorageUtil.addImage(RuntimeEnvironment.getApplication().getContentResolver(),
                CameraUtil.createJpegPath(time), time, null, 0, bmp);
        // The answer is the DATA column MediaStore kept, which the delete test shows is
        // createJpegPath(time).
        return data(uri);
    }

    static String data(Uri uri) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        // moveToFirst's result is not checked, so a missing row shows up as an exception from
        // getString.
        c.moveToFirst();
        String data = c.getString(0);
        c.close();
        return data;
    }

    /**
     * The metadata format name the GIF writer uses for per-frame metadata, needed to reach
     * GraphicControlExtension.
     */
    private static final String GIF_META = "javax_imageio_gif_image_1.0";

    /** An 8x8 GIF with one frame of each colour, 200 ms each. */
    static byte[] gif(int... colours) throws Exception {
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageOutputStream out = ImageIO.createImageOutputStream(bos);
        w.setOutput(out);
        // One write sequence holds all frames, so gif(0xFF0000, 0x0000FF) yields a two-frame GIF,
        // red then blue.
        w.prepareWriteSequence(null);
        for (int rgb : colours) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) {
                // Index i from 0 to 63 fills column i % 8 of row i / 8, covering all 64 pixels.
                img.setRGB(i % 8, i / 8, rgb);
            }
            IIOMetadata meta = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(GIF_META);
            ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0))
                    .setAttribute("delayTime", "20"); // 200 ms
            meta.setFromTree(GIF_META, root);
            w.writeToSequence(new IIOImage(img, null, meta), null);
        }
        w.endWriteSequence();
        // Closing the image output stream writes any buffered bytes into bos before they are
        // returned.
        out.close();
        return bos.toByteArray();
    }

    /** Adds a GIF to the CrazyEmoji bucket as the emoji app would; answers its file. */
    public static String addEmojiGif(String name, int... colours) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        // the host's media store names the bucket after the first folder of relative_path
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "CrazyEmoji/");
        v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // The row is inserted first and the GIF bytes written through its URI, so the file exists
        // under the path MediaStore assigns.
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        OutputStream os = cr.openOutputStream(uri);
        os.write(gif(colours));
        os.close();
        return data(uri);
    }

    /** Runs the looper until the thumbnail tasks have put their pictures in the cells. */
    static View cell(GridView grid, int pos, int image) throws InterruptedException {
        // Up to 1000 rounds, each advancing the main looper 50 ms and sleeping 5 ms of real time,
        // let background thumbnail tasks post their results.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View cell = grid.getChildAt(pos);
            ImageView iv = cell == null ? null : (ImageView) cell.findViewById(image);
            // A TransitionDrawable in the image view is taken as the sign that the cell's
            // thumbnail has loaded.
            if (iv != null && iv.getDrawable() instanceof TransitionDrawable) {
                return cell;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no thumbnail at " + pos);
    }

    @Test
    public void worksAreListedNewestFirstAndATapOpensShare() throws Exception {
        String older = saveWork(1000L);
        Thread.sleep(1100); // MediaStore dates works in seconds
        String newer = saveWork(2000L);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.grallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Items are the file paths, with the newer work first.
        assertEquals(newer, grid.getAdapter().getItem(0));
        assertEquals(older, grid.getAdapter().getItem(1));

        cell(grid, 0, R.id.imageview).findViewById(R.id.crazy_rl).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newer, share.getStringExtra(GalleryActivity.FILEPATH));
        // The share intent carries the tapped path and isSave set to true.
        assertTrue(share.getBooleanExtra("isSave", false));
    }

    @Test
    public void theSwitchListsEmojiGifsAndATapOpensPreShare() throws Exception {
        saveWork(1000L);
        String gif = addEmojiGif("e1.gif", 0xFF0000, 0x0000FF);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.caiman_btn_rl).performClick();
        GridView grid = gallery.findViewById(R.id.grallery_grid);
        // With the switch on, only the GIF is listed although a work also exists.
        assertEquals(1, grid.getAdapter().getCount());
        cell(grid, 0, R.id.emoji_image).findViewById(R.id.emoji_rl).performClick();
        Intent pre = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PreShareActivity.class.getName(), pre.getComponent().getClassName());
        assertEquals(gif, pre.getStringExtra(GalleryActivity.FILEPATH));
        // The data is a file URI made from the GIF's path, not its MediaStore URI.
        assertEquals(Uri.fromFile(new File(gif)), pre.getData());
    }

    @Test
    public void editModeDeletesTappedWorksAndAnEmptyListOffersToMakeOne() throws Exception {
        String first = saveWork(1000L);
        saveWork(2000L);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.grallery_grid);
        // Waiting for the first cell means the grid's cells exist before edit mode is turned on.
        cell(grid, 0, R.id.imageview);
        gallery.findViewById(R.id.gallery_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View toggle = grid.getChildAt(0).findViewById(R.id.togglebtn);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // In edit mode a tap on the toggle deletes that work at once.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The work left moves into the row; it shows as not selected, and a tap deletes it too.
        assertEquals(1, grid.getAdapter().getCount());
        ToggleButton left = grid.getChildAt(0).findViewById(R.id.togglebtn);
        // The remaining work takes the first cell but shows unchecked, so the deleted item's
        // checked state does not carry over to it.
        assertFalse(left.isChecked());
        left.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The media row names the one file that was written, so none is left behind.
        assertEquals(CameraUtil.createJpegPath(1000L), first);
        assertFalse(new File(first).exists());
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        // With nothing left the grid hides and the empty view shows; the edit button then opens
        // CameraActivity and finishes the gallery.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.edit_null_data).getVisibility());
        gallery.findViewById(R.id.gallery_edit).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());

        // A new gallery with no emoji GIFs: in emoji mode the same empty-list button opens
        // CrazyEmojiFaceActivity.
        GalleryActivity emoji = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        emoji.findViewById(R.id.caiman_btn_rl).performClick();
        emoji.findViewById(R.id.gallery_edit).performClick();
        assertEquals(CrazyEmojiFaceActivity.class.getName(),
                shadowOf(emoji).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the gallery as a share screen does, taps path's cell, answers the result. */
    static Intent pick(Intent open, String path, int image, int tile) throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        // In pick mode the edit button is invisible, so nothing can be deleted while choosing.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.gallery_edit).getVisibility());
        GridView grid = gallery.findViewById(R.id.grallery_grid);
        int pos = 0;
        // Scans items for the path; the test always passes a path the gallery lists.
        while (!path.equals(grid.getAdapter().getItem(pos))) {
            pos++;
        }
        cell(grid, pos, image).findViewById(tile).performClick();
        assertTrue(gallery.isFinishing());
        // A tap in pick mode finishes with RESULT_OK and the tapped path as FILEPATH.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(path, result.getStringExtra(GalleryActivity.FILEPATH));
        return result;
    }

    @Test
    public void theSharePicturesPickAnotherItemFromTheGallery() throws Exception {
        String work = saveWork(1000L);
        String other = saveWork(2000L);
        String gif = addEmojiGif("e1.gif", 0xFF0000);
        String gif2 = addEmojiGif("e2.gif", 0x00FF00);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        open.putExtra(GalleryActivity.FILEPATH, work);
        open.setData(Uri.fromFile(new File(work)));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        ((View) ReflectionHelpers.getField(share, "mCheckImageView")).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(share).getNextStartedActivityForResult();
        assertFalse(asked.intent.getBooleanExtra("isEmoji", true));
        shadowOf(share).receiveResult(asked.intent, Activity.RESULT_OK,
                pick(asked.intent, other, R.id.imageview, R.id.crazy_rl));
        // The picked path comes back to the share screen as a file URI.
        assertEquals(Uri.fromFile(new File(other)), ReflectionHelpers.getField(share, "mUriData"));

        ActivityController<PreShareActivity> c = Robolectric.buildActivity(PreShareActivity.class,
                PreShareActivityTest.open(gif)).setup().windowFocusChanged(true);
        c.get().findViewById(R.id.top_rl).performClick();
        asked = shadowOf(c.get()).getNextStartedActivityForResult();
        // The pre-share screen asks with request code 10, and pick answers with the second GIF.
        assertEquals(10, asked.requestCode);
        shadowOf(c.get()).receiveResult(asked.intent, Activity.RESULT_OK,
                pick(asked.intent, gif2, R.id.emoji_image, R.id.emoji_rl));
        // Focus is given again after the result, as when a device returns to the screen, before
        // the shown frame is checked.
        c.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The GIF view shows the green frame, the only frame of the newly picked GIF.
        assertEquals(0x00FF00, PreShareActivityTest.shown((GifView) c.get().findViewById(R.id.gifview)));
    }
}
