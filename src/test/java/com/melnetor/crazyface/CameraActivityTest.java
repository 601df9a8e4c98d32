/*
 * Exercises CameraActivity with a front camera registered under id 1 at 270 degrees, plus
 * AppConfig corrections of 180 for the preview and 90 for the picture. open() builds the activity
 * and calls the surface callbacks by hand so the preview starts. camera() reaches the ShadowCamera
 * behind the activity's camera proxy through reflection. Capture tests install JpegCameraShadow to
 * feed a JPEG that is red on the left and blue on the right, then check the bitmap passed on
 * through AppConfig, the copy kept in DCIM/Camera and its media store row. The gallery test covers
 * the pick-result path and checks that the picked photo outlives FacePointActivity.
 */
package com.melnetor.crazyface;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.melnetor.crazyface.editor.RepeatTimeUtils;
import com.melnetor.crazyface.facepoint.FacePointActivity;
import com.melnetor.crazyface.gallery.GalleryActivity;
import com.melnetor.util.CameraHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    @Before
    public void noCameraLeftOpen() {
        // CameraHolder.instance() is shared across tests; releasing it first keeps a camera opened
        // by an earlier test from being held when open() runs.
        CameraHolder.instance().release();
    }

    /** Opens the screen with a front camera mounted at 270 degrees and its surface ready. */
    private CameraActivity open() {
        // The config is reset before the camera id and the corrections are written into it below.
        TestSupport.freshConfig();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        // Id 1 here must match the cameraId set on the next line.
        ShadowCamera.addCameraInfo(1, info);
        AppConfig.getInstance().cameraId = 1;
        AppConfig.getInstance().setPreviewCorrect(1, 180);
        AppConfig.getInstance().setPictureCorrect(1, 90);
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceHolder holder = ((SurfaceView) a.findViewById(R.id.camera_panel_viewfinder)).getHolder();
        // Robolectric does not create the surface itself, so the callbacks are called directly
        // with a 320 x 240 size to start the preview.
        a.surfaceCreated(holder);
        a.surfaceChanged(holder, 0, 320, 240);
        return a;
    }

    private static ShadowCamera camera(CameraActivity a) {
        // The activity's mCameraDevice holds a proxy whose mCamera field is the Camera; its shadow
        // is pulled out from there. Both field names must match the classes.
        Object proxy = ReflectionHelpers.getField(a, "mCameraDevice");
        return Shadow.extract(ReflectionHelpers.getField(proxy, "mCamera"));
    }

    /**
     * The bounds allow for JPEG compression: a blue pixel passes, a red one fails on both tests.
     */
    static boolean blue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }

    @Test
    public void emptyPictureOfTheHostCameraFailsAndStays() {
        CameraActivity a = open();
        ShadowCamera cam = camera(a);
        assertTrue(cam.isPreviewing());
        // front: (360 - 270) % 360 = 90, plus the preview correction 180
        assertEquals(270, cam.getDisplayOrientation());
        // Without JpegCameraShadow, capture must fail: a failure toast, no next screen, the
        // activity stays open and the preview keeps running.
        a.findViewById(R.id.camera_btn_smartshot).performClick();
        assertEquals(a.getString(R.string.camera_capture_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertTrue(cam.isPreviewing());
    }

    @Test
    @Config(shadows = JpegCameraShadow.class)
    public void captureGoesTurnedAndScaledToFacePoint() throws Exception {
        // Set before open(), so the takePicture that follows the click hands over a 2048 x 1536
        // image.
        JpegCameraShadow.jpeg = JpegCameraShadow.photo(2048, 1536);
        CameraActivity a = open();
        a.findViewById(R.id.camera_btn_smartshot).performClick();
        Intent next = TestSupport.nextStarted(a);
        assertEquals(FacePointActivity.class.getName(), next.getComponent().getClassName());
        // The camera screen leaves, so closing the editor returns home.
        assertTrue(a.isFinishing());
        // 1024 px at most, mirrored (front camera), then turned 90: the blue right half is on top.
        Bitmap bmp = AppConfig.getInstance().getmCamerBitmap();
        // Worked numbers: 2048 x 1536 is scaled so its longer side is 1024, giving 1024 x 768; the
        // 90-degree turn swaps this to 768 wide and 1024 high. The samples use the middle column,
        // x = 384, near the top (y = 100) and near the bottom (y = 900).
        assertEquals(768, bmp.getWidth());
        assertEquals(1024, bmp.getHeight());
        assertTrue(blue(bmp.getPixel(384, 100)));
        assertFalse(blue(bmp.getPixel(384, 900)));

        // Built from the very intent the camera screen started, so FacePointActivity shows the
        // bitmap left in AppConfig.
        FacePointActivity fp = Robolectric.buildActivity(FacePointActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) fp.findViewById(R.id.face_display_view)).getDrawable()).getBitmap();
        assertEquals(1024, shown.getHeight());
        assertTrue(blue(shown.getPixel(384, 100)));
    }

    private static File cameraFolder() {
        // The public DCIM directory's Camera folder, where the original photo is expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    @Test
    @Config(shadows = JpegCameraShadow.class)
    public void saveOriginalKeepsTheTakenPhotoInTheCameraFolderOnlyWhenOn() throws Exception {
        // Storage must be mounted for the original to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JpegCameraShadow.jpeg = JpegCameraShadow.photo(600, 400);
        CameraActivity a = open();
        // Turned on after open(), so the setting is read at capture time, not when the screen
        // opens.
        AppConfig.getInstance().setSaveOriginalOn(true);
        a.findViewById(R.id.camera_btn_smartshot).performClick();
        assertNotNull(TestSupport.nextStarted(a));
        String[] saved = cameraFolder().list();
        assertEquals(1, saved.length);
        Bitmap photo = BitmapFactory.decodeFile(new File(cameraFolder(), saved[0]).getPath());
        // At 600 x 400 the photo is under 1024 on both sides, so it is not scaled; the turn makes
        // it 400 wide.
        assertEquals(400, photo.getWidth()); // as taken: mirrored and turned, before the face points
        // The saved file must also be registered in the media store; the first row's DATA column
        // is the file's path.
        Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(new File(cameraFolder(), saved[0]).getPath(), c.getString(0));
        c.close();
        // It is not one of the works.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.edit_null_data).getVisibility());

        // Released by hand before reopening, as the @Before method does between tests.
        CameraHolder.instance().release();
        a = open();
        AppConfig.getInstance().setSaveOriginalOn(false);
        a.findViewById(R.id.camera_btn_smartshot).performClick();
        assertNotNull(TestSupport.nextStarted(a));
        // The count stays at 1: with the setting off, a second capture writes nothing there.
        assertEquals(1, cameraFolder().list().length);
    }

    @Test
    public void galleryPickReachesFacePointAndOutlivesIt() throws Exception {
        // No surface callbacks are run and freshConfig comes after the build, since the gallery
        // path needs no preview.
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        TestSupport.freshConfig();
        AppConfig.getInstance().setSaveOriginalOn(true);
        a.findViewById(R.id.camera_btn_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JpegCameraShadow.photo(600, 400));
        }
        // The picked file's URI comes back as the result, and is expected to become the data of
        // the FacePointActivity intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FacePointActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), next.getData());
        assertTrue(a.isFinishing());
        // A picked photo is already on the device: "save original" (on) does not save it again.
        assertNull(cameraFolder().list());

        ActivityController<FacePointActivity> fp = Robolectric.buildActivity(FacePointActivity.class, next).setup();
        Bitmap shown = ((BitmapDrawable) ((ImageView) fp.get().findViewById(R.id.face_display_view)).getDrawable()).getBitmap();
        // The picked photo keeps its 600 width and orientation, so x = 500 falls in the blue right
        // half.
        assertEquals(600, shown.getWidth());
        assertTrue(blue(shown.getPixel(500, 200)));
        // The editor reads the photo from AppConfig after this screen is gone.
        ReflectionHelpers.setStaticField(RepeatTimeUtils.class, "lastTimeInMillis", 0L);
        fp.get().findViewById(R.id.adjust_btn_boy).performClick();
        // The editor is taken through pause, stop and destroy before the AppConfig bitmap is
        // checked.
        fp.pause().stop().destroy();
        Bitmap kept = AppConfig.getInstance().getmCamerBitmap();
        // The bitmap must not be recycled and must keep its pixels after the editor is destroyed.
        assertFalse(kept.isRecycled());
        assertTrue(blue(kept.getPixel(500, 200)));

        // A URI to a file that does not exist; only create() runs, which must show the
        // invalid-file toast and finish the activity.
        Intent bad = new Intent(a, FacePointActivity.class).setData(Uri.fromFile(new File(file + ".none")));
        FacePointActivity failed = Robolectric.buildActivity(FacePointActivity.class, bad).create().get();
        assertEquals(a.getString(R.string.invalide_file), ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }
}
