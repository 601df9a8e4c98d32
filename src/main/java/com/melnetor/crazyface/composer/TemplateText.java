/*
 * Holds a text template: a frame image plus a text area rectangle, an orientation flag and a
 * default text, all parsed once from the config JSON by load. Getters load first, then return the
 * cached values.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.melnetor.crazyface.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateText extends TemplateEncrypt {
	private final static String IMG_FILE = "frame.dat";
	
	private Rect mTextArea = null;
	private boolean mIsRightToFace = true;
	private String  mText = null;
	private boolean mIsLoaded = false;

	public TemplateText(String root) {
		super(root);
	}

	public Bitmap getImage() {
		String path = mRoot + "/" + IMG_FILE;
		return createBitmap(path);
	}

	public Rect getTextArea() {
		load();
		return mTextArea;
	}
	
	public String getText() {
		load();
		
		// load still runs first, but when AppConfig reports EN the fixed English prompt replaces
		// the configured text.
		if (AppConfig.getLocalLanguage().equals("EN"))
			return "Click to edit";
		
		return mText;
	}
	
	/**
	 * @return  true if the configured text orientation is "right"
	 */
	public boolean isRightToFace() {
		load();
		return mIsRightToFace;
	}
	
	/**
	 * Each text_area value is divided by the sample size, e.g. [100, 40, 300, 120] with size 2
	 * becomes (50, 20, 150, 60). If loading fails before text_orientation is read, the flag keeps
	 * its default of true and the next getter retries.
	 */
	private void load() {
		if(mIsLoaded) {
			return;
		}
		
		int sr = getSampleSize();
		try {
			String json = loadConfigJson();
			JSONObject jo = new JSONObject(json);
			JSONArray textArray = jo.getJSONArray("text_area");
			mTextArea = new Rect(textArray.getInt(0)/sr, textArray.getInt(1)/sr, textArray.getInt(2)/sr, textArray.getInt(3)/sr);
			mIsRightToFace = jo.getString("text_orientation").equals("right");
			mText = jo.getString("text");
			
			mIsLoaded = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}		
}
