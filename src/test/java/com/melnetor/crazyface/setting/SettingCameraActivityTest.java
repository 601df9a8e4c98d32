/*
 * Tests the camera calibration screen against a shadowed camera. Helpers register back and front
 * cameras with their mount angles, start the screen from a settings row, and play the display's
 * part by calling its surface callbacks by hand. Tests then press the adjust and ok buttons, read
 * the preview angle from the shadow and read the stored corrections from config_pref. The shadow's
 * busy flag is static and shared by every test in the class, so the test that sets it clears it in
 * a finally block.
 */
package com.melnetor.crazyface.setting;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.JpegCameraShadow;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.util.CameraHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SettingCameraActivityTest.DeviceCamera.class)
public class SettingCameraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so a test can drive the same screen through pause, stop, restart and resume
     * after open has returned.
     */
    private ActivityController<SettingCameraActivity> controller;

    /** A device's camera: the preview turns, the mount angle in its CameraInfo stays (ShadowCamera sets it). */
    @Implements(Camera.class)
    public static class DeviceCamera extends JpegCameraShadow {
        /**
         * When set, every open fails; the flag is static, so it stays set across screens until it
         * is cleared.
         */
        static boolean busy;
        private int mDisplayOrientation;

        @Implementation
        protected static Camera open(int cameraId) {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        @Override
        protected void setDisplayOrientation(int degrees) {
            // Keeps the angle the screen sets so tests can read what the preview shows, while the
            // CameraInfo mount angle stays as registered.
            mDisplayOrientation = degrees;
        }

        @Override
        public int getDisplayOrientation() {
            return mDisplayOrientation;
        }
    }

    /**
     * Registers a camera id with its facing and mount angle in ShadowCamera's table, which the
     * screens read when they count and open cameras.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The intent the settings row starts (both rows shown with two cameras). */
    private Intent rowIntent(int row) {
        // Adds both cameras so the front-camera row is visible, which the assert guards before the
        // row is clicked.
        TestSupport.freshConfig();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.front_camera_rl).getVisibility());
        TestSupport.click(s.findViewById(row));
        return shadowOf(s).getNextStartedActivity();
    }

    /** Opens the screen and plays the display's part: its surface is made and sized. */
    private SettingCameraActivity open(Intent intent) {
        // Released first so each new screen starts from an empty CameraHolder instead of one left
        // by an earlier screen in the same test.
        CameraHolder.instance().release();
        controller = Robolectric.buildActivity(SettingCameraActivity.class, intent).setup();
        // Idles so work posted during setup has run before the surface arrives.
        shadowOf(Looper.getMainLooper()).idle();
        SettingCameraActivity a = controller.get();
        surface(a);
        return a;
    }

    /** The display makes the screen's surface and sizes it. */
    private static void surface(SettingCameraActivity a) {
        // The surface view is the first child of view_rl, and its holder is passed to the screen's
        // own callbacks.
        SurfaceHolder holder = ((SurfaceView) ((ViewGroup) a.findViewById(R.id.view_rl)).getChildAt(0)).getHolder();
        a.surfaceCreated(holder);
        // 480 by 640 is a portrait surface; the preview size picked from it shows up later as
        // AppConfig.previewWidth 640.
        a.surfaceChanged(holder, 0, 480, 640);
    }

    private static DeviceCamera camera(SettingCameraActivity a) {
        // Reaches the framework Camera through mCameraDevice and its mCamera field, then takes its
        // DeviceCamera shadow so the test can read the angle the screen set.
        Object proxy = ReflectionHelpers.getField(a, "mCameraDevice");
        return Shadow.extract(ReflectionHelpers.getField(proxy, "mCamera"));
    }

    @Test
    public void rearCameraPreviewAndPictureCorrectionsAreStored() {
        Intent intent = rowIntent(R.id.after_camera_rl);
        // The rear row sets camera_front to false; true is the default here, so a missing extra
        // fails.
        assertFalse(intent.getBooleanExtra("camera_front", true));
        SettingCameraActivity a = open(intent);
        DeviceCamera cam = camera(a);
        assertTrue(cam.isPreviewing());
        // With no saved correction, the preview follows the rear mount angle of 90.
        assertEquals(90, cam.getDisplayOrientation());
        a.findViewById(R.id.check_adjust).performClick();
        // Each adjust turns the preview another 90 degrees: 90, then 180, then 270.
        assertEquals(180, cam.getDisplayOrientation());
        a.findViewById(R.id.check_adjust).performClick();
        assertEquals(270, cam.getDisplayOrientation());
        a.findViewById(R.id.check_ok).performClick();
        SharedPreferences prefs = app.getSharedPreferences("config_pref", 0);
        // The stored correction is relative to the mount: 270 shown minus 90 mounted gives 180.
        assertEquals(180, prefs.getInt("preview_correct0", -1));
        // After ok the screen moves on to its picture step, where the shutter row is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_rl).getVisibility());

        // The next picture taken is a 640 by 480 JPEG.
        JpegCameraShadow.jpeg = JpegCameraShadow.photo(640, 480);
        a.findViewById(R.id.camera_icon).performClick();
        ImageView picture = (ImageView) a.findViewById(R.id.image_icon);
        assertEquals(View.VISIBLE, picture.getVisibility());
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // The picture is shown at its decoded size of 640 by 480.
        assertEquals(640, shown.getWidth());
        assertEquals(480, shown.getHeight());
        a.findViewById(R.id.check_adjust).performClick();
        a.findViewById(R.id.check_ok).performClick();
        // One adjust on the picture, starting from 0, stores 90 for camera 0.
        assertEquals(90, prefs.getInt("picture_correct0", -1));
        assertEquals(app.getString(R.string.setting_after_camera_success), ShadowToast.getTextOfLatestToast());
        // The success toast ends the calibration and closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void frontCameraIsOfferedWithTwoCamerasAndCalibratedMirrored() {
        TestSupport.freshConfig();
        // With only the back camera registered, the front row stays hidden.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        SettingActivity one = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, one.findViewById(R.id.front_camera_rl).getVisibility());

        Intent intent = rowIntent(R.id.front_camera_rl);
        assertTrue(intent.getBooleanExtra("camera_front", false));
        // A saved front correction of 270 must be applied when the screen opens.
        AppConfig.getInstance().setPreviewCorrect(1, 270);
        SettingCameraActivity a = open(intent);
        DeviceCamera cam = camera(a);
        assertEquals(0, cam.getDisplayOrientation()); // (360 - 270) + the saved 270
        // One adjust moves the correction from 270 to 0, wrapping at 360, so the shown angle
        // becomes 90 plus 0, which is 90, and 0 is stored.
        a.findViewById(R.id.check_adjust).performClick();
        assertEquals(90, cam.getDisplayOrientation());
        a.findViewById(R.id.check_ok).performClick();
        SharedPreferences prefs = app.getSharedPreferences("config_pref", 0);
        assertEquals(0, prefs.getInt("preview_correct1", -1));

        JpegCameraShadow.jpeg = JpegCameraShadow.photo(640, 480);
        a.findViewById(R.id.camera_icon).performClick();
        float[] m = new float[9];
        ((ImageView) a.findViewById(R.id.image_icon)).getImageMatrix().getValues(m);
        // A negative x scale in the image matrix means the front picture is shown mirrored.
        assertTrue(m[Matrix.MSCALE_X] < 0);
        a.findViewById(R.id.check_ok).performClick();
        // Confirmed without adjusting, so the front picture correction stays 0.
        assertEquals(0, prefs.getInt("picture_correct1", -1));
        assertEquals(app.getString(R.string.setting_front_camera_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePreviewComesBackAfterHomeAndACameraWithoutFourThreeSizesOpens() throws Exception {
        Intent intent = rowIntent(R.id.after_camera_rl);
        SettingCameraActivity a = open(intent);
        // The 480 by 640 surface gets a 640-wide preview from the camera's default size list.
        assertEquals(640, AppConfig.getInstance().previewWidth);
        // Home and back: the surface goes with the window and is made again.
        controller.pause().stop();
        // The destroy callback is sent by hand, as the window would on going home, before the
        // activity comes back.
        a.surfaceDestroyed(null);
        controller.restart().resume();
        surface(a);
        // A fresh surface must restart the preview on the same screen.
        assertTrue(camera(a).isPreviewing());
        // Confirms the preview step so the picture step runs on the restored camera.
        a.findViewById(R.id.check_ok).performClick();
        JpegCameraShadow.jpeg = JpegCameraShadow.photo(640, 480);
        a.findViewById(R.id.camera_icon).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_icon).getVisibility());

        // A device that lists only 16:9 preview sizes keeps its own size.
        Camera device = Camera.open(0);
        // The parameters come from a camera opened and released at once, and the test counts on
        // the edits below reaching the next screen's open, as the 1280 check confirms.
        Camera.Parameters params = device.getParameters();
        device.release();
        String sizes = params.get("preview-size-values");
        params.set("preview-size-values", "1280x720,1920x1080");
        params.setPreviewSize(1280, 720);
        // A throw on a thread other than the test's would not fail the test by itself, so the
        // default handler records it in crash[0] instead.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            a = open(intent);
            assertEquals(null, crash[0]);
            assertTrue(camera(a).isPreviewing());
            // No 4:3 size is offered, so the camera's own 1280 by 720 is kept.
            assertEquals(1280, AppConfig.getInstance().previewWidth);
        } finally {
            // Restores the handler, the size list and 640 by 480 so later tests see the default
            // camera.
            Thread.setDefaultUncaughtExceptionHandler(before);
            params.set("preview-size-values", sizes);
            params.setPreviewSize(640, 480);
        }
    }

    @Test
    public void aCameraThatCannotOpenShowsTheFailureAndCloses() throws Exception {
        // Every open now throws, so the screen's open thread fails.
        DeviceCamera.busy = true;
        try {
            Intent intent = rowIntent(R.id.after_camera_rl);
            CameraHolder.instance().release();
            SettingCameraActivity a = Robolectric.buildActivity(SettingCameraActivity.class, intent).setup().get();
            ((Thread) ReflectionHelpers.getField(a, "mCameraOpenThread")).join(5000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.camera_start_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        } finally {
            // Cleared even when an assertion fails, since the static flag would otherwise break
            // later tests.
            DeviceCamera.busy = false;
        }
    }
}
