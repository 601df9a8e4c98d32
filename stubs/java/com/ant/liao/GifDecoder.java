// Stand-in for liao's GifView decoder (not on a registry): hands on to Glide 3.7.0's GIF decoder.
package com.ant.liao;

import java.io.InputStream;

import android.graphics.Bitmap;

public class GifDecoder {
	private com.bumptech.glide.gifdecoder.GifDecoder mDecoder;

	GifDecoder(InputStream is) {
		mDecoder = new com.bumptech.glide.gifdecoder.GifDecoder(
				new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
					public Bitmap obtain(int width, int height, Bitmap.Config config) {
						return Bitmap.createBitmap(width, height, config);
					}

					public void release(Bitmap bitmap) {
					}
				});
		// reads the whole stream and closes it; next() starts at the first frame
		mDecoder.read(is, 0);
		mDecoder.resetFrameIndex();
	}

	synchronized int getFrameCount() {
		return mDecoder == null ? 0 : mDecoder.getFrameCount();
	}

	// The next frame in turn (after the last comes the first), or null once freed or unreadable.
	synchronized Bitmap next() {
		if (mDecoder == null || mDecoder.getFrameCount() == 0) {
			return null;
		}
		mDecoder.advance();
		return mDecoder.getNextFrame();
	}

	// How long the frame that next() gave stays on screen, in ms (100 when the GIF gives none).
	synchronized int getDelay() {
		int delay = mDecoder == null ? 0 : mDecoder.getNextDelay();
		return delay > 0 ? delay : 100;
	}

	public synchronized void free() {
		if (mDecoder != null) {
			mDecoder.clear();
			mDecoder = null;
		}
	}
}
