package com.melnetor.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;

/**
 * Short sounds: 1 camera, 2 boy, 3 girl, 4 gallery.
 */
public class SoundUtil {
	private static SoundUtil sInstance;

	private final SoundPool mPool;
	private final SparseIntArray mSounds = new SparseIntArray();

	private SoundUtil(Context context) {
		mPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		mSounds.put(1, mPool.load(context, R.raw.camera, 1));
		mSounds.put(2, mPool.load(context, R.raw.boy, 1));
		mSounds.put(3, mPool.load(context, R.raw.girl, 1));
		mSounds.put(4, mPool.load(context, R.raw.gallery, 1));
	}

	public static synchronized SoundUtil getInstance() {
		if (sInstance == null) {
			sInstance = new SoundUtil(AppConfig.getInstance().appContext);
		}
		return sInstance;
	}

	public void playSound(int index) {
		int id = mSounds.get(index);
		if (id != 0) {
			mPool.play(id, 1f, 1f, 1, 0, 1f);
		}
	}
}
