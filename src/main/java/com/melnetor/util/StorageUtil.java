package com.melnetor.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;

import com.melnetor.crazyface.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class StorageUtil {
	private static final String TAG = "StorageUtil";
	private static final long MIN_FREE = 1024 * 1024;

	/**
	 * Folder of the saved works (Pictures/caiman on external storage); the gallery lists it by
	 * its MediaStore bucket.
	 */
	public static final String CARTOON_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/" + Environment.DIRECTORY_PICTURES + "/caiman";

	// Free bytes of the app's internal storage.
	public static long getSystemAvailableSize() {
		return AppConfig.getInstance().appContext.getFilesDir().getUsableSpace();
	}

	// External storage is mounted and has at least 1 MiB free.
	public static boolean checkStorage() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		return Environment.getExternalStorageDirectory().getUsableSpace() > MIN_FREE;
	}

	// Makes sure the folder of the works exists.
	public static void ensureOSXCompatible() {
		File dir = new File(CARTOON_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Writes the bitmap as a JPEG at path and adds it to the MediaStore in the bucket of its
	 * folder. The file is written once, through the returned Uri; from Android 10 the media store
	 * names a file itself, so the row is pointed at path before the write. Null on failure.
	 */
	public static Uri addImage(ContentResolver cr, String path, long dateTaken, Location location,
			int orientation, Bitmap bitmap) {
		File file = new File(path);
		File dir = file.getParentFile();
		dir.mkdirs();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		byte[] jpeg = bos.toByteArray();

		String name = file.getName();
		ContentValues values = new ContentValues();
		int dot = name.lastIndexOf('.');
		values.put(Images.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
		values.put(Images.Media.DISPLAY_NAME, name);
		values.put(Images.Media.DATE_TAKEN, dateTaken);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(Images.Media.ORIENTATION, orientation);
		values.put(Images.Media.SIZE, jpeg.length);
		// Same rule as MediaStore: the hash of the lower-cased folder path.
		values.put(Images.Media.BUCKET_ID, dir.getPath().toLowerCase().hashCode());
		values.put(Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
		if (location != null) {
			values.put(Images.Media.LATITUDE, location.getLatitude());
			values.put(Images.Media.LONGITUDE, location.getLongitude());
		}

		Uri uri;
		if (Build.VERSION.SDK_INT < 29) {
			values.put(Images.Media.DATA, path);
			uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			// The folder below the storage root, e.g. "Pictures/caiman/".
			values.put(Images.Media.RELATIVE_PATH, dir.getParentFile().getName() + "/" + dir.getName() + "/");
			uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri != null) {
				values.clear();
				values.put(Images.Media.DATA, path);
				cr.update(uri, values, null, null);
			}
		}
		if (uri == null) {
			return null;
		}
		OutputStream out = null;
		try {
			out = cr.openOutputStream(uri);
			out.write(jpeg);
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + uri, e);
			cr.delete(uri, null, null);
			return null;
		} finally {
			Util.closeSilently(out);
		}
		return uri;
	}
}
