/*
 * Holds the shared composer and the listeners for subclass touch handlers, plus the last pointer
 * positions that getScale and getRotate compare against. Subclasses must store the current
 * pointers in mLastX0 to mLastY1 after each step, or these helpers measure against old values.
 * draw only lets the composer paint.
 */
package com.melnetor.crazyface.dispatcher;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.melnetor.crazyface.composer.Composer;

/**
 * Base of the editor's touch handlers. DisplayView first offers the raw event (view
 * coordinates), then the pointers mapped into composition pixels.
 */
public abstract class EventDispatcher {

	protected Composer mComposer = Composer.getInstance();
	protected OnSlideListener mSlideListener = null;
	protected OnButtonClickListener mBtnListener = null;

	protected float mLastX0, mLastY0, mLastX1, mLastY1;

	public void setOnSlideListener(OnSlideListener listener) {
		mSlideListener = listener;
	}

	public void setButtonClickListener(OnButtonClickListener listener) {
		mBtnListener = listener;
	}

	public abstract boolean dispatchEvent(MotionEvent event);

	/**
	 * pointers = {x0, y0, x1, y1} in composition pixels.
	 */
	public abstract boolean dispatchEvent(int action, int pointerCount, float[] pointers);

	public void draw(Canvas canvas) {
		mComposer.draw(canvas);
	}

	/**
	 * Ratio of the current finger distance to the last one.
	 */
	protected float getScale(float x0, float y0, float x1, float y1) {
		float last = distance(mLastX0, mLastY0, mLastX1, mLastY1);
		// Two fingers at the same spot give no ratio, so 1 means no scaling.
		if (last == 0)
			return 1f;
		return distance(x0, y0, x1, y1) / last;
	}

	/**
	 * Angle in degrees from the last finger vector to the current one.
	 */
	protected float getRotate(float x0, float y0, float x1, float y1) {
		double last = Math.atan2(mLastY1 - mLastY0, mLastX1 - mLastX0);
		double curr = Math.atan2(y1 - y0, x1 - x0);
		float angle = (float) Math.toDegrees(curr - last);
		// The result is kept within -180 to 180 so the shortest turn is reported: a last angle of
		// 170 and a current one of -170 give -340, corrected to 20.
		if (angle > 180)
			angle -= 360;
		else if (angle < -180)
			angle += 360;
		return angle;
	}

	private static float distance(float x0, float y0, float x1, float y1) {
		return (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
	}
}
