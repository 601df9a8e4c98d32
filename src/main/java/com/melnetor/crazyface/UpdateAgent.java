/*
 * Fetches update metadata from a server on a background thread and reports it through a listener.
 * getUpdateInfo allows one UpdateThread at a time. run() builds a locale-dependent URL, reads the
 * JSON body and copies chosen fields into an UpdateInfo. It then calls onUpdateInfo, or onError
 * with one ERR_ code. Both callbacks run on that worker thread, so a listener that touches the UI
 * must switch threads itself.
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.content.res.Configuration;

import com.melnetor.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAgent {
	
	private static String HOST_NAME = "http://www.update-server.example:9978";
	private static String SLUG = "caiman-app"; //每个应用不一样
	
	public static class UpdateInfo {
		public String downloadUrl;
		public String description;
		public int versionCode;
		public String versionName;
		public int protocolVersion;
		public String releaseNote;
		public String title;
	};
	
	public static final int ERR_NETWORK = 1;
	public static final int ERR_HTTP = 2;
	public static final int ERR_JSON = 3;
	public static final int ERR_UNKNOWN = 4;
	
	public interface OnUpdateInfoLinstener {
		void onError(int err);
		void onUpdateInfo(UpdateInfo info);
	};
	
	private static class UpdateThread extends Thread {
		private OnUpdateInfoLinstener mListener = null;
		private Context mContext = null;
		
		public UpdateThread(OnUpdateInfoLinstener l, Context context) {
			setName("UpdateThread");
			mListener = l;
			mContext = context;
		}

		@Override
		public void run() {
			String slug = SLUG;
			Configuration config = mContext.getResources().getConfiguration();
		    // Every locale other than Locale.CHINA, including other Chinese variants, gets the
		    // suffix: "caiman-app" becomes "caiman-app-us".
		    if (!config.locale.equals(Locale.CHINA)) {
		    	slug = slug + "-us";
		    }
			String urlString = UpdateAgent.HOST_NAME + 
									  "/resource/api/" +
									  slug + 
									  "/get_resources.json";
			HttpURLConnection connection = null;
			InputStream input = null;
			InputStreamReader reader = null;

			UpdateInfo info = new UpdateInfo();
			
			try {
				URL url = new URL(urlString);
				connection = (HttpURLConnection)url.openConnection();
				connection.setInstanceFollowRedirects(true);
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				connection.connect();
				
				int code = connection.getResponseCode();
				// Integer division keeps only the hundreds digit: 200 and 204 pass, while 304
				// gives 3 and 404 gives 4, both reported as ERR_HTTP.
				if (code / 100 != 2) { //http code not in 200
					if (mListener != null) {
						mListener.onError(ERR_HTTP);
					}
					return;
				}				
				
				input = connection.getInputStream();
				reader = new InputStreamReader(input);
				
				char[] buf = new char[512];
				int len = 0;
				StringBuilder builder = new StringBuilder();
				
				// read returns -1 at end of stream, which ends the loop; text is appended in
				// chunks of up to 512 chars.
				while ((len = reader.read(buf)) > 0) {
					builder.append(buf, 0, len);
				}
				
				// The body must be a JSON array. Only its first element is used, and within it
				// only the first ownappspec_set entry. A missing key or wrong type throws
				// JSONException before any callback, so no partial info is delivered.
				JSONArray jsonArray = new JSONArray(builder.toString());
				JSONObject jsonObj = jsonArray.getJSONObject(0);
				
				JSONObject extras = jsonObj.getJSONObject("extras");
				info.downloadUrl = extras.getString("get_download_url");
				
				JSONObject fields = jsonObj.getJSONObject("fields");
				info.versionName = fields.getString("version");
				info.description = fields.getString("desc");
				
				JSONArray ownappspec = fields.getJSONArray("ownappspec_set");
				JSONObject appspec = ownappspec.getJSONObject(0);
				fields = appspec.getJSONObject("fields");
				info.versionCode = fields.getInt("version_code");
				info.protocolVersion = fields.getInt("protocol_version");
				info.releaseNote = fields.getString("release_notes");
				info.title = fields.getString("title");
				
				//success
				if (mListener != null) {
					mListener.onUpdateInfo(info);
				}
				
			} catch (IOException e) {
				if (mListener != null) {
					mListener.onError(ERR_NETWORK);
				}
				e.printStackTrace();
			} catch (JSONException e) {
				if (mListener != null) {
					mListener.onError(ERR_JSON);
				}
				e.printStackTrace();
			} catch (Exception e) {
				if (mListener != null) {
					mListener.onError(ERR_UNKNOWN);
				}
				e.printStackTrace();
			} finally {
				Util.closeSilently(reader);
				Util.closeSilently(input);
				if (connection != null) {
					connection.disconnect();
				}
			}
			
		}
		
	};
	
	private UpdateThread mUpdateThread = null;
	/**
	 * Returns false and starts nothing while a previous check is alive. A finished thread is
	 * joined and replaced, so every true return means a fresh thread bound to the given listener.
	 */
	public boolean getUpdateInfo(OnUpdateInfoLinstener l, Context context) {
		if (mUpdateThread != null) {
			if (mUpdateThread.isAlive()) {
				//another checking operation is in progress
				return false;
			}
			Util.joinThreadSilently(mUpdateThread);
			mUpdateThread = null;
		}
		mUpdateThread = new UpdateThread(l, context);
		mUpdateThread.start();
		return true;
	}
}
