/*
 * Draws a zoomed copy of the display ImageView's picture inside a circle while a drag is in
 * progress. The owner forwards touches to DispachTouchEvent, which stores the point and toggles
 * showing. onDraw then moves the canvas so that the touched point lands at the circle's centre at
 * twice the size, drawing the picture through the display view's own image matrix. The marker
 * bitmap is drawn centred over it, and a white ring outlines the circle.
 */
package com.melnetor.crazyface.facepoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a magnified circle of the display view's picture around the point of the dragged marker,
 * with the marker in its centre. The circle sits in the top-left corner, or in the top-right one
 * while the point is under the left one.
 */
public class MagnifierView extends View {
	private static final float ZOOM = 2.0f;

	private ImageView mDisplayView;
	private Bitmap mCircleBmp;
	private boolean mShow = false;
	private float mX;
	private float mY;
	private int mRadius;
	private int mMargin;
	private Path mClip = new Path();
	private Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MagnifierView(Context ctx, int screenHeight) {
		super(ctx);
		// Example: a screen height of 1920 gives a radius of 192 and, by integer division, a
		// margin of 38.
		mRadius = screenHeight / 10;
		mMargin = mRadius / 5;
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(3);
		mBorder.setColor(Color.WHITE);
	}

	public void setDisplayView(ImageView view) {
		mDisplayView = view;
	}

	public void setCircleResource(Bitmap bmp) {
		mCircleBmp = bmp;
	}

	/**
	 * Always true, so the caller keeps getting the rest of the drag.
	 */
	public boolean DispachTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mShow = true;
			mX = event.getX();
			mY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mShow = false;
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mShow || mDisplayView == null)
			return;
		float cx = mMargin + mRadius;
		float cy = mMargin + mRadius;
		// The circle moves right when the point falls inside the square that reaches one margin
		// past the circle; with the numbers above, that is when both x and y are below 460.
		if (mX < cx + mRadius + mMargin && mY < cy + mRadius + mMargin)
			cx = getWidth() - mMargin - mRadius;

		canvas.save();
		mClip.reset();
		mClip.addCircle(cx, cy, mRadius, Path.Direction.CW);
		canvas.clipPath(mClip);
		canvas.drawColor(Color.BLACK);
		Drawable d = mDisplayView.getDrawable();
		if (d != null) {
			canvas.save();
			canvas.translate(cx, cy);
			canvas.scale(ZOOM, ZOOM);
			// These steps apply to the picture in reverse order. The image matrix maps it into the
			// display view, the view's left and top shift it, (mX, mY) moves to the origin,
			// doubling enlarges it, and the first translate puts the origin at the circle's
			// centre.
			canvas.translate(-mX + mDisplayView.getLeft(), -mY + mDisplayView.getTop());
			canvas.concat(mDisplayView.getImageMatrix());
			d.draw(canvas);
			canvas.restore();
		}
		if (mCircleBmp != null && !mCircleBmp.isRecycled())
			canvas.drawBitmap(mCircleBmp, cx - mCircleBmp.getWidth() / 2f,
					cy - mCircleBmp.getHeight() / 2f, null);
		canvas.restore();
		// Drawn after restore so the ring is not clipped; inside the clip, half of the stroke
		// would be cut off.
		canvas.drawCircle(cx, cy, mRadius, mBorder);
	}
}
