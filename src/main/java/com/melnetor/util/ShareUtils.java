package com.melnetor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.melnetor.crazyface.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {

	/**
	 * "More" share: sends the image to an app the user picks. Without a Uri the bitmap is
	 * written to the cache in the given format and that file is sent.
	 */
	public static void otherShare(Activity activity, Uri uri, Bitmap bmp, Bitmap.CompressFormat format) {
		if (uri == null && bmp != null) {
			File file = new File(activity.getExternalCacheDir(), "share."
					+ (format == Bitmap.CompressFormat.PNG ? "png" : "jpg"));
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bmp.compress(format, 90, out);
				uri = Uri.fromFile(file);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Util.closeSilently(out);
			}
		}
		if (uri == null) {
			ToastUtil.showShortToast(activity, R.string.invalide_file);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to)));
	}
}
