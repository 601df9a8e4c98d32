/*
 * Points at a decoration folder and decodes its realsize.dat image through the inherited
 * createBitmap on each getImage call.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;

public class TemplateDecoration extends TemplateEncrypt {
	private final static String IMG_FILE = "realsize.dat";

	public TemplateDecoration(String root) {
		super(root);
	}

	public Bitmap getImage() {
		String path = mRoot + "/" + IMG_FILE;
		return createBitmap(path);
	}

}
