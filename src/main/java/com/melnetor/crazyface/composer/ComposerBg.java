/*
 * Paints the chosen background, the body image and the face composition in background coordinates,
 * and hit-tests the face. Two matrices place face and body: each rotates and scales about its own
 * pivot, then moves that pivot onto the background pivot. draw layers background, back hair, body
 * and face in that order, so the body covers the back hair. The face matrix exists only once a
 * face composer with a known pivot is set, and hit tests return false before that.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;

public class ComposerBg {

	private Bitmap mBg = null;
	/**
	 * Face scale and angle on this background, applied about the face composer's pivot.
	 */
	private double mFaceScale = 1;
	private int mFaceAngle = 0;

	private Bitmap mBody = null;
	private double mBodyScale = 1;
	private int mBodyAngle = 0;
	private int mBodyPivotX = 0;
	private int mBodyPivotY = 0;

	/**
	 * Point on the background where both the face pivot and the body pivot are placed.
	 */
	private int mBgPivotX = 0;
	private int mBgPivotY = 0;
	
	private ComposerFace mFaceComposer = null;

	private Matrix mFaceMatrix = null;
	private Matrix mBodyMatrix = null;

	/**
	 * Both matrices are rebuilt because each translation uses the background pivot.
	 */
	public void setBg(Bitmap bg, double scale, int angle, int pivot_x, int pivot_y) {

		mBg = bg;
		mFaceScale = scale;
		mFaceAngle = angle;
		mBgPivotX = pivot_x;
		mBgPivotY = pivot_y;

		refreshFaceMatrix();
		refreshBodyMatrix();
	}

	public void setBody(Bitmap body, double scale, int angle, int pivot_x, int pivot_y) {

		mBody = body;
		mBodyScale = scale;
		mBodyAngle = angle;
		mBodyPivotX = pivot_x;
		mBodyPivotY = pivot_y;

		refreshBodyMatrix();
	}

	public void setFace(ComposerFace face_composer) {

		mFaceComposer = face_composer;

		refreshFaceMatrix();
	}

	private void refreshFaceMatrix() {

		// Without a face composer or pivot, the previous matrix, possibly null, is kept.
		if( mFaceComposer == null )
			return;

		Point face_pivot = mFaceComposer.getPivot();
		if( face_pivot == null )
			return;
		
		mFaceMatrix = new Matrix();
		
		// Rotating and scaling about the face pivot leave that pivot fixed, so the final translate
		// moves it exactly onto the background pivot. Example: face pivot (100, 120) and
		// background pivot (300, 400) give a shift of (200, 280).
		mFaceMatrix.postRotate(mFaceAngle, face_pivot.x, face_pivot.y);
		mFaceMatrix.postScale((float)mFaceScale, (float)mFaceScale, face_pivot.x, face_pivot.y);
		mFaceMatrix.postTranslate(mBgPivotX - face_pivot.x, mBgPivotY - face_pivot.y);
	}
	
	private void refreshBodyMatrix() {
		
		mBodyMatrix = new Matrix();
		
		mBodyMatrix.postRotate(mBodyAngle, mBodyPivotX, mBodyPivotY);
		mBodyMatrix.postScale((float)mBodyScale, (float)mBodyScale, mBodyPivotX, mBodyPivotY);
		mBodyMatrix.postTranslate(mBgPivotX - mBodyPivotX, mBgPivotY - mBodyPivotY);
	}

	public Bitmap compose() {

		
		// Needs setBg first; the result has the background's size.
		Bitmap res = Bitmap.createBitmap(mBg.getWidth(), mBg.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(res);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);

		draw(canvas);

		return res;
	}

	public void draw(Canvas c) {

		if( mBg != null && !mBg.isRecycled() ) {
			
			c.drawBitmap(mBg, 0, 0, null);
		}
		
		// Draw back hair behind the body.
		c.save();
		c.concat(mFaceMatrix);
		mFaceComposer.drawBackHair(c);
		c.restore();
		
		// The body is drawn after the back hair and before the face, so it sits between them.
		if( mBody != null ) {
			
			c.drawBitmap(mBody, mBodyMatrix, null);
		}
			
		c.save();
		c.concat(mFaceMatrix);
		mFaceComposer.draw(c);
		c.restore();
	}
	
	public boolean isPointInFace(int x, int y) {
		
		boolean res = false;
		// A touch is mapped through the inverse face matrix into the face composer's own
		// coordinates, truncated to ints; the answer is false while no face matrix exists.
		Matrix mat = new Matrix();
		if( mFaceMatrix != null ) {
			mFaceMatrix.invert(mat);

			float[] p = new float[2];
			p[0] = x; p[1] = y;
			mat.mapPoints(p);
			
			res = mFaceComposer.isPointInFace((int)(p[0]), (int)(p[1]));
		}
		
		return res;
	}
}
