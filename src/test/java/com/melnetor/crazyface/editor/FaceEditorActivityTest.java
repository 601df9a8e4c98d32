/*
 * Tests FaceEditorActivity under Robolectric with native graphics. start resets the app
 * singletons, puts a drawn test photo and a gender into AppConfig, and launches the editor with
 * face points in its intent. It waits until the photo is recycled, which marks the end of the
 * background setup. The tests then tap tabs and tiles, send touches, and compare Composer state
 * and composed bitmaps, where differing counts changed pixels on a half-resolution grid.
 * CollocationRulesTest imports these static helpers, so a change to them affects both classes.
 */
package com.melnetor.crazyface.editor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.Template;
import com.melnetor.crazyface.composer.WidgetCtrlTransList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceEditorActivityTest {
    // Eyes and mouth of the test photo, laid out as FacePointActivity sends them.
    static final long[] POINTS = {150, 200, 250, 200, 200, 330};

    static Bitmap photo() {
        // A 400x500 white image with a skin-coloured oval, two dark eyes at the positions in
        // POINTS and a red mouth bar centred on (200,330).
        Bitmap b = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(0xFFE8B090);
        c.drawOval(80, 80, 320, 440, p);
        p.setColor(0xFF202020);
        c.drawCircle(150, 200, 18, p);
        c.drawCircle(250, 200, 18, p);
        p.setColor(0xFF901010);
        c.drawRect(160, 320, 240, 340, p);
        return b;
    }

    /** Starts the editor as FacePointActivity does and waits for its background job. */
    static ActivityController<FaceEditorActivity> start(int gender, long[] points) throws Exception {
        TestSupport.freshConfig();
        // Drops the Composer and sticker-list singletons, so no state from an earlier test carries
        // over.
        Composer.destoryInstance();
        WidgetCtrlTransList.destroyInstance();
        AppConfig.getInstance().setGender(gender);
        Bitmap photo = photo();
        AppConfig.getInstance().setmCamerBitmap(photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceEditorActivity.class);
        // A null points array leaves the extra out altogether.
        if (points != null) {
            intent.putExtra("face_new_point", points);
        }
        intent.putExtra("face_chin", false);
        ActivityController<FaceEditorActivity> c = Robolectric.buildActivity(FaceEditorActivity.class, intent).setup();
        // The photo is recycled once the editor's worker is done with it; this waits up to 20 s of
        // real time for that.
        for (int i = 0; i < 2000 && !photo.isRecycled(); i++) {
            Thread.sleep(10);
        }
        // Then runs what the worker posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return c;
    }

    static int differing(Bitmap a, Bitmap b) {
        // Compares every second pixel on each axis, so a 400x500 pair is checked at 200x250 =
        // 50000 points; b must be at least as large as a, or getPixel throws.
        int n = 0;
        for (int y = 0; y < a.getHeight(); y += 2) {
            for (int x = 0; x < a.getWidth(); x += 2) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void buildsTheAvatarWithTheFaceOrKeepsTheTemplateFace() throws Exception {
        // A lone -1 point gives the no-face toast and keeps the template face; that composition is
        // the baseline.
        start(1, new long[]{-1});
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_noface), ShadowToast.getTextOfLatestToast());
        Bitmap bare = Composer.getInstance().compose();

        ShadowToast.reset();
        // Points with both eyes at one spot are rejected too, and the result matches the baseline
        // pixel for pixel.
        start(1, new long[]{200, 200, 200, 200, 200, 330});
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_noface), ShadowToast.getTextOfLatestToast());
        assertEquals(0, differing(bare, Composer.getInstance().compose()));

        ShadowToast.reset();
        // Hair from the previous start of the same gender; a start with valid points must come out
        // with the same hair.
        String hair = Composer.getInstance().getHair().toString();
        start(1, POINTS);
        assertNull(ShadowToast.getLatestToast());
        Composer c = Composer.getInstance();
        assertNotNull(c.getHair());
        assertTrue(c.getChin().toString().contains("caiman_male_chin_thin1"));
        // The male background starts on the first entry of index 6's paths.
        assertTrue(c.getBg().toString().contains(EditorMaleIndex.getPath(6)[0]));
        assertNotNull(c.getGlasses());
        assertNotNull(c.getTextBubble());
        assertEquals(hair, c.getHair().toString());
        // Using the photo's face must change more than 500 of the sampled pixels.
        assertTrue(differing(bare, c.compose()) > 500);
    }

    static void idle() {
        // Advances looper time by 400 ms, running everything posted within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps tile i of the page's strip. */
    static Template tapTile(EditorModeView page, int i) throws Exception {
        // The strip's adapter appears only after its data loads; each round sleeps 20 ms and then
        // runs 400 ms of looper time, for up to 500 rounds.
        for (int k = 0; k < 500 && page.mGridView.getAdapter() == null; k++) {
            Thread.sleep(20);
            idle();
        }
        // Builds a fresh view for tile i instead of finding it in the grid, so tiles off screen
        // can be tapped too; the applied Template is read from that view's tag.
        View tile = page.mGridAdapter.getView(i, null, page.mGridView);
        View icon = tile.findViewById(R.id.color_item_image);
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        idle();
        return (Template) tile.getTag();
    }

    @Test
    public void backgroundTabsListTilesTapAppliesSwipeGoesNext() throws Exception {
        FaceEditorActivity a = start(2, POINTS).get();
        EditorViewBackGround page = a.mEditBackGround;
        Composer c = Composer.getInstance();
        int[] tabs = {R.id.edit_beautify_chin, R.id.edit_beautify_hair, R.id.edit_beautify_eye};
        int[] index = {6, 7, 8};
        // Tabs are visited last to first, so the chin tab (index 6) is the one left open for the
        // swipe below.
        for (int t = 2; t >= 0; t--) {
            page.findViewById(tabs[t]).performClick();
            idle();
            String[] names = EditorFemaleIndex.getPath(index[t]);
            assertEquals(names.length, page.mGridAdapter.getCount());
            // Opening a tab applies its first background.
            assertTrue(c.getBg().toString().endsWith(names[0]));
            Template tapped = tapTile(page, 2);
            assertEquals(tapped, c.getBg());
        }
        Bitmap before = c.compose();
        View display = page.findViewById(R.id.editor_display_view);
        // A leftward drag of 260 pixels across the display steps from the tapped tile 2 to tile 3
        // of index 6.
        touch(display, MotionEvent.ACTION_DOWN, 280, 200);
        touch(display, MotionEvent.ACTION_MOVE, 150, 200);
        touch(display, MotionEvent.ACTION_MOVE, 20, 200);
        touch(display, MotionEvent.ACTION_UP, 20, 200);
        idle();
        assertTrue(c.getBg().toString().endsWith(EditorFemaleIndex.getPath(6)[3]));
        assertTrue(differing(before, c.compose()) > 1000);

        // A slide onto an item whose download failed applies nothing and leaves Go off.
        View failed = page.mGridAdapter.getView(4, null, page.mGridView);
        failed.findViewById(R.id.color_item_image).setTag(24578);
        touch(display, MotionEvent.ACTION_DOWN, 280, 200);
        touch(display, MotionEvent.ACTION_MOVE, 150, 200);
        touch(display, MotionEvent.ACTION_UP, 20, 200);
        idle();
        assertTrue(c.getBg().toString().endsWith(EditorFemaleIndex.getPath(6)[3]));
        assertFalse(a.findViewById(R.id.editor_button_confirm).isEnabled());
    }

    static EditorViewCollocation openCollocation(FaceEditorActivity a) {
        // The dapei button swaps the editor content for the collocation page, which becomes the
        // first child of the content root.
        a.mEditorView.findViewById(R.id.edit_beautify_dapei).performClick();
        idle();
        assertTrue(a.mEditorView instanceof EditorViewCollocation);
        assertEquals(a.mEditorView, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        return (EditorViewCollocation) a.mEditorView;
    }

    @Test
    public void collocationTabsApplyStickersLimitCancelRestoresSureKeeps() throws Exception {
        FaceEditorActivity a = start(1, POINTS).get();
        Composer c = Composer.getInstance();
        String chin = c.getChin().toString();
        EditorViewCollocation page = openCollocation(a);
        // The page opens on a tab whose strip has as many tiles as male index 2 has paths.
        assertEquals(page.mGridAdapter.getCount(), EditorMaleIndex.getPath(2).length);
        assertEquals(tapTile(page, 1), c.getChin());
        page.findViewById(R.id.edit_beautify_hair).performClick();
        assertEquals(tapTile(page, 2), c.getHair());
        page.findViewById(R.id.edit_beautify_eye).performClick();
        assertEquals(tapTile(page, 3), c.getGlasses());
        page.findViewById(R.id.edit_beautify_txt).performClick();
        assertEquals(tapTile(page, 1), c.getTextBubble());
        page.findViewById(R.id.edit_beautify_dector_tab).performClick();
        // Eleven taps against a limit of ten: the last adds nothing and shows the limit toast.
        for (int i = 0; i < 11; i++) {
            tapTile(page, i);
        }
        WidgetCtrlTransList stickers = WidgetCtrlTransList.getInstance();
        assertEquals(10, stickers.getCount());
        assertEquals(a.getString(R.string.edt_tst_stamp_exceed_limit, 10), ShadowToast.getTextOfLatestToast());

        // Cancel undoes everything done on the page, stickers included, and returns to the
        // background page.
        page.findViewById(R.id.editor_panel_cancel).performClick();
        idle();
        assertTrue(a.mEditorView instanceof EditorViewBackGround);
        assertEquals(chin, c.getChin().toString());
        assertEquals(0, stickers.getCount());

        page = openCollocation(a);
        Template kept = tapTile(page, 2);
        // Sure keeps the page's changes when returning.
        page.findViewById(R.id.editor_panel_sure).performClick();
        idle();
        assertTrue(a.mEditorView instanceof EditorViewBackGround);
        assertEquals(kept, c.getChin());
    }

    @Test
    public void holdingBeforeAfterHidesTheOverlaysUntilReleased() throws Exception {
        FaceEditorActivity a = start(1, POINTS).get();
        View ba = a.findViewById(R.id.editor_button_ba);
        // Before/after acts only while held: down hides the overlay panel and shows the label, and
        // up restores both.
        touch(ba, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.editor_panel_overlay).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_label_ba).getVisibility());
        touch(ba, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_panel_overlay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.editor_label_ba).getVisibility());
    }

    @Test
    public void cancelOrBackAsksAndSureLeaves() throws Exception {
        FaceEditorActivity a = start(1, POINTS).get();
        // Cancel and back both open the same confirm dialog; its cancel image closes it, and its
        // sure image finishes the activity.
        a.findViewById(R.id.editor_button_cancel).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.msg_image));
        d.findViewById(R.id.cancel_image).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.sure_image).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void goOpensTheFilterScreen() throws Exception {
        FaceEditorActivity a = start(1, POINTS).get();
        // Lets 450 ms of wall-clock time pass after setup before the confirm click.
        Thread.sleep(450);
        a.findViewById(R.id.editor_button_confirm).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
        // The filter screen is started for a result with request code 1, and a composed image must
        // exist at that point.
        assertEquals(1, started.requestCode);
        assertNotNull(Composer.getInstance().compose());
    }
}
