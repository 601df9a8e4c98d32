/*
 * Describes a hairstyle template with a front hair image and an optional back hair image, each
 * placed by its own pivot read lazily from the config JSON. createInstane maps a style code from
 * 10001 to 10006 and a gender to a folder under the male or female hair root. getBackHairImage
 * uses the loaded back pivot to decide whether a back image exists, so it must load before that
 * check.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;

import com.melnetor.util.Util;

import org.json.JSONObject;

public class TemplateHair extends TemplateEncrypt {
	private final static String HAIR_FILE = "hair.dat";
	private final static String BACKHAIR_FILE = "backhair.dat";
	
	private boolean mIsLoaded = false;
	private int mPivotX = 0;
	private int mPivotY = 0;
	private int mBackPivotX = 0;
	private int mBackPivotY = 0;

	public TemplateHair(String root) {
		super(root);
	}

	public int getPivotX() {
		load();
		return mPivotX;
	}

	public int getPivotY() {
		load();
		return mPivotY;
	}
	
	public int getBackPivotX() {
		load();
		return mBackPivotX;
	}

	public int getBackPivotY() {
		load();
		return mBackPivotY;
	}
	
	public Bitmap getImage() {
		String path = mRoot + "/" + HAIR_FILE;
		return createBitmap(path);
	}
	
	public Bitmap getBackHairImage() {
		Bitmap bitmap = null;
		// Without this load the back pivot would still be its default 0,0 and the image would
		// always be skipped. Pivots that divide down to zero count as absent too, e.g. backPivotX
		// 1 and backPivotY 1 with sample size 2.
		load();
		// no back hair pivot configured means there is no back hair image
		if(mBackPivotX == 0 && mBackPivotY == 0) {
			return bitmap;
		}
		
		String path = mRoot + "/" + BACKHAIR_FILE;
		bitmap = createBitmap(path); 
		return bitmap;
		
	}
	
	/**
	 * Pivots are divided by the sample size; back pivots are optional and stay 0 when backPivotX
	 * is missing. A failure leaves mIsLoaded false, so the next getter retries.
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
			
			if(jo.has("backPivotX")) {
				mBackPivotX = jo.getInt("backPivotX")/sr;
				mBackPivotY = jo.getInt("backPivotY")/sr;
			}
			
			mIsLoaded = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// gender: 0 = male, 1 = female
	public static TemplateHair createInstane(int style, int gender) {
		if(0 == gender) {
			return createInstaneMale(style);
		} else if(1 == gender) {
			return createInstaneFemale(style);
		} else {
			// Genders other than 0 or 1 trip Util.Assert and return null.
			Util.Assert(false);
			return null;
		}
	}
	
	private static TemplateHair createInstaneMale(int style) {
		String sub = "/dstmale/hair/";
		
		String[] subs = null;
		// Codes 10004 and 10005 map to the same folder; any other code trips Util.Assert.
		switch(style) {
		case 10001:
			subs = new String[] {"caiman_male_hair_short19"};
			break;
		case 10002:
			subs = new String[] {"caiman_male_hair_short3"};
			break;
		case 10003:
			subs = new String[] {"caiman_male_hair_short14"};
			break;
		case 10004:
			subs = new String[] {"caiman_male_hair_short15"};
			break;
		case 10005:
			subs = new String[] {"caiman_male_hair_short15"};
			break;
		case 10006:
			subs = new String[] {"caiman_male_hair_short20"};
			break;			
		default:
			Util.Assert(false);
			break;
		}		
		
		return new TemplateHair(sub+subs[0]);
	}
	
	private static TemplateHair createInstaneFemale(int style) {
		String sub = "/dstfemale/hair/";
		
		String[] subs = null;
		// Same code range as the male table, with one distinct folder per code.
		switch(style) {
		case 10001:
			subs = new String[] {"caiman_female_hair_long8"};
			break;
		case 10002:
			subs = new String[] {"caiman_female_hair_short21"};
			break;
		case 10003:
			subs = new String[] {"caiman_female_hair_short18"};
			break;
		case 10004:
			subs = new String[] {"caiman_female_hair_short17"};
			break;
		case 10005:
			subs = new String[] {"caiman_female_hair_short15"};
			break;
		case 10006:
			subs = new String[] {"caiman_female_hair_short22"};
			break;			
		default:
			Util.Assert(false);
			break;
		}	
		
		// When no code matched, subs is null and the root stays the bare /dstfemale/hair/ folder.
		String root = sub;
		if(subs != null) {
			root += subs[0];
		}		
		
		return new TemplateHair(root);
	}
}
