/*
 * Draws a looping bitmap sequence scaled to fit the view and shifted down by a progress offset.
 * Whatever falls outside the fitted area is clipped, so the image appears to fill up as progress
 * rises. setResourceId decodes the frames and onSizeChanged supplies the bounds. refreshFitin
 * builds the fit matrix once both exist, and a Handler loop advances mFrameIndex every
 * ANIM_INTERVAL ms.
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class WaterLoadingView extends View {

	private static final int INIT_POSITION 		= 10; //当pos＝0时，将图片变换到position初始位置，将越过的部分Clip
	private static final int ANIM_INTERVAL      = 150; //动画帧间距，ms
	
	private static final int MSG_NEXT_FRAME		= 0x1001;
	
	private Bitmap[] mBmpFrames = null;
	private int mFrameIndex = 0;
	private RectF mRectView = null;
	private RectF mRectFitin = null; //将图片等比拉伸到View中之后的实际范围
	private Matrix mMatFitin = null; //将图片等比拉伸到View中的矩阵
	private Matrix mMatProgress = new Matrix();
	
	/**
	 * Each message redraws, moves to the next frame modulo the frame count and reposts itself. The
	 * loop ends when stopAnimation or recycle removes pending messages, or when the frames are
	 * null.
	 */
	private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_NEXT_FRAME:
					invalidate();
					if (mBmpFrames != null) {
						mFrameIndex++;
						mFrameIndex = mFrameIndex % mBmpFrames.length;
						sendEmptyMessageDelayed(MSG_NEXT_FRAME, ANIM_INTERVAL);
					}
					break;
				}
			}
			
		};
	
	public WaterLoadingView(Context context) {
		super(context);
	}
	
	public WaterLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setProgress(int progress) {
		// Offset = height/110 * (110 - progress). For a 220-pixel view, progress 0 shifts by 220
		// (fully hidden) and progress 100 by 20. It shows on the next frame-loop redraw, and is 0
		// before layout.
		mMatProgress.setTranslate(0, getHeight()/(100.0f + INIT_POSITION) * (100 - progress + INIT_POSITION));
	}
	
	public void setResourceId(int[] bmpIds) {
		recycle();
		
		if (bmpIds == null || bmpIds.length == 0) {
			return;
		}
		
		mBmpFrames = new Bitmap[bmpIds.length];
		for (int i = 0; i < bmpIds.length; i++) {
			mBmpFrames[i] = BitmapFactory.decodeResource(getResources(), bmpIds[i]);
		}
		refreshFitin();
	}
	
	public void startAnimation() {
		mHandler.sendEmptyMessage(MSG_NEXT_FRAME);
	}
	
	public void stopAnimation() {
		mHandler.removeMessages(MSG_NEXT_FRAME);
	}

	public void recycle() {
		mHandler.removeMessages(MSG_NEXT_FRAME);
		if (mBmpFrames != null) {
			for (Bitmap bmp : mBmpFrames) {
				bmp.recycle();
			}
			mBmpFrames = null;
		}
		mFrameIndex = 0;
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectView = new RectF(0, 0, w, h);
        refreshFitin();
    }

    private void refreshFitin() {
    	if (mRectView == null || mBmpFrames == null)
    		return;
    	
    	Bitmap bmp = mBmpFrames[0];
    	RectF rectBmp = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
		mMatFitin = new Matrix();
		// Only the first frame is measured, so all frames are assumed to share its size; CENTER
		// keeps the aspect ratio and centres the image.
		mMatFitin.setRectToRect(rectBmp, mRectView, Matrix.ScaleToFit.CENTER);
		mRectFitin = new RectF();
		mMatFitin.mapRect(mRectFitin, rectBmp);
    }
    
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//clip; there is no fit-in rectangle before setResourceId
		if (mRectFitin != null)
			canvas.clipRect(mRectFitin);
		// Translating after clipping moves the bitmap but not the clip, so the part pushed below
		// the fitted rectangle is cut off.
		canvas.concat(mMatProgress);
		if (mBmpFrames != null) {
			canvas.drawBitmap(mBmpFrames[mFrameIndex], mMatFitin, null);
		}
	}
	
}
