/*
 * Provides a face model: a mutable model image plus a face rectangle and three feature points
 * parsed from the config JSON. The getters call load, which builds the rectangle and points on the
 * first successful call and then returns the same cached objects. Callers receive those shared
 * instances, so changing them changes what later calls see.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

import com.melnetor.util.Util;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateFace extends TemplateEncrypt {
	private final static String MOD_FILE = "mod.dat";
	
	private Rect mFaceRect = null;
	private Point[] mFaceFeats = null;
	private boolean mIsLoaded = false;
	
	public TemplateFace(String root) {
		super(root);
	}

	public Rect getFaceRect() {
		load();
		return mFaceRect;
	}
	
	public Point[] getFaceFeats() {
		load();
		return mFaceFeats;
	}
	
	public Bitmap getImage() {
		String path = mRoot + "/" + MOD_FILE;
		return createBitmap(path);
	}
	
	/**
	 * Decodes mutable, so that the engine can clone the face into it; any exception, or a null
	 * stream, yields null, and the stream is closed either way.
	 */
	@Override
	protected Bitmap createBitmap(String file) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is =openFileInputStream(file);
			if(is != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inMutable = true;
				bitmap = BitmapFactory.decodeStream(is, null, opts);
			} else {
				bitmap = null;
			}
		} catch(Exception ex) {
			return bitmap;
		}
		finally {
			Util.closeSilently(is);
		}
		return bitmap;
	}	
	
	/**
	 * Unlike the other templates, these coordinates are not divided by the sample size. A missing
	 * key or a short array throws, mIsLoaded stays false, and the next getter retries.
	 */
	private void load() {
		if(mIsLoaded) {
			return;
		}
		
		try {
			String json = loadConfigJson();
			JSONObject jo = new JSONObject(json);
			JSONArray faceArray = jo.getJSONArray("face");
			JSONArray leyeArray = jo.getJSONArray("left_eye");
			JSONArray reyeArray = jo.getJSONArray("right_eye");
			JSONArray mouthArray = jo.getJSONArray("mouth");
			// The four face values are taken as left, top, right and bottom in that order.
			mFaceRect = new Rect(faceArray.getInt(0), faceArray.getInt(1), faceArray.getInt(2), faceArray.getInt(3));
			// Callers index this array: 0 is the left eye, 1 the right eye, 2 the mouth, each
			// built from the first two values of its array.
			mFaceFeats = new Point[] {
				new Point(leyeArray.getInt(0), leyeArray.getInt(1)),
				new Point(reyeArray.getInt(0), reyeArray.getInt(1)),
				new Point(mouthArray.getInt(0), mouthArray.getInt(1)),					
			};
			
			mIsLoaded = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
