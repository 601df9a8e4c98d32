package com.melnetor.crazyface.store;

import android.content.Context;

import com.melnetor.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OnlineCategoryDataSource {
	// Same name as DefaultResList.SLUG_CATE, the file the category list is seeded into
	private static final String SLUG_CATE = "crazyFace-resource-material-center";
	private static final int DEFAULT_TIMEOUT = 15000;
	private static OnlineCategoryDataSource sInstance = null;

	private Context mContext;
	// Fetches and caches the list at cacheDir/SLUG_CATE
	private OnlineResourceDataSource mSource;
	private volatile List<OnlineCategory> mCategories = null;

	public static synchronized OnlineCategoryDataSource getInstance(Context c) {
		if (sInstance == null)
			sInstance = new OnlineCategoryDataSource(c.getApplicationContext());

		return sInstance;
	}

	private OnlineCategoryDataSource(Context c) {
		mContext = c;
		mSource = new OnlineResourceDataSource(c, SLUG_CATE, DEFAULT_TIMEOUT);
	}

	public boolean load() {
		if (!mSource.load())
			return false;

		// The fetched list has just been cached; read it back from there
		return loadCache();
	}

	public boolean loadCache() {
		String json = CacheUtil.getCachedString(mContext.getCacheDir() + "/" + SLUG_CATE);
		if (json == null)
			return false;

		try {
			JSONArray data = new JSONArray(json);
			List<OnlineCategory> list = new ArrayList<OnlineCategory>();
			for (int i = 0; i < data.length(); i++) {
				list.add(new OnlineCategory(data.getJSONObject(i)));
			}
			mCategories = list;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public OnlineCategory get(int index) {
		List<OnlineCategory> list = mCategories;
		if (list == null || index < 0 || index >= list.size())
			return null;

		return list.get(index);
	}
}
