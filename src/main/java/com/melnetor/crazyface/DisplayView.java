/*
 * Draws the composer's picture through a centre-fit matrix and then the sticker list on top in
 * plain view coordinates. updateMatrix runs on every draw and every touch, so the matrix and the
 * rects handed to WidgetCtrlTransList always follow the current view and composition sizes. A
 * touch reaches the dispatcher at most twice: first the raw event, then, only if that was not
 * consumed, the first two pointers mapped back through the inverse matrix.
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.WidgetCtrlTransList;
import com.melnetor.crazyface.dispatcher.EventDispatcher;

/**
 * Shows the composition fitted (centred) into the view. The stickers live in view coordinates;
 * the dispatcher gets touches in composition pixels.
 */
public class DisplayView extends View {

	private EventDispatcher mDispatcher = null;
	private Matrix mMatrix = new Matrix();
	private Matrix mInverse = new Matrix();
	/**
	 * Turns on antialiasing and bitmap filtering for everything drawn, including the scaled
	 * composition.
	 */
	private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public DisplayView(Context context) {
		super(context);
	}

	public DisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEventDispatcher(EventDispatcher dispatcher) {
		mDispatcher = dispatcher;
		invalidate();
	}

	/**
	 * Builds the fit matrix and hands the display rects to the sticker list. False while there is
	 * no composition or no size yet.
	 */
	private boolean updateMatrix() {
		Composer composer = Composer.getInstance();
		int w = composer.getWidth();
		int h = composer.getHeight();
		if (w <= 0 || h <= 0 || getWidth() <= 0 || getHeight() <= 0)
			return false;

		RectF bmpRect = new RectF(0, 0, w, h);
		RectF ctrlRect = new RectF(0, 0, getWidth(), getHeight());
		// For a 1000x500 composition in a 500x500 view the scale is 0.5, and the picture lands at
		// (0,125)-(500,375), which becomes imageRect.
		mMatrix.setRectToRect(bmpRect, ctrlRect, Matrix.ScaleToFit.CENTER);
		mMatrix.invert(mInverse);
		RectF imageRect = new RectF();
		mMatrix.mapRect(imageRect, bmpRect);

		// Nothing else sets these, and compose() needs the control rect.
		WidgetCtrlTransList list = WidgetCtrlTransList.getInstance();
		list.setImageDispRect(imageRect);
		list.setCtrlDispRect(ctrlRect);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a dispatcher or a size, nothing is drawn, stickers included.
		if (mDispatcher == null || !updateMatrix())
			return;

		canvas.setDrawFilter(mDrawFilter);
		canvas.save();
		canvas.concat(mMatrix);
		mDispatcher.draw(canvas);
		canvas.restore();

		// Drawn after restore, so stickers use view coordinates and are not scaled with the
		// picture.
		WidgetCtrlTransList.getInstance().draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDispatcher == null)
			return false;

		// The raw event first (stickers); otherwise the pointers in composition pixels.
		if (!mDispatcher.dispatchEvent(event) && updateMatrix()) {
			// With one pointer the second pair stays at 0.
			float[] pts = new float[4];
			int count = Math.min(event.getPointerCount(), 2);
			for (int i = 0; i < count; i++) {
				pts[i * 2] = event.getX(i);
				pts[i * 2 + 1] = event.getY(i);
			}
			mInverse.mapPoints(pts);
			// The real pointer count is passed even above two, though only the first two pairs are
			// filled.
			mDispatcher.dispatchEvent(event.getAction(), event.getPointerCount(), pts);
		}

		// The view always claims the event, so it keeps receiving the rest of the gesture.
		invalidate();
		return true;
	}
}
