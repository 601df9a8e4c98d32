/*
 * Keeps bitmaps as JPEG files named from the URL-encoded key, and tracks them in an access-ordered
 * map together with their total byte size. put writes the file and swaps the entry, then evicts
 * from the least recently used end until the total is within the limit. getFilePath refreshes an
 * entry's recency and also adopts files that a previous run left in the folder. Every public
 * method is synchronized on the instance, so the map and the byte count change together.
 */
package com.melnetor.crazyface.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// Bitmaps kept as JPEG files in one folder; the least recently used go once maxBytes is passed
public class DiskLruCache {
	private static final String CACHE_FILENAME_PREFIX = "cache_";
	private static final int JPEG_QUALITY = 70;

	private final File mCacheDir;
	private final long mMaxCacheByteSize;
	/**
	 * Sum of the file lengths measured when each entry was added; files changed or deleted outside
	 * the cache are not seen.
	 */
	private long mCacheByteSize = 0;
	// key -> file path, in access order
	private final Map<String, String> mLinkedHashMap =
			new LinkedHashMap<String, String>(32, 0.75f, true);

	/**
	 * Files already in the folder are not counted until getFilePath finds them.
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new DiskLruCache(cacheDir, maxByteSize);
	}

	// External cache folder when storage is mounted, else the internal one
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = context.getExternalCacheDir();
		}
		if (root == null) {
			root = context.getCacheDir();
		}
		return new File(root, uniqueName);
	}

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		mMaxCacheByteSize = maxByteSize;
	}

	public synchronized void put(String key, Bitmap data) {
		if (key == null || data == null)
			return;

		String file = createFilePath(key);
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file), 8192);
			// A failed compress or write returns before the map is touched, so any earlier entry
			// for the key stays listed.
			if (!data.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out))
				return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The old entry leaves the map and the total before the new one is added, so the key is
		// never counted twice.
		String old = mLinkedHashMap.remove(key);
		if (old != null) {
			mCacheByteSize -= new File(old).length();
		}
		add(key, file);
		flushCache();
	}

	public synchronized Bitmap get(String key) {
		String file = getFilePath(key);
		if (file == null)
			return null;
		// Returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(file);
	}

	// Path of the cached file for key, or null when it is not cached
	public synchronized String getFilePath(String key) {
		if (key == null)
			return null;

		String file = mLinkedHashMap.get(key);
		// A listed file that has since been deleted is dropped and reported as a miss.
		if (file != null) {
			if (new File(file).exists())
				return file;
			mLinkedHashMap.remove(key);
			return null;
		}

		// Written by an earlier run
		file = createFilePath(key);
		if (new File(file).exists()) {
			add(key, file);
			return file;
		}
		return null;
	}

	private void add(String key, String file) {
		mLinkedHashMap.put(key, file);
		mCacheByteSize += new File(file).length();
	}

	private void flushCache() {
		Iterator<Map.Entry<String, String>> it = mLinkedHashMap.entrySet().iterator();
		// At least one entry always stays, so a single file larger than the limit is kept.
		// Example: a 100 KB limit with files of 60, 50 and 30 KB, oldest first, deletes the 60 KB
		// one and leaves 80 KB.
		while (mCacheByteSize > mMaxCacheByteSize && mLinkedHashMap.size() > 1 && it.hasNext()) {
			Map.Entry<String, String> eldest = it.next();
			File f = new File(eldest.getValue());
			mCacheByteSize -= f.length();
			f.delete();
			it.remove();
		}
	}

	private String createFilePath(String key) {
		try {
			return mCacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
					+ URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
