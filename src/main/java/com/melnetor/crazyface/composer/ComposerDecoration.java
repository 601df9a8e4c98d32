/*
 * Offers a draw hook that leaves the given canvas unchanged.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Canvas;

public class ComposerDecoration {

	public void draw(Canvas c) {
		
	}
}
