/*
 * Points at a glasses folder and decodes its glasses.dat image through the inherited createBitmap
 * on each getImage call.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;

public class TemplateGlasses extends TemplateEncrypt {
	private final static String GLASSED_FILE = "glasses.dat";

	private int mPivotX = 0;
	private int mPivotY = 0;

	public TemplateGlasses(String root) {
		super(root);
	}

	public Bitmap getImage() {
		String path = mRoot + "/" + GLASSED_FILE;
		return createBitmap(path);
	}
}
