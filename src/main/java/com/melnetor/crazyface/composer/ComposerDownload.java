/*
 * Draws the download status panel that the composer centres over the background. While loading, a
 * Handler swaps three progress frames every 500 ms and asks the editor view to redraw; on failure,
 * a fail image, a message line and a retry button are stacked and centred. messure decodes the
 * needed bitmaps on demand and works out the panel size and positions. It must run after each
 * status change, and after recycle, before the next draw. In the done state nothing is drawn and
 * the size stays as it was.
 */
package com.melnetor.crazyface.composer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.editor.FaceEditorActivity;

public class ComposerDownload {

	private static final int MSG_REFRESH= 0;

	private static final int REFRESH_INTERVAL = 500; // ms

	/**
	 * Gap in pixels between the fail image, the message and the retry button.
	 */
	private static final int PADDING  = 10;
	
	private Bitmap mBmpLoading1 = null;
	private Bitmap mBmpLoading2 = null;
	private Bitmap mBmpLoading3 = null;
	private Point mPosLoading = null;
	/**
	 * Which loading frame to draw, cycling 0, 1, 2.
	 */
	private int mIndexLoading = 0;
	private Bitmap mBmpLoadFail = null;
	private Point mPosLoadFail = null;

	private Bitmap mBmpRetryNormal = null;
	private Bitmap mBmpRetryPressed = null;
	private Point mPosRetry = null;
	private boolean mIsRetryPressed = false;
	private Paint mPntMessage = null;
	private String mStrMessage = null;
	private Point mPosMessage = null;
	
	/**
	 * Starts as done, so nothing is drawn until a loading or fail status is set.
	 */
	private Composer.LoadStatus mLoadStatus = Composer.LoadStatus.done;

	private int mWidth = 0;
	private int mHeight = 0;

	private Resources mRes = null;

	/**
	 * The message paint and text are fixed here; only their positions change in messure.
	 */
	public ComposerDownload() {

		mRes = AppConfig.getInstance().appContext.getResources();
		
		mPntMessage = new Paint();
		mPntMessage.setColor(0xffa75a00);
		mPntMessage.setTextSize(36);
		mPntMessage.setTextAlign(Paint.Align.LEFT);
		mStrMessage = mRes.getString(R.string.res_download_failed);
	}

	/**
	 * Bound to the looper of the thread that builds this object. Each refresh advances the frame,
	 * asks the editor view to redraw and schedules the next one; the loop ends once the editor
	 * instance is gone or messure or recycle removes the pending message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_REFRESH :
				
				if( FaceEditorActivity.INSTANCE != null ) {
					mIndexLoading++;
					mIndexLoading %= 3;
					FaceEditorActivity.INSTANCE.getContentView().postInvalidate();
					mHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL);
				}
				
				break;
			
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	public void setLoadStatus(Composer.LoadStatus status) {

		mLoadStatus = status;

		messure();
	}

	public Composer.LoadStatus getLoadStatus() {

		return mLoadStatus;
	}
	
	public void setRetryButtonPressed(boolean isPressed) {
		mIsRetryPressed = isPressed;
	}
	
	public int getWidth() {

		return mWidth;
	}

	public int getHeight() {

		return mHeight;
	}

	protected void messure() {

		// Pending refreshes are cleared first, so repeated calls never run two animation loops at
		// once.
		mHandler.removeMessages(MSG_REFRESH);
		
		if( mLoadStatus.equals(Composer.LoadStatus.loading) ) {

			if( mBmpLoading1 == null )
				mBmpLoading1 = BitmapFactory.decodeResource(mRes, R.drawable.load_progress_bg1);
			if( mBmpLoading2 == null )
				mBmpLoading2 = BitmapFactory.decodeResource(mRes, R.drawable.load_progress_bg2);
			if( mBmpLoading3 == null )
				mBmpLoading3 = BitmapFactory.decodeResource(mRes, R.drawable.load_progress_bg3);

			if( mPosLoading == null )
				mPosLoading = new Point();

			// The panel size follows the third loading frame; every frame is drawn at the origin.
			mWidth = mBmpLoading3.getWidth();
			mHeight = mBmpLoading3.getHeight();

			mPosLoading.x = 0;
			mPosLoading.y = 0;
			
			mIndexLoading = 0;
			
			mHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL);
			
		} else if( mLoadStatus.equals(Composer.LoadStatus.fail) ) {
			
			if( mBmpLoadFail == null )
				mBmpLoadFail = BitmapFactory.decodeResource(mRes, R.drawable.load_bg_fail);
			
			// Width is the widest of image, text and button; height stacks image, text, padding,
			// button and padding. Example: image 200x150, text 180x30 and button 120x50 give a
			// 200x250 panel.
			mWidth = mBmpLoadFail.getWidth();
			mHeight = mBmpLoadFail.getHeight();
			
			Rect rc = new Rect();
			mPntMessage.getTextBounds(mStrMessage, 0, mStrMessage.length(), rc);
			mWidth = Math.max(mWidth, rc.width());
			mHeight += rc.height();
			mHeight += PADDING;
			
			if( mBmpRetryNormal == null ) 
				mBmpRetryNormal = BitmapFactory.decodeResource(mRes, R.drawable.try_again_normal);
			if( mBmpRetryPressed == null )
				mBmpRetryPressed = BitmapFactory.decodeResource(mRes, R.drawable.try_again_pressed);
			
			mWidth = Math.max(mWidth, mBmpRetryNormal.getWidth());
			mHeight += mBmpRetryNormal.getHeight();
			mHeight += PADDING;
			
			if( mPosLoadFail == null )
				mPosLoadFail = new Point();
			mPosLoadFail.x = (mWidth - mBmpLoadFail.getWidth())/2;
			mPosLoadFail.y = 0; 
			
			if( mPosMessage == null )
				mPosMessage = new Point();
			mPosMessage.x = (mWidth - rc.width())/2;
			// Message y is a baseline: image bottom plus padding minus the negative ascent. With
			// ascent -28 in the example this is 150 + 10 + 28 = 188, and x is (200 - 180) / 2 =
			// 10.
			mPosMessage.y = mPosLoadFail.y + mBmpLoadFail.getHeight() - (int)mPntMessage.getFontMetrics().ascent + PADDING; 
			
			if( mPosRetry == null )
				mPosRetry = new Point();
			// In the example the button sits at x (200 - 120) / 2 = 40 and y 188 - 28 + 30 + 10 =
			// 200, just below the text and its padding.
			mPosRetry.x = (mWidth - mBmpRetryNormal.getWidth()) / 2;
			// From the text's top (baseline plus the negative ascent), as the height counts it.
			mPosRetry.y = mPosMessage.y + (int)mPntMessage.getFontMetrics().ascent + rc.height() + PADDING;
		}
	}

	public void draw(Canvas c) {

		if( mLoadStatus.equals(Composer.LoadStatus.loading) ) {

			// Index 0 to 2 picks the frame; the handler keeps it in that range.
			switch( mIndexLoading ) {
			case 0:
				c.drawBitmap(mBmpLoading1, mPosLoading.x, mPosLoading.y, null);
				break;
			case 1:
				c.drawBitmap(mBmpLoading2, mPosLoading.x, mPosLoading.y, null);
				break;
			case 2:
				c.drawBitmap(mBmpLoading3, mPosLoading.x, mPosLoading.y, null);
				break;
			}

		} else if( mLoadStatus.equals(Composer.LoadStatus.fail) ) {

			c.drawBitmap(mBmpLoadFail, mPosLoadFail.x, mPosLoadFail.y, null);
			c.drawText(mStrMessage, mPosMessage.x, mPosMessage.y, mPntMessage);
			
			if( mIsRetryPressed )
				c.drawBitmap(mBmpRetryPressed, mPosRetry.x, mPosRetry.y, null);
			else
				c.drawBitmap(mBmpRetryNormal, mPosRetry.x, mPosRetry.y, null);
		}
	}

	public void recycle() {

		// Stops the animation; bitmaps set to null here are decoded again by the next messure.
		mHandler.removeMessages(MSG_REFRESH);
		
		if( mBmpLoading1 != null ) {
			mBmpLoading1.recycle();
			mBmpLoading1 = null;
		}
		
		if( mBmpLoading2 != null ) {
			mBmpLoading2.recycle();
			mBmpLoading2 = null;
		} 
		
		if( mBmpLoading3 != null ) {
			mBmpLoading3.recycle();
			mBmpLoading3 = null;
		} 

		if( mBmpLoadFail != null ) {
			mBmpLoadFail.recycle();
			mBmpLoadFail = null;
		}
		
		if( mBmpRetryNormal != null ) {
			mBmpRetryNormal.recycle();
			mBmpRetryNormal = null;
		} 
		
		if( mBmpRetryPressed != null ) {
			mBmpRetryPressed.recycle();
			mBmpRetryPressed = null;
		}
	}

	public boolean isPointInRetryButton(float x, float y) {
		
		// Takes panel coordinates; true only in the fail state and strictly inside the button,
		// using the normal image's size for both the pressed and the released look.
		return mLoadStatus.equals(Composer.LoadStatus.fail) && x > mPosRetry.x && x < mPosRetry.x + mBmpRetryNormal.getWidth() && y > mPosRetry.y && y < mPosRetry.y + mBmpRetryNormal.getHeight();
	}
}
