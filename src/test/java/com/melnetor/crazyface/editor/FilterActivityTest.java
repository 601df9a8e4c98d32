/*
 * Robolectric tests for the filter screen, driven through its thumbnail strip, compare view, lock
 * panel and cancel and confirm buttons. The builder resets the app config and the Composer
 * singleton, gives the composer a male face, chin, hair, background, optional glasses and a text
 * bubble, then builds FilterActivity from an intent with no extras, so the screen works only from
 * that shared composer state. Tests read the private bitmaps "bimap" and "ditbitmap" by reflection
 * and compare them by identity with the bitmap shown in R.id.image_icon. Tests that confirm set
 * external storage to mounted before opening the screen. The last test passes the editor's real
 * intents forward and feeds each screen's result back to the one that started it.
 */
package com.melnetor.crazyface.editor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.CameraActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.TemplateBg;
import com.melnetor.crazyface.composer.TemplateChin;
import com.melnetor.crazyface.composer.TemplateFace;
import com.melnetor.crazyface.composer.TemplateGlasses;
import com.melnetor.crazyface.composer.TemplateHair;
import com.melnetor.crazyface.composer.TemplateText;
import com.melnetor.crazyface.facepoint.FacePointActivity;
import com.melnetor.crazyface.share.EditorShareActivity;
import com.melnetor.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterActivityTest {

    /** Leaves the composer as FaceEditorActivity.process does for a boy and opens the filters as its confirm does. */
    public static FilterActivity openFilters() {
        // setup() takes the activity through create, start and resume, so the strip and the first
        // picture are ready when this returns.
        return filters().setup().get();
    }

    static ActivityController<FilterActivity> filters() {
        return filters(true);
    }

    static ActivityController<FilterActivity> filters(boolean glasses) {
        // The config and the composer are both reset here, so no test sees gender, parts or
        // glasses left over from an earlier test.
        TestSupport.freshConfig();
        AppConfig.getInstance().setGender(1);
        // The singleton is destroyed before getInstance so the parts below go into a new composer
        // rather than one an earlier test filled.
        Composer.destoryInstance();
        Composer c = Composer.getInstance();
        TemplateFace face = new TemplateFace("/dstmale/face");
        c.setFace(face.getImage(), face.getFaceRect(), face.getFaceFeats(), face.getSampleSize());
        c.setChin(TemplateChin.createInstane(-1, 0));
        c.setHair(TemplateHair.createInstane(10001, 0));
        c.setBg(new TemplateBg("/dstmale/bg/base/" + EditorMaleIndex.getPath(6)[0]));
        // Leaving glasses out lets the cancel test check that cancelling brings back a composer
        // with no glasses, not the one the screen worked on.
        if (glasses) {
            c.setGlasses(new TemplateGlasses("/dstgeneral/glasses/" + EditorGeneralIndex.getPath(1)[0]));
        }
        c.setTextBubble(new TemplateText("/dstgeneral/text/" + EditorGeneralIndex.getPath(2)[0]));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class);
        return Robolectric.buildActivity(FilterActivity.class, intent);
    }

    private static Bitmap shown(FilterActivity f) {
        // Throws ClassCastException if the image view holds anything other than a BitmapDrawable,
        // which the tests treat as a failure.
        return ((BitmapDrawable) ((ImageView) f.findViewById(R.id.image_icon)).getDrawable()).getBitmap();
    }

    private static int[] pixels(Bitmap b) {
        // Row-major ARGB values with a stride of one row's width, so two bitmaps of equal size
        // compare element by element.
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    @Test
    public void tapRunsFilterItemZeroShowsOriginalHoldComparesLockedOpensPanel() {
        FilterActivity f = openFilters();
        Bitmap orig = ReflectionHelpers.getField(f, "bimap");
        Bitmap filtered = ReflectionHelpers.getField(f, "ditbitmap");
        LinearLayout strip = f.findViewById(R.id.thumb_list);
        // Eleven filter items are expected, and each must already have its thumbnail drawable once
        // setup returns.
        assertEquals(11, strip.getChildCount());
        for (int i = 0; i < 11; i++) {
            assertNotNull(((ImageView) strip.getChildAt(i).findViewById(R.id.color_item_image)).getDrawable());
        }
        assertSame(orig, shown(f));

        strip.getChildAt(3).performClick();
        // Idling the main looper runs whatever the click posted, so the filtered picture is on
        // screen before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(filtered, shown(f));
        // The filter stand-in hands back the picture it was given, unfiltered.
        assertArrayEquals(pixels(orig), pixels(filtered));
        assertEquals(View.VISIBLE, strip.getChildAt(3).findViewById(R.id.color_item_image_focus1).getVisibility());

        View compare = f.findViewById(R.id.image_icon_complete);
        // The arguments are down time, event time, action, x, y and meta state; holding the
        // compare view shows the original and lifting it shows the filtered one.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertSame(orig, shown(f));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertSame(filtered, shown(f));

        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 shows the original itself, not a filtered copy.
        assertSame(orig, shown(f));

        // Item 2 as the adapter marks it when the online lock is on and it was not unlocked today.
        View locked = strip.getChildAt(2);
        // Making the lock icon visible is what marks the item locked, so the click below opens the
        // lock panel instead of filtering.
        locked.findViewById(R.id.logo_lock_icon).setVisibility(View.VISIBLE);
        locked.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, f.findViewById(R.id.editor_panel_lock).getVisibility());
        // While the panel is open the picture stays the original.
        assertSame(orig, shown(f));
        f.findViewById(R.id.youdao_close_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, f.findViewById(R.id.editor_panel_lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.logo_lock_icon).getVisibility());
        // After the panel closes the item is unlocked and its filter applied; assertSame still
        // holds because the same "ditbitmap" object read at the start is filled again.
        assertSame(filtered, shown(f));
    }

    @Test
    public void aFilterTappedAfterTheScreenCameBackStillShowsThePicture() {
        // The controller is kept so the test can take the screen through stop and start.
        ActivityController<FilterActivity> c = filters().setup();
        FilterActivity f = c.get();
        LinearLayout strip = f.findViewById(R.id.thumb_list);
        strip.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // onStop caches both pictures and frees them; onStart takes them back from the cache.
        c.pause().stop().start().resume();
        strip.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "ditbitmap" is read only after the restart because onStart may hand back different
        // bitmap objects, which would make an earlier read stale.
        Bitmap filtered = ReflectionHelpers.getField(f, "ditbitmap");
        assertSame(filtered, shown(f));
        // The picture shown after the restart still has the original's pixels, so the bitmaps
        // taken back from the cache were not freed.
        assertArrayEquals(pixels(ReflectionHelpers.getField(f, "bimap")), pixels(filtered));
    }

    @Test
    public void cancelRestoresTheComposerThatHadNoGlasses() {
        FilterActivity f = filters(false).setup().get();
        // No looper idle is needed, because isFinishing and the composer's glasses are checked
        // straight after the click.
        f.findViewById(R.id.editor_button_cancel).performClick();
        assertTrue(f.isFinishing());
        assertNull(Composer.getInstance().getGlasses());
        // compose() still yields a picture, so the restored composer has every part it needs.
        assertNotNull(Composer.getInstance().compose());
    }

    /** Summed red and green difference of every 8th pixel. */
    private static long diff(Bitmap a, Bitmap b) {
        // Only every 8th pixel in each direction over b's size is sampled, so a must be at least
        // as large as b, and blue is ignored. Each sample adds 0 to 510.
        long diff = 0;
        for (int y = 0; y < b.getHeight(); y += 8) {
            for (int x = 0; x < b.getWidth(); x += 8) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                diff += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q));
            }
        }
        return diff;
    }

    @Test
    public void closingALockedFilterWhileItsAdLoadsKeepsTheOriginalThatConfirmSaves() throws Exception {
        // Mounted storage lets confirm write its JPEG to the cartoon directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FilterActivity f = openFilters();
        Bitmap avatar = ReflectionHelpers.getField(f, "bimap");
        View locked = ((LinearLayout) f.findViewById(R.id.thumb_list)).getChildAt(2);
        locked.findViewById(R.id.logo_lock_icon).setVisibility(View.VISIBLE);
        locked.performClick();
        // Closed before the ad request answers, so the filter stays locked.
        f.findViewById(R.id.youdao_close_image).performClick();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.logo_lock_icon).getVisibility());
        f.findViewById(R.id.editor_button_confirm).performClick();
        // nextStarted returns the intent confirm started; its FILEPATH extra names the saved JPEG.
        Bitmap saved = BitmapFactory.decodeFile(TestSupport.nextStarted(f).getStringExtra(FilterActivity.FILEPATH));
        long d = diff(avatar, saved);
        // The limit allows an average of 16 per sampled pixel for JPEG error. For example, a
        // 400x400 picture has 50x50 samples, so the limit is 40000; a different picture would go
        // far over it.
        assertTrue("differs by " + d, d < 16L * (saved.getWidth() / 8) * (saved.getHeight() / 8));
    }

    @Test
    public void confirmSavesOneJpegIntoCartoonDirWithItsMediaRowAndOpensShare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FilterActivity f = openFilters();
        Bitmap avatar = ReflectionHelpers.getField(f, "bimap");
        // list() returns null when the directory does not exist yet, which is why the count below
        // treats null as zero.
        String[] before = new File(StorageUtil.CARTOON_DIR).list();
        ((LinearLayout) f.findViewById(R.id.thumb_list)).getChildAt(3).performClick();
        f.findViewById(R.id.editor_button_confirm).performClick();
        Intent share = TestSupport.nextStarted(f);
        assertEquals(EditorShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra(FilterActivity.FILEPATH);
        assertTrue(path, path.startsWith(StorageUtil.CARTOON_DIR + "/"));
        // Exactly one new file appears, so confirm writes once and leaves no extra files.
        assertEquals((before == null ? 0 : before.length) + 1, new File(StorageUtil.CARTOON_DIR).list().length);
        // The JPEG is the avatar (the filter stand-in's picture), not a blank one.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(avatar.getWidth(), saved.getWidth());
        long diff = diff(avatar, saved);
        assertTrue("differs by " + diff, diff < 16L * (saved.getWidth() / 8) * (saved.getHeight() / 8));
        // The share intent's data is the MediaStore row for the saved image.
        Uri uri = share.getData();
        Cursor cs = f.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID}, null, null, null);
        assertTrue(cs.moveToFirst());
        // GalleryActivity finds the row by CARTOON_DIR's bucket and reads the file it names.
        assertEquals(path, cs.getString(0));
        // The bucket id is the hash code of the lower-cased directory path, which is how
        // GalleryActivity's bucket query can match it.
        assertEquals(StorageUtil.CARTOON_DIR.toLowerCase().hashCode(), cs.getInt(1));
        cs.close();
    }

    @Test
    public void afterSharingPhotoCameraAndHomeLeaveTheEditorTheirWays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The editor starts from gender 1 and the shared test points, and its own confirm builds
        // the intent for the filter screen.
        ActivityController<FaceEditorActivity> ed = FaceEditorActivityTest.start(1, FaceEditorActivityTest.POINTS);
        ed.get().findViewById(R.id.editor_button_confirm).performClick();
        Intent toFilter = TestSupport.nextStarted(ed.get());
        // The filter screen is built from the intent the editor actually sent, not from the
        // builder above.
        FilterActivity f = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        f.findViewById(R.id.editor_button_confirm).performClick();
        Intent toShare = TestSupport.nextStarted(f);

        EditorShareActivity share = Robolectric.buildActivity(EditorShareActivity.class, toShare).setup().get();
        share.findViewById(R.id.share_photo_btn_image).performClick();
        Intent pick = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's answer points back at the saved image, so the share screen goes on to load
        // a real picture.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(toShare.getData()));
        // Up to 2000 rounds, each advancing the main looper 20 ms and sleeping 5 ms of real time
        // so background work can post back, stop once the share screen finishes.
        for (int i = 0; i < 2000 && !share.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // The filter and the editor receive only empty intents, so the three different outcomes
        // below are carried by shared state, not by the result extras.
        shadowOf(f).receiveResult(toShare, Activity.RESULT_OK, new Intent());
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        shadowOf(ed.get()).receiveResult(toFilter, Activity.RESULT_OK, new Intent());
        // After the photo button the editor opens FacePointActivity and finishes, and the picked
        // picture waits in AppConfig, not recycled.
        assertEquals(FacePointActivity.class.getName(), TestSupport.nextStarted(ed.get()).getComponent().getClassName());
        assertTrue(ed.get().isFinishing());
        Bitmap picked = AppConfig.getInstance().getmCamerBitmap();
        assertTrue(picked != null && !picked.isRecycled());

        // Each button gets a new share screen built from the same intent, so only the button
        // tapped differs between the three cases.
        share = Robolectric.buildActivity(EditorShareActivity.class, toShare).setup().get();
        share.findViewById(R.id.share_camera_btn_image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        shadowOf(ed.get()).receiveResult(toFilter, Activity.RESULT_OK, new Intent());
        // After the camera button the same empty result makes the editor open CameraActivity.
        assertEquals(CameraActivity.class.getName(), TestSupport.nextStarted(ed.get()).getComponent().getClassName());

        share = Robolectric.buildActivity(EditorShareActivity.class, toShare).setup().get();
        share.findViewById(R.id.share_home_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        shadowOf(ed.get()).receiveResult(toFilter, Activity.RESULT_OK, new Intent());
        // Idling first means nothing posted after the home result can start an activity unseen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(ed.get()).getNextStartedActivity());
    }
}
