/*
 * A singleton that holds one photo and its face points. loadImage sets them and must come first;
 * the clone and hair-style calls read them afterwards. avatarCloneGenger builds an affine warp
 * from three point pairs (two eyes and the mouth), draws the warped photo into a layer the size of
 * the face rect through an oval mask, paints that layer onto the template, and reports through the
 * listener.
 */
package com.melnetor.crazyface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * The face engine: keeps the user's photo with its eye and mouth points and clones that face onto
 * a template face. Points are long[6]: eye1 x, y, eye2 x, y, mouth x, y in photo pixels. The
 * face detector is native and not part of this build, so {-1} ("detect") finds no face.
 */
public class CrazyFaceEngine {

	public interface OnCloneListener {
		/**
		 * result 0 = cloned into bmp (the template face), -1 = failed. facePixel is the
		 * warped face layer, a throwaway the listener may recycle.
		 */
		void onCloneFinish(int result, Bitmap bmp, Bitmap facePixel);
	}

	/**
	 * Created on first use in getInstance; nothing resets it, so the loaded photo and points stay
	 * until the next loadImage.
	 */
	private static CrazyFaceEngine sInstance = null;

	private OnCloneListener mListener = null;
	private Bitmap mImage = null;
	private long[] mMarks = null;

	public static synchronized CrazyFaceEngine getInstance() {
		if (sInstance == null)
			sInstance = new CrazyFaceEngine();
		return sInstance;
	}

	private CrazyFaceEngine() {
	}

	public void setOnCloneListener(OnCloneListener l) {
		mListener = l;
	}

	/**
	 * Returns true when the photo has a face: the given six points, if a warp from them can be
	 * made (not all on one line). A request to detect ({-1}) finds none.
	 */
	public boolean loadImage(Bitmap img, long[] marks) {
		mImage = img;
		// Cleared first so a rejected load leaves no points from an earlier photo; the image
		// reference is kept even then.
		mMarks = null;
		if (img == null || marks == null || marks.length < 6
				|| !new Matrix().setPolyToPoly(new float[] { marks[0], marks[1], marks[2], marks[3],
						marks[4], marks[5] }, 0, new float[] { 0, 0, 1, 0, 0, 1 }, 0, 3))
			return false;
		// A copy, so later changes to the caller's array do not move the stored points.
		mMarks = marks.clone();
		return true;
	}

	/**
	 * The six points of the loaded face, or null.
	 */
	public long[] getFaceInfo() {
		return mMarks;
	}

	/**
	 * The 66 landmarks come from the native detector only.
	 */
	public long[] getFaceInfo66() {
		return null;
	}

	/**
	 * Warps the loaded photo so its eyes and mouth land on feats (template points relative to
	 * faceRect's top-left, left eye, right eye, mouth) and blends it into mod inside faceRect
	 * through a soft oval. mod must be mutable. mode is 1 for a female template.
	 */
	public int avatarCloneGenger(Bitmap mod, Rect faceRect, Point[] feats, int mode) {
		int result = -1;
		Bitmap facePixel = null;
		if (mMarks != null && mImage != null && !mImage.isRecycled() && mod != null
				&& mod.isMutable() && faceRect != null && !faceRect.isEmpty()
				&& feats != null && feats.length >= 3) {
			// Left eye first on both sides.
			boolean swap = mMarks[0] > mMarks[2];
			float[] src = {
					mMarks[swap ? 2 : 0], mMarks[swap ? 3 : 1],
					mMarks[swap ? 0 : 2], mMarks[swap ? 1 : 3],
					mMarks[4], mMarks[5] };
			// Template eyes are ordered by x too, so the photo's left eye always meets the
			// template's left eye whatever order feats lists them in.
			Point l = feats[0].x <= feats[1].x ? feats[0] : feats[1];
			Point r = feats[0].x <= feats[1].x ? feats[1] : feats[0];
			float[] dst = { l.x, l.y, r.x, r.y, feats[2].x, feats[2].y };
			Matrix warp = new Matrix();
			// When no affine map exists, result stays -1 and mod is left untouched.
			if (warp.setPolyToPoly(src, 0, dst, 0, 3)) {
				int w = faceRect.width();
				int h = faceRect.height();
				// The layer uses faceRect's local coordinates, the same as feats, so the warp
				// lands in it directly.
				facePixel = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(facePixel);
				// Soft oval: opaque inside, fading out over the outer fifth.
				Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
				// A unit-radius gradient, scaled by half the width and height and centred, fills
				// the rect as an ellipse: for 200x100 it is solid out to 80 by 40 from the centre
				// and clear at 100 by 50.
				RadialGradient g = new RadialGradient(0, 0, 1, new int[] {
						0xFFFFFFFF, 0xFFFFFFFF, 0x00FFFFFF }, new float[] { 0f, 0.8f, 1f },
						Shader.TileMode.CLAMP);
				Matrix gm = new Matrix();
				gm.setScale(w / 2f, h / 2f);
				gm.postTranslate(w / 2f, h / 2f);
				g.setLocalMatrix(gm);
				mask.setShader(g);
				c.drawRect(0, 0, w, h, mask);
				Paint face = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				// SRC_IN keeps the photo only where the mask has alpha and gives it the mask's
				// alpha, so the edge fades out.
				face.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				c.drawBitmap(mImage, warp, face);

				// Drawn with the default SRC_OVER, so the faded rim blends into the template
				// instead of replacing it.
				new Canvas(mod).drawBitmap(facePixel, faceRect.left, faceRect.top,
						new Paint(Paint.FILTER_BITMAP_FLAG));
				result = 0;
			}
		}
		// The listener is called on failure too, then with -1 and a null layer; without a listener
		// the layer is recycled here.
		if (mListener != null)
			mListener.onCloneFinish(result, mod, facePixel);
		else if (facePixel != null)
			facePixel.recycle();
		return result;
	}

	/**
	 * A hair style of TemplateHair (10001 to 10006), chosen by the face's proportions: eye
	 * distance over eye-to-mouth height, from long faces to wide ones.
	 */
	public int getHairStyle(int gender) {
		if (mMarks == null)
			return 10001;
		// Eyes at (100,100) and (210,100) with the mouth at (155,200) give eyeDist 110 and
		// mouthDist 100, a ratio of 1.1.
		float eyeDist = (float) Math.hypot(mMarks[2] - mMarks[0], mMarks[3] - mMarks[1]);
		float mouthDist = (float) Math.hypot(mMarks[4] - (mMarks[0] + mMarks[2]) / 2f,
				mMarks[5] - (mMarks[1] + mMarks[3]) / 2f);
		if (mouthDist <= 0)
			return 10001;
		// (1.1 - 0.7) / 0.15 = 2.67, truncated to 2, gives 10003; a ratio below 0.85 gives 10001
		// and one of 1.45 or more gives 10006.
		int index = (int) ((eyeDist / mouthDist - 0.7f) / 0.15f);
		return 10001 + Math.max(0, Math.min(5, index));
	}
}
