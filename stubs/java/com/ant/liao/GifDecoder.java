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
		// reads the whole stream and closes it
		mDecoder.read(is, 0);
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

	// How long the frame that next() gave stays on screen, in ms.
	synchronized int getDelay() {
		return mDecoder == null ? 0 : mDecoder.getNextDelay();
	}

	public synchronized void free() {
		if (mDecoder != null) {
			mDecoder.clear();
			mDecoder = null;
		}
	}
}
