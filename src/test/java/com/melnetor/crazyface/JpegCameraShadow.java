/*
 * Replaces Camera under Robolectric so that takePicture delivers a preset JPEG, and builds test
 * JPEGs whose two halves differ in colour so turns and mirroring can be told apart.
 */
package com.melnetor.crazyface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/** The device's camera: takePicture hands the jpeg callback the JPEG in {@link #jpeg}. */
@Implements(Camera.class)
public class JpegCameraShadow extends ShadowCamera {
    /**
     * Static and shared across tests: set it before a capture; takePicture passes it along
     * unchanged.
     */
    public static byte[] jpeg;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpegCallback) {
        // The shutter callback, when one is given, fires before the JPEG callback; the raw
        // callback is never called.
        if (shutter != null) {
            shutter.onShutter();
        }
        // Called synchronously inside takePicture with a null camera, so the capture has finished
        // by the time performClick returns.
        jpegCallback.onPictureTaken(jpeg, null);
    }

    /** A w x h JPEG, left half red, right half blue. */
    public static byte[] photo(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        // Clipping to the right half limits the second fill to x from w/2 to w; for w = 600 that
        // is 300 to 599.
        c.clipRect(w / 2, 0, w, h);
        c.drawColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 can soften colours near the split, which is why blue() uses thresholds rather
        // than exact values.
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
