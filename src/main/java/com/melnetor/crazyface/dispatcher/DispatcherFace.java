/*
 * Turns touch points into face edits: one finger on the face drags it, a quick second press on it
 * resets its transform, and two fingers move, scale and rotate it. Single-finger events that miss
 * the face fall through to the inherited slide handling. Once a second finger appears, the
 * remaining finger is ignored until the next press.
 */
package com.melnetor.crazyface.dispatcher;

import android.view.MotionEvent;

public class DispatcherFace extends DispatcherSlide {
	
	/**
	 * Milliseconds between two presses on the face that count as a double tap.
	 */
	private static final int MAX_DOUBLE_CLICK_INTERVAL = 300;
	
	private boolean mIsSingleTouch       = true;
	private boolean mIsDraggingFace = false;
	private long	mLastDonwTime  = 0;

	float[] mTempPoint = new float[4];
	
	public DispatcherFace() {
		
	}

	@Override
	public boolean dispatchEvent(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean dispatchEvent(int action, int pointerCount, float[] pointers) {
		boolean bHandled = false;
		switch (pointerCount) {
		case 1:
			if (action == MotionEvent.ACTION_DOWN) { // accept single touch
				mIsSingleTouch = true;
			} else if (!mIsSingleTouch) { // do not accept multi-touch
				break;
			}
			
			bHandled = handleSingleTouchEvent(action, pointers);
			if (!bHandled) {
				bHandled = super.dispatchEvent(action, pointerCount, pointers);
			}
			
			break;
		case 2:
			// Entering two-finger mode cancels any slide in progress, once per gesture.
			if (mIsSingleTouch == true) {
				mIsSingleTouch = false;
				cancelSlide();
			}
			
			bHandled = handleMultiTouchEvent(action, pointers);
			break;
		default:
			break;
		}

		return bHandled;
	}
	
	private boolean handleSingleTouchEvent(int action, float[] pointers) {
		boolean bHandled = false;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastX0 = pointers[0];
				mLastY0 = pointers[1];
				if (isPointInFace(mLastX0,mLastY0)) {
					mIsDraggingFace = true;
					bHandled = true;
					// Only presses inside the face update the timestamp, so presses elsewhere in
					// between do not break a double tap.
					if (System.currentTimeMillis() - mLastDonwTime < MAX_DOUBLE_CLICK_INTERVAL) {
						mComposer.resetFaceTransform();
					}
					mLastDonwTime = System.currentTimeMillis();
				} else {
					bHandled = false;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				// Offsets are measured from the previous event, so each move adds an increment.
				// The fraction the int cast drops is kept in the last point for the next move.
				float offsetX = pointers[0] - mLastX0;
				float offsetY = pointers[1] - mLastY0;
				if (mIsDraggingFace) {
					mComposer.moveFace((int)offsetX, (int)offsetY);
					bHandled = true;
				}
				
				// Example: last x 10.0 and new x 13.7 give offset 3.7, a move of 3 and a new last
				// x of 13.0; new x 6.3 gives -3.7, a move of -3 and last x 7.0.
				mLastX0 = pointers[0] - offsetX % 1;
				mLastY0 = pointers[1] - offsetY % 1;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsDraggingFace) {
					mIsDraggingFace = false;
					bHandled = true;
				}

				break;
		
			default:
				break;
		}

		return bHandled;
	}

	private boolean handleMultiTouchEvent(int action, float[] pointers) {
	    mIsDraggingFace = false;
		// Masking drops the pointer index bits, so ACTION_POINTER_DOWN matches for either finger.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				float x0 = pointers[0];
				float y0 = pointers[1];
				float x1 = pointers[2];
				float y1 = pointers[3];
				// The move is the mean of both fingers' shifts: 4 px and 2 px move the face 3 px.
				float offsetX = ((x0 - mLastX0) + (x1 - mLastX1)) / 2;
				float offsetY = ((y0 - mLastY0) + (y1 - mLastY1)) / 2;
				mComposer.moveFace((int)offsetX, (int)offsetY);
				
		        float scale = getScale(x0, y0, x1, y1);
				mComposer.scaleFace(scale);

		        float rotate = getRotate(x0, y0, x1, y1);
				mComposer.rotateFace(rotate);
				
				mLastX0 = x0;
				mLastY0 = y0;
				mLastX1 = x1;
				mLastY1 = y1;
				break;
				
			// Both fingers become the baseline for the next move.
			case MotionEvent.ACTION_POINTER_DOWN:
				mLastX0 = pointers[0];
				mLastY0 = pointers[1];
				mLastX1 = pointers[2];
				mLastY1 = pointers[3];
				break;
	
		}

		return true;
	}
	
	private boolean isPointInFace(float x, float y) {
		return mComposer.isPointInFace((int)x, (int)y);
	}
}
