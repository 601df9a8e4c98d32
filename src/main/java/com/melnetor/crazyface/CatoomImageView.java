/*
 * A plain ImageView with only the inflation constructor, so it is meant to come from layout XML.
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cartoon figure on the home page; MainActivity animates it with a tween.
 */
public class CatoomImageView extends ImageView {

	public CatoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
