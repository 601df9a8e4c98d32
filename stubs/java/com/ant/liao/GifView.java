// Stand-in for liao's GifView (not on a registry): shows the frames of a GIF in turn, decoded by Glide 3.7.0.
package com.ant.liao;

import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	public enum GifImageType {
		COVER
	}

	public GifDecoder gifDecoder;

	private Bitmap mFrame;
	private Rect mShowRect;

	private Runnable mNextFrame = new Runnable() {
		public void run() {
			GifDecoder decoder = gifDecoder;
			Bitmap frame = decoder == null ? null : decoder.next();
			if (frame == null) {
				return;
			}
			mFrame = frame;
			invalidate();
			if (decoder.getFrameCount() > 1) {
				// a frame without a delay stays 100 ms, as browsers show it
				int delay = decoder.getDelay();
				postDelayed(this, delay > 0 ? delay : 100);
			}
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Each frame is drawn over the last one as soon as it is decoded, which is what COVER means.
	public void setGifImageType(GifImageType type) {
	}

	public void setShowDimension(int width, int height) {
		mShowRect = new Rect(0, 0, width, height);
	}

	public void setGifImage(InputStream is) {
		removeCallbacks(mNextFrame);
		if (gifDecoder != null) {
			gifDecoder.free();
		}
		gifDecoder = new GifDecoder(is);
		mNextFrame.run();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFrame == null) {
			return;
		}
		if (mShowRect == null) {
			canvas.drawBitmap(mFrame, 0, 0, null);
		} else {
			canvas.drawBitmap(mFrame, null, mShowRect, null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mNextFrame);
	}
}
