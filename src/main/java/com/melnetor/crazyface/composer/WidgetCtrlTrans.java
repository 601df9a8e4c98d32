/*
 * Keeps one Matrix that maps the sticker bitmap into view coordinates; every move, scale and
 * rotate is post-applied to it, and corners, centre and bounds are read back through it. Icon
 * centres are cached in mIconPos and must be refreshed with ensureCtrlPosition after the matrix
 * changes, because drawing and hit tests use the cache. The owner supplies the picture rect, which
 * also places the sticker once, and the display rect. A single touch picks a mode on ACTION_DOWN
 * that later moves follow; a second finger switches to pinch.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * One sticker with its own transform, in view coordinates. Dragging the body moves it, dragging
 * the handle (bottom-right) rotates and scales it, and the delete (top-left) and copy (top-right)
 * icons call the listener.
 */
public class WidgetCtrlTrans {

	public interface OnButtonClickListener {
		void onDeleteClick(WidgetCtrlTrans w);
		void onCopyClick(WidgetCtrlTrans w);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ROTATE = 2;
	private static final int MODE_DELETE = 3;
	private static final int MODE_COPY = 4;
	private static final int MODE_PINCH = 5;
	/**
	 * Smallest size in view pixels that the sticker's shorter side may shrink to by gestures.
	 */
	private static final float MIN_SIZE = 20f;

	private Bitmap mBmpDisp;
	private Bitmap mBmpCtrl;
	private Bitmap mBmpDel;
	private Bitmap mBmpCpy;
	private Matrix mMatrix = new Matrix();
	private RectF mImagRect = null;
	private RectF mDispRect = null;
	/**
	 * Set by the first picture rect, so later rects only update limits and never move the sticker
	 * again.
	 */
	private boolean mPlaced = false;
	private boolean mShowCtrl = false;
	private boolean mShowFrame = false;
	private OnButtonClickListener mListener = null;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Icon centres: delete, copy, handle.
	private float[] mIconPos = new float[6];
	/**
	 * Chosen on ACTION_DOWN or a second finger and cleared on up, cancel or pointer up; moves act
	 * only on the current mode.
	 */
	private int mMode = MODE_NONE;
	/**
	 * Last positions of up to two pointers; the single-touch path uses only the first pair.
	 */
	private float mLastX0, mLastY0, mLastX1, mLastY1;

	public WidgetCtrlTrans(Bitmap display, Bitmap ctrl, Bitmap del, Bitmap cpy) {
		mBmpDisp = display;
		mBmpCtrl = ctrl;
		mBmpDel = del;
		mBmpCpy = cpy;
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStrokeWidth(2);
		// The display rect is still null here, so the icons sit on the raw corners until one is
		// given.
		ensureCtrlPosition();
	}

	public void setOnDeleteClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}

	/**
	 * The first rect also places the sticker: centred, at most half the picture's size.
	 */
	public void setImagDispRect(RectF rect) {
		mImagRect = rect;
		if (!mPlaced && rect != null) {
			mPlaced = true;
			RectF b = getBounds();
			// A 400x400 sticker in a 600x400 picture gives s = min(300/400, 200/400) = 0.5, so it
			// becomes 200x200; s of 1 or more leaves the size alone.
			float s = Math.min(rect.width() / 2 / b.width(), rect.height() / 2 / b.height());
			if (s < 1)
				scale(s, s);
			float[] c = getCenter();
			// Moves the centre onto the picture's centre after scaling, since scaling about the
			// centre does not move it.
			move(rect.centerX() - c[0], rect.centerY() - c[1]);
		}
		ensureCtrlPosition();
	}

	public void setDisplayRect(RectF rect) {
		mDispRect = rect;
		ensureCtrlPosition();
	}

	public void showCtrl(boolean showCtrl, boolean showFrame) {
		mShowCtrl = showCtrl;
		mShowFrame = showFrame;
	}

	public void scale(float sx, float sy) {
		float[] c = getCenter();
		mMatrix.postScale(sx, sy, c[0], c[1]);
	}

	public void move(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(mBmpDisp, mMatrix, mPaint);
		if (mShowFrame) {
			float[] p = getCorners();
			// Each side is given as a start and end point, the four edges of the mapped corners,
			// so the frame follows rotation.
			canvas.drawLines(new float[] { p[0], p[1], p[2], p[3], p[2], p[3], p[4], p[5],
					p[4], p[5], p[6], p[7], p[6], p[7], p[0], p[1] }, mFramePaint);
		}
		if (mShowCtrl) {
			// Index 0 is the bitmap's top-left corner, 1 its top-right and 2 its bottom-right, as
			// set in ensureCtrlPosition, so the icons turn with the sticker.
			drawIcon(canvas, mBmpDel, 0);
			drawIcon(canvas, mBmpCpy, 1);
			drawIcon(canvas, mBmpCtrl, 2);
		}
	}

	/**
	 * True when the event hits the sticker or continues its gesture.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event with more than one pointer, ACTION_POINTER_UP included, goes to the pinch
		// handling.
		if (event.getPointerCount() > 1)
			return handleMultiTouch(event);

		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMode = MODE_NONE;
			if (mShowCtrl) {
				// Icons are tested before the body, in the order delete, copy, handle, so an icon
				// lying over the body wins.
				if (isOnIcon(mBmpDel, 0, x, y))
					mMode = MODE_DELETE;
				else if (isOnIcon(mBmpCpy, 1, x, y))
					mMode = MODE_COPY;
				else if (isOnIcon(mBmpCtrl, 2, x, y))
					mMode = MODE_ROTATE;
			}
			if (mMode == MODE_NONE && isInBody(x, y))
				mMode = MODE_DRAG;
			mLastX0 = x;
			mLastY0 = y;
			return mMode != MODE_NONE;

		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_NONE)
				return false;
			// A drag moves by the change since the last event, then keeps the centre inside the
			// picture and re-places the icons.
			if (mMode == MODE_DRAG) {
				move(x - mLastX0, y - mLastY0);
				ensureWidgetPosition();
				ensureCtrlPosition();
			} else if (mMode == MODE_ROTATE) {
				rotateScale(x, y);
			}
			mLastX0 = x;
			mLastY0 = y;
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int mode = mMode;
			mMode = MODE_NONE;
			// Delete and copy fire only on ACTION_UP while still over the icon pressed, so sliding
			// off before lifting cancels; ACTION_CANCEL never fires them.
			if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
				if (mode == MODE_DELETE && isOnIcon(mBmpDel, 0, x, y))
					mListener.onDeleteClick(this);
				else if (mode == MODE_COPY && isOnIcon(mBmpCpy, 1, x, y))
					mListener.onCopyClick(this);
			}
			// Also true at the end of a drag or rotate, so the caller treats the whole gesture as
			// consumed.
			return mode != MODE_NONE;
		}
		return false;
	}

	/**
	 * Two fingers anywhere move, scale and rotate the sticker.
	 */
	private boolean handleMultiTouch(MotionEvent event) {
		float x0 = event.getX(0);
		float y0 = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// When pinch was not started by ACTION_POINTER_DOWN, the first move only records
			// positions, so no step uses old last points.
			if (mMode != MODE_PINCH) {
				mMode = MODE_PINCH;
				break;
			}
			// Moves by the shift of the midpoint between the two fingers.
			mMatrix.postTranslate((x0 + x1 - mLastX0 - mLastX1) / 2, (y0 + y1 - mLastY0 - mLastY1) / 2);
			float d0 = distance(mLastX0, mLastY0, mLastX1, mLastY1);
			float[] c = getCenter();
			if (d0 > 0)
				postScale(distance(x0, y0, x1, y1) / d0, c);
			// Turns by the change in angle of the line between the fingers, about the same centre.
			mMatrix.postRotate(angle(x1 - x0, y1 - y0) - angle(mLastX1 - mLastX0, mLastY1 - mLastY0), c[0], c[1]);
			ensureWidgetPosition();
			ensureCtrlPosition();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mMode = MODE_PINCH;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// After one finger lifts the mode is none, so the remaining finger does nothing until
			// it is pressed again.
			mMode = MODE_NONE;
			break;
		}
		mLastX0 = x0;
		mLastY0 = y0;
		mLastX1 = x1;
		mLastY1 = y1;
		return true;
	}

	/**
	 * The handle follows the finger around the sticker's centre.
	 */
	private void rotateScale(float x, float y) {
		float[] c = getCenter();
		// Distances from the centre to the last and current finger: going from 50 to 100 px
		// doubles the size.
		float d0 = distance(c[0], c[1], mLastX0, mLastY0);
		float d1 = distance(c[0], c[1], x, y);
		if (d0 <= 0 || d1 <= 0)
			return;
		postScale(d1 / d0, c);
		mMatrix.postRotate(angle(x - c[0], y - c[1]) - angle(mLastX0 - c[0], mLastY0 - c[1]), c[0], c[1]);
		// Scaling and turning about the centre leave the centre in place, so only the icons need
		// updating.
		ensureCtrlPosition();
	}

	private void postScale(float s, float[] c) {
		// Never shrink below MIN_SIZE, so the sticker can still be grabbed.
		if (s < 1 && mMatrix.mapRadius(Math.min(mBmpDisp.getWidth(), mBmpDisp.getHeight())) * s < MIN_SIZE)
			return;
		mMatrix.postScale(s, s, c[0], c[1]);
	}

	/**
	 * Keeps the sticker's centre inside the picture.
	 */
	public void ensureWidgetPosition() {
		if (mImagRect == null)
			return;
		float[] c = getCenter();
		// Clamps the centre to the picture rect: a centre at (700,50) in (0,100)-(600,500) moves
		// by (-100,+50).
		float x = Math.max(mImagRect.left, Math.min(c[0], mImagRect.right));
		float y = Math.max(mImagRect.top, Math.min(c[1], mImagRect.bottom));
		mMatrix.postTranslate(x - c[0], y - c[1]);
	}

	/**
	 * Moves the sticker's frame inside the display rect where it fits.
	 */
	public void ensureCtrlInDisplay() {
		if (mDispRect == null)
			return;
		RectF b = getBounds();
		float dx = 0;
		float dy = 0;
		// An axis is adjusted only when the sticker fits on it; a sticker larger than the display
		// keeps its position on that axis.
		if (b.width() <= mDispRect.width()) {
			if (b.left < mDispRect.left)
				dx = mDispRect.left - b.left;
			else if (b.right > mDispRect.right)
				dx = mDispRect.right - b.right;
		}
		if (b.height() <= mDispRect.height()) {
			if (b.top < mDispRect.top)
				dy = mDispRect.top - b.top;
			else if (b.bottom > mDispRect.bottom)
				dy = mDispRect.bottom - b.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * Puts the icons on their corners, kept inside the display rect.
	 */
	public void ensureCtrlPosition() {
		float[] p = getCorners();
		setIconPos(0, mBmpDel, p[0], p[1]);
		setIconPos(1, mBmpCpy, p[2], p[3]);
		setIconPos(2, mBmpCtrl, p[4], p[5]);
	}

	@Override
	public WidgetCtrlTrans clone() {
		// The copy shares the bitmaps, rects and listener and starts with the same matrix, so it
		// sits exactly on top of the original; the gesture mode is not copied.
		WidgetCtrlTrans w = new WidgetCtrlTrans(mBmpDisp, mBmpCtrl, mBmpDel, mBmpCpy);
		w.mMatrix.set(mMatrix);
		w.mImagRect = mImagRect;
		w.mDispRect = mDispRect;
		w.mPlaced = mPlaced;
		w.mShowCtrl = mShowCtrl;
		w.mShowFrame = mShowFrame;
		w.mListener = mListener;
		w.ensureCtrlPosition();
		return w;
	}

	private void setIconPos(int i, Bitmap icon, float x, float y) {
		if (mDispRect != null && icon != null) {
			float hw = icon.getWidth() / 2f;
			float hh = icon.getHeight() / 2f;
			// Keeps the whole icon inside the display rect: with a 40 px icon and the display's
			// left edge at 0, the centre is at least 20.
			x = Math.max(mDispRect.left + hw, Math.min(x, mDispRect.right - hw));
			y = Math.max(mDispRect.top + hh, Math.min(y, mDispRect.bottom - hh));
		}
		mIconPos[i * 2] = x;
		mIconPos[i * 2 + 1] = y;
	}

	private void drawIcon(Canvas canvas, Bitmap icon, int i) {
		if (icon != null)
			canvas.drawBitmap(icon, mIconPos[i * 2] - icon.getWidth() / 2f, mIconPos[i * 2 + 1] - icon.getHeight() / 2f, null);
	}

	private boolean isOnIcon(Bitmap icon, int i, float x, float y) {
		// The hit area is the icon's own square centred on its cached position.
		return icon != null && Math.abs(x - mIconPos[i * 2]) <= icon.getWidth() / 2f
				&& Math.abs(y - mIconPos[i * 2 + 1]) <= icon.getHeight() / 2f;
	}

	private boolean isInBody(float x, float y) {
		// Maps the touch back into bitmap space, so a rotated or scaled sticker is hit-tested
		// against its true shape.
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[0] <= mBmpDisp.getWidth() && p[1] >= 0 && p[1] <= mBmpDisp.getHeight();
	}

	private float[] getCorners() {
		float w = mBmpDisp.getWidth();
		float h = mBmpDisp.getHeight();
		float[] p = { 0, 0, w, 0, w, h, 0, h };
		mMatrix.mapPoints(p);
		return p;
	}

	private float[] getCenter() {
		float[] c = { mBmpDisp.getWidth() / 2f, mBmpDisp.getHeight() / 2f };
		mMatrix.mapPoints(c);
		return c;
	}

	private RectF getBounds() {
		RectF b = new RectF(0, 0, mBmpDisp.getWidth(), mBmpDisp.getHeight());
		mMatrix.mapRect(b);
		return b;
	}

	private static float distance(float x0, float y0, float x1, float y1) {
		return (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
	}

	private static float angle(float dx, float dy) {
		// Degrees from atan2 in screen coordinates, where y grows downward, so positive angles
		// turn clockwise, the same way as postRotate.
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}
}
