/*
 * Clips the ImageView drawing to a rounded rectangle around where the drawable actually lands,
 * found by mapping its bounds through the image matrix and shifting them by the padding.
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

// Shows a picture fitted into the view with round corners
public class RoundImageView extends ImageView {
	/**
	 * Corner radius in dp, turned into pixels with the display density at each draw: 10 dp at
	 * density 2 is 20 px.
	 */
	private static final float RADIUS_DP = 10;
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setBitmap(Bitmap bmp) {
		setImageBitmap(bmp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		// With no drawable there is nothing to round, so the view draws as usual.
		if (d == null) {
			super.onDraw(canvas);
			return;
		}

		// Clip to the picture's drawn rectangle, not the whole view
		mRect.set(d.getBounds());
		getImageMatrix().mapRect(mRect);
		// The image matrix works inside the padding, so the padding is added to reach view
		// coordinates.
		mRect.offset(getPaddingLeft(), getPaddingTop());
		float r = RADIUS_DP * getResources().getDisplayMetrics().density;
		mPath.reset();
		mPath.addRoundRect(mRect, r, r, Path.Direction.CW);

		// restoreToCount returns to exactly this save level, dropping the clip before later
		// drawing.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
