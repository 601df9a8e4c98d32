/*
 * Fetches a JSON array of update resources over HTTP, takes its first element and publishes its
 * version, release notes and download link as an EmojiUpdateBean on the AppConfig singleton.
 * loadJosn drives the flow: load returns the parsed array, or null on any failure, and loadParam
 * extracts the fields. A network or parse error therefore leaves the previously stored bean
 * untouched.
 */
package com.melnetor.crazyface.emojiUpdate;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadEmojiUpdataJson {
	public void loadJosn(){
		JSONArray array;
		try {
			array = load();
			if (array!=null) {
				// An empty array makes getJSONObject(0) throw a JSONException, which is caught
				// below, so nothing is stored.
				loadParam(array.getJSONObject(0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONArray load(){
		String urlPath="http://updates.example:9978/resource/api/crazyemoji_for_crazyface/get_resources.json";
		InputStream inputStream=null;
		InputStreamReader reader=null;
		JSONArray returnJson=null;
		HttpURLConnection connection = null;
		try {
			URL url=new URL(urlPath);
			connection=(HttpURLConnection) url.openConnection();
			connection.setInstanceFollowRedirects(true);
			connection.setConnectTimeout(15000);
			connection.connect();
			int code=connection.getResponseCode();
			// Any status outside 200–299 returns null before the body is read (404 / 100 gives 4),
			// and the finally block still disconnects.
			if (code / 100 != 2){
				return null;
			}
			inputStream=connection.getInputStream();
			reader=new InputStreamReader(inputStream);
			char buf[]=new char[512];
			int len;
			StringBuilder sb=new StringBuilder();
			// Reads until read returns -1 at end of stream, and the reader decodes with the
			// platform default charset.
			while ((len=reader.read(buf))>0) {
				sb.append(buf, 0, len);
			}
			
			returnJson = new JSONArray(sb.toString());
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Runs on every path, including the early return for a non-2xx code.
			Util.closeSilently(reader);
			Util.closeSilently(inputStream);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return returnJson;
	}
	
	public boolean loadParam(JSONObject mLoadObj) {
		boolean isSuccess=false;
		try {
			JSONObject mExtrasJsonObject = mLoadObj
					.getJSONObject("extras");
			// Joins the server base, the relative path from extras.get_download_url and a fixed
			// query string.
			String mDownloadurl = "http://updates.example:9978"
					+ mExtrasJsonObject.getString("get_download_url")
					+ "?source=CaiMan";

			
			JSONObject mFieldJsonObject = mLoadObj
					.getJSONObject("fields");
			JSONArray mOwnAppSpecSetJsonArray = mFieldJsonObject
					.getJSONArray("ownappspec_set");
			JSONObject mAppSpecFieldsJsonObject = mOwnAppSpecSetJsonArray
					.getJSONObject(0).getJSONObject("fields");
			
			// version comes from the top-level fields object, while release_notes comes from the
			// first ownappspec_set entry's own fields.
			int mApkversion = mFieldJsonObject.getInt("version");
			String mUpdateDetial = mAppSpecFieldsJsonObject
					.getString("release_notes");

			
			AppConfig.EmojiUpdateBean bean=new AppConfig.EmojiUpdateBean(mApkversion,mUpdateDetial,mDownloadurl);

			AppConfig.getInstance().setEmojiUpdateBean(bean);
			
			// Reached only after the bean is stored, because any missing key throws first and
			// leaves false.
			isSuccess=true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}

}
