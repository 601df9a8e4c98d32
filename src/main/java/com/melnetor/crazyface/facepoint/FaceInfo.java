/*
 * Plain holder of four public boxes; each stays null until a caller sets it.
 */
package com.melnetor.crazyface.facepoint;

import android.graphics.Rect;

/**
 * The face box and the boxes of both eyes and the mouth, in bitmap or view pixels.
 */
public class FaceInfo {
	public Rect face;
	public Rect eye1;
	public Rect eye2;
	public Rect mouth;
}
