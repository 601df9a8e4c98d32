/*
 * Reads a filter template whose config gives an integer type and an optional list of resource
 * names. getImages turns each name into root/name.dat and decodes it, returning null when no list
 * was configured.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateFilter extends TemplateEncrypt {
	private boolean mIsLoaded = false;
	private int mType = 0;
	private String[] mResPath = null;
	
	public TemplateFilter(String root) {
		super(root);
	}
	
	public Bitmap[] getImages() {
		load();
		if(mResPath == null) {
			return null;
		} else {
			int len = mResPath.length;
			Bitmap[] bmps = new Bitmap[len];
			// Output order follows the res array, and each call decodes new bitmaps.
			for(int i=0; i<len; ++i) {
				String path = mRoot + "/" + mResPath[i] + ".dat";
				bmps[i] = createBitmap(path);
			}
			return bmps;
		}
	}
	
	public int getLeven() {
		load();
		return mType;
	}
	
	/**
	 * On failure mIsLoaded stays false, so mType may still read 0 and the next call retries.
	 */
	private void load() {
		if(mIsLoaded) 
			return;

		try {
			String json = loadConfigJson();
			JSONObject jo = new JSONObject(json);
			mType = jo.getInt("type");
			
			if(jo.has("res")) {
				JSONArray array = jo.getJSONArray("res");
				int len = array.length();
				mResPath = new String[len];
				for(int i=0; i<len; ++i) {
					mResPath[i] = array.getString(i);
				}
			}
			
			mIsLoaded = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
