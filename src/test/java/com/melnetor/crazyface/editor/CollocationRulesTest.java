/*
 * Drives the collocation page of the face editor with synthetic touches and checks the results on
 * the Composer and WidgetCtrlTransList singletons. Each test starts the editor through the static
 * helpers imported from FaceEditorActivityTest (start, openCollocation, idle, touch, tapTile).
 * find maps a composition pixel that Composer reports as text or face back to view coordinates.
 * two builds the two-pointer events for pinch and turn gestures. Widget state is read through
 * reflection on private fields and methods, so renaming them breaks these tests at run time.
 */
package com.melnetor.crazyface.editor;

import android.app.Dialog;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnetor.crazyface.R;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.WidgetCtrlTransList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.melnetor.crazyface.editor.FaceEditorActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The collocation page's text, sticker and face gestures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollocationRulesTest {

    /** A view point over a composition pixel for which hit answers true (as DisplayView fits it). */
    static PointF find(View display, boolean text) {
        Composer c = Composer.getInstance();
        // The composition is scaled uniformly to fit the view and centred; a 400x500 composition
        // in a 200x400 view gets s = 0.5, dx = 0 and dy = (400 - 250) / 2 = 75.
        float s = Math.min(display.getWidth() / (float) c.getWidth(), display.getHeight() / (float) c.getHeight());
        float dx = (display.getWidth() - c.getWidth() * s) / 2, dy = (display.getHeight() - c.getHeight() * s) / 2;
        // Scans every fourth row and column, so the hit returned is the topmost row first, then
        // the leftmost point in it.
        for (int y = 0; y < c.getHeight(); y += 4) {
            for (int x = 0; x < c.getWidth(); x += 4) {
                if (text ? c.isPointInText(x, y) : c.isPointInFace(x, y)) {
                    // The point returned lies 4 composition pixels right of and below the hit,
                    // converted through s, dx and dy.
                    return new PointF(dx + (x + 4) * s, dy + (y + 4) * s);
                }
            }
        }
        // Fails the test when nothing in the composition answers the hit test.
        throw new AssertionError("not found");
    }

    static MotionEvent two(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The default pointer id is 0, so only the second pointer needs an id set.
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = x0; pc[0].y = y0; pc[1].x = x1; pc[1].y = y1;
        // Two pointers at the given coordinates; times, meta state, buttons, edge flags, source
        // and flags are 0, and x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void bubbleTextIsEditedThroughItsDialog() throws Exception {
        FaceEditorActivity a = start(1, POINTS).get();
        EditorViewCollocation page = openCollocation(a);
        // Switches to the text tab so that a tap on the bubble opens its editing dialog.
        page.findViewById(R.id.edit_beautify_txt).performClick();
        idle();
        View display = page.findViewById(R.id.editor_display_view);
        PointF p = find(display, true);
        touch(display, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(display, MotionEvent.ACTION_UP, p.x, p.y);
        Dialog d = ShadowDialog.getLatestDialog();
        Composer c = Composer.getInstance();
        TextView info = d.findViewById(R.id.error_txt_info);
        // The counter shows how many of the 50 allowed characters the current text leaves.
        assertEquals(a.getString(R.string.txt_erro_info, 50 - c.getText().length()), info.getText().toString());
        EditText edit = d.findViewById(R.id.edit_txt_info);
        edit.setText("");
        assertEquals(a.getString(R.string.txt_erro_info, 50), info.getText().toString());
        // 55 characters are appended to an empty field, but only 50 are kept, so the counter reads
        // 0.
        edit.getText().append("0123456789012345678901234567890123456789012345678901234");
        assertEquals(50, edit.getText().length());
        assertEquals(a.getString(R.string.txt_erro_info, 0), info.getText().toString());
        edit.setText("Hello there");
        // Confirming writes the field's text into Composer.
        d.findViewById(R.id.dialog_rightbutton).performClick();
        assertEquals("Hello there", c.getText());
    }

    @Test
    public void stickersMoveTurnScaleCopyAndDelete() throws Exception {
        FaceEditorActivity a = start(1, POINTS).get();
        EditorViewCollocation page = openCollocation(a);
        page.findViewById(R.id.edit_beautify_dector_tab).performClick();
        // Places the first sticker, which becomes entry 0 of the list's widgets.
        tapTile(page, 0);
        WidgetCtrlTransList list = WidgetCtrlTransList.getInstance();
        Object w = ((List<?>) ReflectionHelpers.getField(list, "mListWidget")).get(0);
        View display = page.findViewById(R.id.editor_display_view);
        // A drag from the sticker's centre by (20, 10) must move that centre by the same amount,
        // within 0.5.
        float[] centre = ReflectionHelpers.callInstanceMethod(w, "getCenter");
        touch(display, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(display, MotionEvent.ACTION_MOVE, centre[0] + 20, centre[1] + 10);
        touch(display, MotionEvent.ACTION_UP, centre[0] + 20, centre[1] + 10);
        float[] moved = ReflectionHelpers.callInstanceMethod(w, "getCenter");
        assertEquals(centre[0] + 20, moved[0], 0.5f);
        assertEquals(centre[1] + 10, moved[1], 0.5f);

        // Cloned because the positions are read again after this gesture has moved the icons.
        float[] icons = ((float[]) ReflectionHelpers.getField(w, "mIconPos")).clone();
        float width = ((android.graphics.RectF) ReflectionHelpers.callInstanceMethod(w, "getBounds")).width();
        // mIconPos holds x,y pairs of the sticker's control icons; dragging the pair at 4 and 5
        // must both turn and scale the sticker.
        touch(display, MotionEvent.ACTION_DOWN, icons[4], icons[5]);
        touch(display, MotionEvent.ACTION_MOVE, icons[4] + 15, icons[5] - 10);
        touch(display, MotionEvent.ACTION_UP, icons[4] + 15, icons[5] - 10);
        float[] corners = ReflectionHelpers.callInstanceMethod(w, "getCorners");
        // The turn shows as corner values 1 and 3 no longer matching, and the scale as a changed
        // bounds width.
        assertNotEquals(corners[1], corners[3], 0.5f);
        assertNotEquals(width, ((android.graphics.RectF) ReflectionHelpers.callInstanceMethod(w, "getBounds")).width(), 0.5f);

        icons = (float[]) ReflectionHelpers.getField(w, "mIconPos");
        // A tap on the icon at pair 2 and 3 copies the sticker, giving a second widget.
        touch(display, MotionEvent.ACTION_DOWN, icons[2], icons[3]);
        touch(display, MotionEvent.ACTION_UP, icons[2], icons[3]);
        assertEquals(2, list.getCount());
        Object copy = ((List<?>) ReflectionHelpers.getField(list, "mListWidget")).get(1);
        icons = (float[]) ReflectionHelpers.getField(copy, "mIconPos");
        // A tap on the copy's icon at pair 0 and 1 deletes it, leaving one widget.
        touch(display, MotionEvent.ACTION_DOWN, icons[0], icons[1]);
        touch(display, MotionEvent.ACTION_UP, icons[0], icons[1]);
        assertEquals(1, list.getCount());
    }

    @Test
    public void twoFingersMoveScaleTurnTheFaceAndADoubleTapResets() throws Exception {
        FaceEditorActivity a = start(1, POINTS).get();
        EditorViewCollocation page = openCollocation(a);
        View display = page.findViewById(R.id.editor_display_view);
        PointF p = find(display, false);
        Object face = ReflectionHelpers.getField(Composer.getInstance(), "mFaceComposer");
        // One finger lands on the face; the second joins so the fingers are 100 apart on a level
        // line and then move to (100,200) and (205,215). That is a distance of about 106.1 (scale
        // about 1.06 > 1.01) and a turn of about 8.1 degrees. The midpoint moves from (150,200) to
        // (152.5,207.5), so the offset is nonzero.
        display.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // The pointer index 1 shifted into the action's index bits marks the second finger going
        // down.
        display.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        display.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 100, 200, 205, 215));
        display.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 205, 215));
        display.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
        assertTrue((float) ReflectionHelpers.callInstanceMethod(face, "getFaceScale") > 1.01f);
        assertTrue((float) ReflectionHelpers.callInstanceMethod(face, "getFaceRotate") > 1f);
        assertNotEquals(0, ((android.graphics.Point) ReflectionHelpers.callInstanceMethod(face, "getFaceOffset")).x);

        // The face has moved, so the hit point is searched again before the double tap.
        p = find(display, false);
        // Two taps in a row on the face act as a double tap, which must reset the scale to 1 and
        // the turn to 0.
        for (int i = 0; i < 2; i++) {
            touch(display, MotionEvent.ACTION_DOWN, p.x, p.y);
            touch(display, MotionEvent.ACTION_UP, p.x, p.y);
        }
        assertEquals(1f, (float) ReflectionHelpers.callInstanceMethod(face, "getFaceScale"), 0.001f);
        assertEquals(0f, (float) ReflectionHelpers.callInstanceMethod(face, "getFaceRotate"), 0.001f);
    }
}
