/*
 * Runs one HTTP GET on a new thread and writes the body to a .tmp file beside the target, which is
 * renamed into place only after the copy ends. The handler hears about success only; on any
 * failure a stack trace is printed and nothing is sent.
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.melnetor.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file named by the intent's "downloadURI" extra into getSDPATH() + relDir on its
 * own thread, then sends what=2 to the handler.
 */
public class DownloadThread {
	public static final int MSG_DOWNLOAD_DONE = 2;

	public DownloadThread(Context context) {
	}

	public void StartDownload(Intent intent, final Handler handler, final String relDir) {
		final String url = intent.getStringExtra("downloadURI");
		new Thread("DownloadThread") {
			public void run() {
				// The path is the storage root plus relDir plus the name, so relDir needs its own
				// trailing slash.
				File file = new File(new FileUtils().getSDPATH() + relDir + getFileName(url));
				if (download(url, file))
					handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
			}
		}.start();
	}

	// Same naming as MainActivity.showAdvertisting: last path segment, decoded, text after '='.
	private static String getFileName(String url) {
		// A last segment of get?name=a%20b.zip decodes to get?name=a b.zip and gives a b.zip.
		String[] parts = url.split("/");
		String name = "tsdownload";
		// split drops trailing empty strings, so a url made only of slashes gives an empty array
		// and keeps the default name.
		if (parts.length > 0)
			name = parts[parts.length - 1];
		name = Uri.decode(name);
		int num = name.indexOf("=");
		if (num > -1)
			name = name.substring(num + 1);
		return name;
	}

	private static boolean download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		InputStream is = null;
		OutputStream os = null;
		try {
			// Creates any missing folders of the target before the temporary file is opened.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 seconds each for connecting and for every read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			is = conn.getInputStream();
			os = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = is.read(buf)) > 0)
				os.write(buf, 0, n);
			// Closed before the rename so all bytes are on disk; set to null so the finally block
			// does not close it again.
			os.close();
			os = null;
			// The rename decides the result; only a complete file gets the final name.
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written temporary file is removed so it is not left behind.
			tmp.delete();
			return false;
		} finally {
			Util.closeSilently(is);
			Util.closeSilently(os);
		}
	}

	public static class FileUtils {
		/**
		 * Computed when a FileUtils is built, from the external storage directory at that time.
		 */
		private String SDPATH = Environment.getExternalStorageDirectory() + "/";

		public String getSDPATH() {
			return SDPATH;
		}

		public boolean isFileExist(String fileName) {
			return new File(SDPATH + fileName).exists();
		}
	}
}
