package com.melnetor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap decoding helpers; each answers null when the image cannot be read.
 */
public class BitmapUtil {
	private static final int HTTP_TIMEOUT = 15000;

	public static Bitmap decodeResourceUse565(Resources res, int id) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(res, id, opts);
	}

	// JPEG bytes (a camera capture) decoded to fit in maxW x maxH.
	public static Bitmap getBitmap(byte[] jpeg, int maxW, int maxH) {
		if (jpeg == null || jpeg.length == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = fitSampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
	}

	// An image file decoded to fit in maxW x maxH.
	public static Bitmap getBitmap(String path, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = fitSampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	// A content or file Uri decoded to fit in maxW x maxH; the stream is opened twice.
	public static Bitmap getBitmap(Uri uri, Context context, int maxW, int maxH) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			Util.closeSilently(in);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			opts.inSampleSize = fitSampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
			opts.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Util.closeSilently(in);
		}
	}

	/**
	 * A thumbnail at least w x h (sampled by powers of two); with exact, also cropped and
	 * scaled to exactly w x h.
	 */
	public static Bitmap getThumbnail(String path, int w, int h, boolean exact) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp != null && exact) {
			bmp = ThumbnailUtils.extractThumbnail(bmp, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bmp;
	}

	public static Bitmap decodeBitmapHttp(String url) {
		return decodeBitmapHttp(url, null);
	}

	public static Bitmap decodeBitmapHttp(Context context, String url) {
		return decodeBitmapHttp(url, null);
	}

	// Blocking download; call it off the UI thread.
	public static Bitmap decodeBitmapHttp(String url, BitmapFactory.Options opts) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HTTP_TIMEOUT);
			conn.setReadTimeout(HTTP_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Util.closeSilently(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// Smallest power of two that brings w x h within maxW x maxH.
	private static int fitSampleSize(int w, int h, int maxW, int maxH) {
		int sample = 1;
		while (w / sample > maxW || h / sample > maxH) {
			sample *= 2;
		}
		return sample;
	}
}
