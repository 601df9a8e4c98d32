/*
 * Remembers the resource id passed to setImageResource so the owner can drop the decoded drawable
 * in onPause and decode it again in onResume; the owner has to call those two methods itself.
 * Pictures set any other way leave the id at 0, and then both calls do nothing.
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that keeps only the resource id of its picture: onPause() drops the decoded
 * drawable and onResume() decodes it again.
 */
public class CachedImageView extends ImageView {
	private int mResId = 0;
	/**
	 * True from onPause dropping the drawable until onResume restores it, so repeated pause or
	 * resume calls act only once.
	 */
	private boolean mReleased = false;

	public CachedImageView(Context context) {
		super(context);
	}

	public CachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps each Matrix.ScaleToFit value onto the ImageView scale type that fits the same way;
	 * CENTER, and anything else, becomes FIT_CENTER.
	 */
	public void setScaleToFit(Matrix.ScaleToFit stf) {
		if (stf == Matrix.ScaleToFit.FILL)
			setScaleType(ScaleType.FIT_XY);
		else if (stf == Matrix.ScaleToFit.START)
			setScaleType(ScaleType.FIT_START);
		else if (stf == Matrix.ScaleToFit.END)
			setScaleType(ScaleType.FIT_END);
		else
			setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public void setImageResource(int resId) {
		mResId = resId;
		// A new picture is never in the released state, even if the view was paused before.
		mReleased = false;
		super.setImageResource(resId);
	}

	public void onPause() {
		if (mResId != 0 && !mReleased) {
			mReleased = true;
			super.setImageDrawable(null);
		}
	}

	public void onResume() {
		if (mResId != 0 && mReleased) {
			mReleased = false;
			super.setImageResource(mResId);
		}
	}
}
