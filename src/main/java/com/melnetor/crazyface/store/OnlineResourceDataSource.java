/*
 * Fetches one category's resource list as a JSON array over HTTP and keeps it in memory. It also
 * writes the raw text to a cache-directory file named by the slug, so loadCache can rebuild the
 * same array offline. Callers run load or loadCache first: until one succeeds, getCount reports -1
 * and get returns null. Each get wraps one array element in a new OnlineResource bound to the same
 * context and slug.
 */
package com.melnetor.crazyface.store;

import android.content.Context;

import com.melnetor.util.CacheUtil;
import com.melnetor.util.LogUtil;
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

public class OnlineResourceDataSource {
	private static final String TAG = "OnlineDataSource";
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each phase gets 15
	 * seconds.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;
	private static final String HOST = "store.example:9978";
	private Context mContext = null;
	private String mSlug = null;
	private JSONArray mData = null;

	private int mTimeOut = DEFAULT_TIMEOUT;// Default timeout

	public OnlineResourceDataSource(Context c, OnlineCategory cat) {

		mSlug = cat.getSlug();
		mContext = c;
	}

	public OnlineResourceDataSource(Context c, String slug, int timeout) {

		mSlug = slug;
		mContext = c;
		mTimeOut = timeout;
	}

	/**
	 * Returns true only when the status is 2xx, the body parses as a JSON array and the cache call
	 * has been made. If parsing fails, any mData from an earlier load stays in place and false is
	 * returned.
	 */
	public boolean load() {
		String url = "http://" + HOST + "/resource/api/" + mSlug + "/get_resources.json";
		LogUtil.logV(TAG, "Load url = %s", url);

		HttpURLConnection conn = null;
		InputStream is = null;
		InputStreamReader in = null;
		boolean ret = false;
		try {
			URL _url = new URL(url);

			conn = (HttpURLConnection) _url.openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(mTimeOut);
			conn.setReadTimeout(mTimeOut);
			conn.connect();

			int code = conn.getResponseCode();
			LogUtil.logV(TAG, "ResponseCode = %d", code);
			// Integer division keeps only the status class: 200 and 204 both give 2 and continue,
			// while 304 gives 3 and returns false.
			if (code/100 != 2)
				return ret;

			is = conn.getInputStream();
			in = new InputStreamReader(is);

			char[] buffer = new char[512];
			StringBuilder builder = new StringBuilder();
			int len = 0;
			// Reads 512 chars at a time until read reports nothing more, so the whole body is held
			// in memory before it is parsed.
			while ((len = in.read(buffer)) > 0) {
				builder.append(buffer, 0, len);
			}

			String json = builder.toString();
			// Parsing comes before caching, so text that is not a JSON array never reaches the
			// cache file.
			mData = new JSONArray(json);

			// Cache to cache directory
			CacheUtil.cacheString(mContext.getCacheDir() + "/" + mSlug, json);
			ret = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closes the reader before its stream, then releases the connection. This runs on
			// every path, including the early return for a non-2xx status.
			Util.closeSilently(in);
			Util.closeSilently(is);
			if (conn != null) {
				conn.disconnect();
			}
		}

		return ret;
	}

	/**
	 * Rebuilds mData from the text that load last cached for this slug. A missing entry (null) or
	 * unparsable text returns false and leaves the previous data as it was.
	 */
	public boolean loadCache() {
		boolean ret = false;

		String json = CacheUtil.getCachedString(mContext.getCacheDir() + "/" + mSlug);
		if (json != null) {
			try {
				mData = new JSONArray(json);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public int getCount() {
		// -1 marks that nothing is loaded, which keeps it apart from a loaded but empty array,
		// where the count is 0.
		return mData == null ? -1 : mData.length();
	}

	/**
	 * An out-of-range position or an element that is not an object is caught and yields null, the
	 * same result as calling before any load.
	 */
	public OnlineResource get(int position) {
		if (mData == null)	return null;

		OnlineResource res = null;
		try {
			JSONObject resJson = mData.getJSONObject(position);
			res = new OnlineResource(mContext, resJson,mSlug);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
}
