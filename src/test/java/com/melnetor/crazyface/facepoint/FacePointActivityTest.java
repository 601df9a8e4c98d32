/*
 * Robolectric tests for the face-point screen, where two eye markers and a mouth marker sit over a
 * blank 400x300 photo kept in AppConfig. start() resets the config, installs the photo, builds the
 * activity, idles the looper, gives the window focus and idles again, because the markers are
 * placed only once the window has focus. Marker centres are read from their RelativeLayout margins
 * and compared with the default points mapped through the display view's image matrix. Drags are
 * sent as touch events to the display view, and buttons are tapped through a helper that first
 * resets RepeatTimeUtils' stored time.
 */
package com.melnetor.crazyface.facepoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.crazyface.editor.FaceEditorActivity;
import com.melnetor.crazyface.editor.RepeatTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePointActivityTest {
    // The default face of a 400x300 photo: eye1, eye2, mouth centres in photo pixels.
    private static final float[] DEFAULT = {162, 108, 237, 108, 199, 190};

    private static FacePointActivity start() {
        TestSupport.freshConfig();
        AppConfig.getInstance().setmCamerBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacePointActivity.class);
        ActivityController<FacePointActivity> c = Robolectric.buildActivity(FacePointActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // As on a device, the window gets its focus once it has been laid out.
        c.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static float[] centre(View v) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // The centre is the left and top margin plus half the view's size, so this holds only
        // while markers are placed by margins.
        return new float[] {p.leftMargin + v.getWidth() / 2f, p.topMargin + v.getHeight() / 2f};
    }

    private static boolean touch(View v, int action, float x, float y) {
        // The down time is 0 and the event time is now, which is enough for the view's own touch
        // handling.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        return v.dispatchTouchEvent(e);
    }

    private static void click(Activity a, int id) {
        // The static stored time is zeroed before every click, so each tap starts from the same
        // state whatever time an earlier tap left there.
        ReflectionHelpers.setStaticField(RepeatTimeUtils.class, "lastTimeInMillis", 0L);
        a.findViewById(id).performClick();
    }

    @Test
    public void markersSitOnTheDefaultFaceAndDragInsideTheImage() {
        FacePointActivity a = start();
        ImageView display = a.findViewById(R.id.face_display_view);
        Matrix m = display.getImageMatrix();
        float[] expected = DEFAULT.clone();
        m.mapPoints(expected);
        View[] markers = {ReflectionHelpers.getField(a, "mEye1"), ReflectionHelpers.getField(a, "mEye2"),
                ReflectionHelpers.getField(a, "mMouth")};
        for (int i = 0; i < 3; i++) {
            // A width above zero shows the markers were laid out before their centres are
            // compared.
            assertTrue(markers[i].getWidth() > 0);
            float[] c = centre(markers[i]);
            // A tolerance of 2 px allows for margins being whole pixels.
            assertEquals(expected[2 * i], c[0], 2);
            assertEquals(expected[2 * i + 1], c[1], 2);
        }

        View eye = markers[0];
        MagnifierView magnifier = ReflectionHelpers.getField(a, "magniferview");
        float[] c = centre(eye);
        // A down on a marker's centre is taken, so the move below drags that marker.
        assertTrue(touch(display, MotionEvent.ACTION_DOWN, c[0], c[1]));
        // A 12 by 7 px move shifts the marker by the same offset and shows the magnifier while the
        // drag lasts.
        assertTrue(touch(display, MotionEvent.ACTION_MOVE, c[0] + 12, c[1] + 7));
        assertTrue((Boolean) ReflectionHelpers.getField(magnifier, "mShow"));
        float[] moved = centre(eye);
        assertEquals(c[0] + 12, moved[0], 1);
        assertEquals(c[1] + 7, moved[1], 1);
        // Far past the top-left corner: the marker stops at the image's edge.
        touch(display, MotionEvent.ACTION_MOVE, c[0] - 2000, c[1] - 2000);
        RectF shown = new RectF(0, 0, 400, 300);
        m.mapRect(shown);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) eye.getLayoutParams();
        // The clamp holds the marker's top-left margin, not its centre, at the displayed image's
        // left and top edge.
        assertEquals((int) shown.left, p.leftMargin);
        assertEquals((int) shown.top, p.topMargin);
        touch(display, MotionEvent.ACTION_UP, 0, 0);
        // Lifting the finger hides the magnifier.
        assertEquals(false, ReflectionHelpers.getField(magnifier, "mShow"));
        // A touch beside every marker is not taken.
        assertEquals(false, touch(display, MotionEvent.ACTION_DOWN, shown.right - 1, shown.bottom - 1));
    }

    @Test
    public void genderButtonsStartTheEditorWithPhotoPointsBackCancelsLockShowsNoAd() {
        FacePointActivity a = start();
        click(a, R.id.adjust_btn_boy);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FaceEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, AppConfig.getInstance().getGender());
        // The points arrive as longs in photo pixels, eye1, eye2 then mouth as x and y pairs, and
        // match the defaults within 3.
        long[] points = next.getLongArrayExtra("face_new_point");
        for (int i = 0; i < 6; i++) {
            assertEquals(DEFAULT[i], points[i], 3);
        }
        assertTrue(a.isFinishing());

        // Each start builds a new screen on an identical blank photo, so the default points are
        // the same every time.
        a = start();
        click(a, R.id.adjust_btn_back);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        a = start();
        click(a, R.id.adjust_btn_lock);
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_panel_lock).getVisibility());
        // The failure layout shows and the progress bar is hidden, so no ad is loading on this
        // screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.youdao_load_failed_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.youdao_progressbar).getVisibility());
        click(a, R.id.youdao_close_image);
        assertEquals(3, AppConfig.getInstance().getGender());
        // Closing the lock panel sets gender 3 and starts the editor with the same points the boy
        // button sent.
        assertArrayEquals(points, shadowOf(a).getNextStartedActivity().getLongArrayExtra("face_new_point"));
    }
}
