/*
 * Describes a chin template: a frame image and a mask image decoded from its folder, plus a pivot
 * read lazily from the config JSON. The static createInstane turns a style number and gender into
 * a folder under the male or female chin root, and the new instance reads every file from that
 * folder.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;

import com.melnetor.util.Util;

import org.json.JSONObject;

public class TemplateChin extends TemplateEncrypt {
	private final static String IMG_FILE = "kuang.dat";
	private final static String MASK_FILE = "mask.dat";
	
	private boolean mIsLoaded = false;
	private int mPivotX = 0;
	private int mPivotY = 0;

	public TemplateChin(String root) {
		super(root);
	}
	
	public Bitmap getImage() {
		String path = mRoot + "/" + IMG_FILE;
		return createBitmap(path);		
	}

	public Bitmap getMask() {
		String path = mRoot + "/" + MASK_FILE;
		return createBitmap(path);		
	}
	
	public int getPivotX() {
		load();
		return mPivotX;
	}

	public int getPivotY() {
		load();
		return mPivotY;
	}
	
	/**
	 * Parses once and caches the pivots, divided by the sample size with integer division. On
	 * failure mIsLoaded stays false so the next getter retries, and the pivots keep any value set
	 * before the failure.
	 */
	private void load() {
		if(mIsLoaded) {
			return;
		}
		
		int sr = getSampleSize();
		try {
			String json = loadConfigJson();
			JSONObject jo = new JSONObject(json);
			mPivotX = jo.getInt("pivotX")/sr;
			mPivotY = jo.getInt("pivotY")/sr;
			mIsLoaded = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
	
	// gender: 0 = male, 1 = female
	public static TemplateChin  createInstane(int style, int gender) {
		if(0 == gender) {
			return createInstaneMale(style);
		} else if(1 == gender) {
			return createInstaneFemale(style);
		} else {
			// Any gender other than 0 or 1 trips Util.Assert and returns null.
			Util.Assert(false);
			return null;
		}
	}
	
	private static TemplateChin createInstaneMale(int style) {
		String sub = "/dstmale/chin/";
		
		String[] subs = null;
		// Styles 1 to 4 pick fixed folders; every other style, including 0 and negatives, falls
		// back to thin1, e.g. style 7 gives /dstmale/chin/caiman_male_chin_thin1.
		switch(style) {
		case 1:
			subs = new String[] {"caiman_male_chin_wide7"};
			break;
		case 2:
			subs = new String[] {"caiman_male_chin_wide5"};
			break;
		case 3:
			subs = new String[] {"caiman_male_chin_wide2"};
			break;
		case 4:
			subs = new String[] {"caiman_male_chin_thin3"};
			break;			
		default:
			subs = new String[] {"caiman_male_chin_thin1"};
			break;
		}
		
		return new TemplateChin(sub+subs[0]);
	}	
	
	private static TemplateChin createInstaneFemale(int style) {
		String sub = "/dstfemale/chin/";
		
		String[] subs = null;
		// Same mapping scheme as the male table, with its own folders; unmatched styles also fall
		// back to thin1.
		switch(style) {
		case 1:
			subs = new String[] {"caiman_female_chin_wide2"};
			break;
		case 2:
			subs = new String[] {"caiman_female_chin_thin5"};
			break;
		case 3:
			subs = new String[] {"caiman_female_chin_thin3"};
			break;
		case 4:
			subs = new String[] {"caiman_female_chin_thin4"};
			break;			
		default:
			subs = new String[] {"caiman_female_chin_thin1"};
			break;
		}
		
		return new TemplateChin(sub+subs[0]);
	}
}
