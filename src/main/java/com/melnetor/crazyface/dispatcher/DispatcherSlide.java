/*
 * Recognises horizontal slides and presses on the retry button, reporting them through the
 * inherited listeners. A press away from the button snapshots the composed image, which draw lays
 * over the live composition with an alpha that fades as the finger travels. On release the slide
 * is applied, cancelled or treated as a tap. Nothing is handled unless a slide listener is set.
 */
package com.melnetor.crazyface.dispatcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class DispatcherSlide extends EventDispatcher {

	/**
	 * Pixels of horizontal travel before a direction is chosen.
	 */
	private static final float SLIDE_BEGIN_THRESHOLD = 5f;
	/**
	 * Pixels of horizontal distance at release beyond which the slide is applied.
	 */
	private static final float SLIDE_APPLAY_THRESHOLD = 150.0f;
	private float mDownX;
	private float mDownY;
	private boolean mIsSingleTouch = true;
	private boolean mIsBtnRetryTouch = false;
	private OnSlideListener.Direction mDirection = null;
	private Bitmap mBmpTemp = null;
	private Paint  mPntTemp = new Paint();
	
	
	@Override
	public boolean dispatchEvent(MotionEvent event) {
		
		return false;
	}

	@Override
	public boolean dispatchEvent(int action, int pointerCount, float[] pointers) {
		boolean bHandled = false;
		
		if (mSlideListener != null) {
			switch (pointerCount) {
			case 1:
				if (action == MotionEvent.ACTION_DOWN) { // accept single touch
					mIsSingleTouch = true;
				} else if (!mIsSingleTouch) { // do not accept multi-touch
					break;
				}
				
				bHandled = handleSingleTouchEvent(action, pointers);
				break;
			default:
				break;
			}
		}
		
		return bHandled;
	}
	
	private boolean handleSingleTouchEvent(int action, float[] pointers) {
		// Every action counts as handled, so subclasses falling back here get true.
		boolean bHandled = true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = pointers[0];
			mDownY = pointers[1];
			if (mComposer.isPointInRetryButton(mDownX, mDownY)) {
				mIsBtnRetryTouch = true;
				mComposer.setRetryButtonPressed(true);
			} else {
				mBmpTemp = mComposer.compose();
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBtnRetryTouch) {
				if (mComposer.isPointInRetryButton(pointers[0], pointers[1])) {
					if (null != mBtnListener) {
						mBtnListener.onRetryButtonClick();
					}
				}

				mIsBtnRetryTouch = false;
				mComposer.setRetryButtonPressed(false);
			} else {
				// Distance is measured at release: a drag to 200 px that returns to 100 px is
				// cancelled, and a press never moved past 5 px is a tap.
				if (Math.abs(pointers[0] - mDownX) > SLIDE_APPLAY_THRESHOLD) {
					mSlideListener.onSlideEnd(OnSlideListener.Result.APPLY);
				} else if (mDirection == null){
					mSlideListener.onTap();
				}else {
					mSlideListener.onSlideEnd(OnSlideListener.Result.CANCEL);
				}
				mDirection = null;
				mPntTemp.setAlpha(0);
				if (null != mBmpTemp) {
					mBmpTemp.recycle();
					mBmpTemp = null;
				}
			}
			break;
			
		case MotionEvent.ACTION_MOVE:

			if (mIsBtnRetryTouch) {
				// Leaving the button clears its pressed look, but releasing back inside still
				// fires the click.
				if (!mComposer.isPointInRetryButton(pointers[0], pointers[1]))
					mComposer.setRetryButtonPressed(false);
				break;
			}

			float offsetX = pointers[0] - mDownX;
			OnSlideListener.Direction dir = null;
			// Left picks NEXT, right picks PREV; crossing to the other side resets the slide and
			// begins it again.
			if (offsetX < -SLIDE_BEGIN_THRESHOLD) {
				dir = OnSlideListener.Direction.NEXT;
			} else if (offsetX > SLIDE_BEGIN_THRESHOLD) {
				dir = OnSlideListener.Direction.PREV;
			}
			if (null != dir) {
				if (null == mDirection) {
					mDirection = dir;
					mSlideListener.onSlideBegin(mDirection);
				} else if (mDirection != dir) {
					mSlideListener.onSlideReset();
					mDirection = dir; 
					mSlideListener.onSlideBegin(mDirection);
				}

				// Opacity falls from 255 to 0 over 300 px: 127 at 150 px, 0 beyond.
				int alpha = (int) (255f - (Math.abs(offsetX) / 300f) * 255f);
				alpha = alpha < 0 ? 0 : alpha;
				mPntTemp.setAlpha(alpha);
			}
			break;
	
		default:
			break;
		}

		return bHandled;
	}
	
	/**
	 * Reports a cancel only while a snapshot exists, between a press off the button and its
	 * release.
	 */
	public void cancelSlide() {
		mDirection = null;
		mPntTemp.setAlpha(0);
		if (null != mBmpTemp) {
			mBmpTemp.recycle();
			mBmpTemp = null;			
			
			mSlideListener.onSlideEnd(OnSlideListener.Result.CANCEL);
		}
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		mComposer.draw(canvas);
		if (null != mBmpTemp) {
			canvas.drawBitmap(mBmpTemp, 0, 0, mPntTemp);
		}
	}

}
