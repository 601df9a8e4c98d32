/*
 * Reads a background template from its root folder: a background image and a body image, each
 * decoded by the inherited createBitmap on every call, plus face and body placement values from
 * the config JSON. Each numeric getter calls load first, so the JSON is parsed at most once per
 * successful load and then cached in the fields.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class TemplateBg extends TemplateEncrypt {
	private final static String IMG_FILE = "bg.dat";
	private final static String BODY_FILE = "body.dat";
	
	private boolean mIsLoaded = false;
	private int mPivotX = 0;
	private int mPivotY = 0;
	private double mFaceScale = 1.0;
	private int mFaceAngle = 0;
	
	private int mBodyPivotX = 0;
	private int mBodyPivotY = 0;
	private double mBodyScale = 1.0;
	private int mBodyAngle = 0;	

	public TemplateBg(String root) {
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
	
	public double getFaceScale() {
		load();
		return mFaceScale;
	}
	
	public int getFaceAngle() {
		load();
		return mFaceAngle;
	}

	public Bitmap getImage() {
		String path = mRoot + "/" + IMG_FILE;
		return createBitmap(path);
	}

	public int getBodyPivotX() {
		load();
		return mBodyPivotX;
	}

	public int getBodyPivotY() {
		load();
		return mBodyPivotY;
	}	
	
	public double getBodyScale() {
		load();
		return mBodyScale;
	}

	public int getBodyAngle() {
		load();
		return mBodyAngle;
	}
	
	public Bitmap getBodyImage() {
		String path = mRoot + "/" + BODY_FILE;
		return createBitmap(path);
	}
	
	/**
	 * Pivots are divided by the sample size with integer division, e.g. pivotX 301 with size 2
	 * gives 150, while scales and angles stay as read. If anything throws, mIsLoaded stays false,
	 * so the next getter retries.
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
			mFaceScale = jo.getDouble("face_scale");
			mFaceAngle = jo.getInt("face_angle");
			// Body values are optional; without body_pivotX they keep their defaults of 0, 1.0 and
			// 0.
			if(jo.has("body_pivotX")){
				mBodyPivotX = jo.getInt("body_pivotX")/sr;
				mBodyPivotY = jo.getInt("body_pivotY")/sr;
				mBodyScale = jo.getDouble("body_scale");
				mBodyAngle = jo.getInt("body_angle");
			}
			mIsLoaded = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
