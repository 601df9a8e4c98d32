package com.melnetor.crazyface.store;

import android.content.Context;

import org.json.JSONObject;

public class OnlineResource {
	public String mKey;			// fields.desc: zip and folder name
	public String mThumbOnline;	// extras.get_icon_url
	public String mPath;		// extras.get_download_url
	// 0 not downloaded, 1 queued, 2 downloading, 3 present locally
	public int mState = 0;

	public OnlineResource(Context c, JSONObject json, String categorySlug) {
		JSONObject fields = json.optJSONObject("fields");
		if (fields != null) {
			mKey = fields.optString("desc", null);
		}
		JSONObject extras = json.optJSONObject("extras");
		if (extras != null) {
			mThumbOnline = extras.optString("get_icon_url", null);
			mPath = extras.optString("get_download_url", null);
		}
	}

	// The grid builds new instances on every reload, so the download queue compares by key and url
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof OnlineResource)) return false;
		OnlineResource r = (OnlineResource) o;
		return same(mKey, r.mKey) && same(mPath, r.mPath);
	}

	@Override
	public int hashCode() {
		return mKey == null ? 0 : mKey.hashCode();
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
