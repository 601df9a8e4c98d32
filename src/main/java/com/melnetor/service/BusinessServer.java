package com.melnetor.service;

import android.graphics.Bitmap;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a picture to the upload URL of Config as a multipart form with one PNG part.
 */
public class BusinessServer {
	private static final String BOUNDARY = "----CrazyFaceUpload";

	private Config mConfig;

	public BusinessServer(Config config) {
		mConfig = config;
	}

	/**
	 * Returns true when the server answers 200.
	 */
	public boolean upload(Bitmap bmp) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mConfig.getUploadUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream os = conn.getOutputStream();
			os.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"app\"\r\n\r\n"
					+ mConfig.getAppName() + "\r\n"
					+ "--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"image.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			os.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
