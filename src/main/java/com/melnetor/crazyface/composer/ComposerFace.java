/*
 * Builds a layered face picture: back hair, a chin mask that clips the face image, a chin overlay
 * drawn over the clipped face, hair, and optional glasses. The setters store bitmaps and pivots
 * and call refreshMatrix. That method aligns each layer by translating its own pivot onto a shared
 * pivot. The face itself is placed again on every draw, using the offset, scale and angle kept by
 * move, scale, rotate or setFaceTransform. Both setChin and setHair must run before any matrix is
 * built and before compose, draw or isPointInFace use those matrices. setFace must come before
 * them if the glasses are to be aligned.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ComposerFace
{
	/**
	 * Limit in pixels for each offset component; move keeps both within [-50, 50].
	 */
	private static final int	MAX_FACE_OFFSET		= 50;
	private static final float	MAX_FACE_SCALE		= 1.2f;
	private static final float	MIN_FACE_SCALE		= 0.8f;
	/**
	 * rotate keeps the angle within 30 degrees of upright, stored either as 0..30 or as 330..360.
	 */
	private static final float	MAX_FACE_ROTATE		= 30f;

	private Bitmap				mFace				= null;
	private int					mFaceOffsetX		= 0;
	private int					mFaceOffsetY		= 0;
	private float				mFaceScale			= 1;
	/**
	 * Divisor that turns face rectangle and feature coordinates into pixels of the downsampled
	 * face bitmap; drawChin also divides the face scale by it.
	 */
	private int					mFaceSampleSize		= 1;
	private Matrix				mFaceMatrix			= null;
	private float				mFaceRotate			= 0;

	/**
	 * Point in the chin mask's own coordinates that is moved onto the shared pivot.
	 */
	private Point				mChinPivot			= null;
	private Bitmap				mChinMask			= null;
	private Bitmap				mChin				= null;
	/**
	 * Chin mask bounds in its own coordinates, used for hit testing.
	 */
	private RectF				mChinRect			= null;
	private Matrix				mChinMatrix			= null;

	Paint						mPaint				= null;
	/**
	 * SRC_IN keeps face pixels only where the chin mask already drawn into the layer is opaque, so
	 * the face takes the mask's shape.
	 */
	private PorterDuffXfermode	mXfermode			= null;

	private Point				mHairPivot			= null;
	private Bitmap				mHair				= null;
	private Matrix				mHairMatrix			= null;

	private Point				mBackHairPivot		= null;
	private Bitmap				mBackHair			= null;
	private Matrix				mBackHairMatrix		= null;

	private Rect				mFaceRect			= null;
	private Point[]				mFaceFeatures		= null;
	private Bitmap				mGlasses			= null;
	private Matrix				mGlassesMatrix		= null;

	public ComposerFace()
	{
		mPaint = new Paint();
		mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		mFaceMatrix = new Matrix();
	}

	/**
	 * Does not refresh the matrices, so the glasses use these features only after a later setChin,
	 * setHair, setBackHair or setGlasses call.
	 */
	public void setFace(Bitmap face, Rect rc, Point[] features, int ss)
	{
		mFace = face;
		mFaceRect = rc;
		mFaceFeatures = features;
		mFaceSampleSize = ss;
	}

	public void setChin(Bitmap chinMask, Bitmap chin, int pivotX, int pivotY)
	{
		mChinMask = chinMask;
		mChin = chin;
		mChinPivot = new Point(pivotX, pivotY);
		mChinRect = new RectF(0, 0, chinMask.getWidth(), chinMask.getHeight());

		refreshMatrix();
	}

	public void setHair(Bitmap hair, int pivotX, int pivotY)
	{
		mHair = hair;
		mHairPivot = new Point(pivotX, pivotY);

		refreshMatrix();
	}
	
	/**
	 * Passing null drops the back hair's pivot and matrix, so getPivot no longer takes it into
	 * account.
	 */
	public void setBackHair(Bitmap backhair, int pivotX, int pivotY)
	{
		mBackHair = backhair;
		if(mBackHair != null)
		{	
			mBackHairPivot = new Point(pivotX, pivotY);
	
			refreshMatrix();
		}
		else
		{
			mBackHairPivot = null;
			mBackHairMatrix = null;
		}
	}

	public void setGlasses(Bitmap glasses)
	{
		mGlasses = glasses;
		refreshMatrix();
	}

	private void refreshMatrix()
	{
		Point ptPivot = getPivot();
		if (ptPivot == null)
			return;

		int pivotX = ptPivot.x;
		int pivotY = ptPivot.y;

		// Example: chin pivot (100,150) and hair pivot (120,90) give a shared pivot of (120,150),
		// so the chin shifts by (20,0) and the hair by (0,60).
		mChinMatrix = new Matrix();
		mChinMatrix.postTranslate((pivotX - mChinPivot.x), (pivotY - mChinPivot.y));

		mHairMatrix = new Matrix();
		mHairMatrix.postTranslate((pivotX - mHairPivot.x), (pivotY - mHairPivot.y));

		if (mBackHairPivot != null)
		{
			mBackHairMatrix = new Matrix();
			mBackHairMatrix.postTranslate((pivotX - mBackHairPivot.x), (pivotY - mBackHairPivot.y));
		}

		if (mFaceFeatures != null && mGlasses != null)
		{
			mGlassesMatrix = new Matrix();
			// Centres the glasses on the midpoint of the first two feature points, in integer
			// downsampled pixels; with glasses 200 wide, feature x values 300 and 500 and ss 2,
			// the midpoint is 200 and the shift is -(100 - 200) = 100.
			mGlassesMatrix.setTranslate(
					-((int) (mGlasses.getWidth() / 2 - (mFaceFeatures[0].x + mFaceFeatures[1].x) / 2 / mFaceSampleSize)),
					-((int) (mGlasses.getHeight() / 2 - (mFaceFeatures[0].y + mFaceFeatures[1].y) / 2 / mFaceSampleSize)));
			// Subtracts half the size gap between the downsampled face and the mask from the face
			// rectangle's corner, which gives chin mask coordinates, the space draw uses for the
			// glasses; it then moves 10 / ss pixels down. The face's move, scale and rotate are
			// not applied here.
			int relX = (mFace.getWidth() / mFaceSampleSize - mChinMask.getWidth()) / 2;
			int relY = (mFace.getHeight() / mFaceSampleSize - mChinMask.getHeight()) / 2;
			int offX = mFaceRect.left / mFaceSampleSize - relX;
			int offY = mFaceRect.top / mFaceSampleSize - relY;
			mGlassesMatrix.postTranslate(offX, offY);
			mGlassesMatrix.postTranslate(0, (10 / mFaceSampleSize));
		}
	}
	
	public void resetFaceTransform()
	{
		mFaceOffsetX = 0;
		mFaceOffsetY = 0;
		mFaceRotate = 0f;
		mFaceScale = 1f;
	}

	/**
	 * Maps the touch back through the inverted chin translation into mask coordinates; with the
	 * chin shifted by (20,0), the touch (25,10) becomes (5,10) and is tested against the mask
	 * bounds.
	 */
	public boolean isPointInFace(int x, int y)
	{
		Matrix mat = new Matrix();
		mChinMatrix.invert(mat);
		float[] p = new float[]
		{ x, y };
		mat.mapPoints(p);
		return mChinRect.contains(p[0], p[1]);
	}

	public void move(int xoffset, int yoffset)
	{
		// The sum is clamped, so an offset of 45 moved by 10 stays at 50.
		mFaceOffsetX += xoffset;
		mFaceOffsetX = Math.min(mFaceOffsetX, MAX_FACE_OFFSET);
		mFaceOffsetX = Math.max(mFaceOffsetX, -MAX_FACE_OFFSET);

		mFaceOffsetY += yoffset;
		mFaceOffsetY = Math.min(mFaceOffsetY, MAX_FACE_OFFSET);
		mFaceOffsetY = Math.max(mFaceOffsetY, -MAX_FACE_OFFSET);
	}

	public void scale(float scale)
	{
		// Scaling multiplies; 1.1 times 1.2 gives 1.32, which is clamped to 1.2.
		mFaceScale *= scale;
		mFaceScale = Math.min(mFaceScale, MAX_FACE_SCALE);
		mFaceScale = Math.max(mFaceScale, MIN_FACE_SCALE);
	}

	public void rotate(float angle)
	{
		mFaceRotate += angle;
		// Adding 360 before % keeps the result in [0,360) for any step down to -360. From 10,
		// rotate(-25) gives 345, which is kept; rotate(-50) gives 320, which is clamped to 330.
		mFaceRotate += 360.0;
		mFaceRotate %= 360.0;
		if (mFaceRotate > MAX_FACE_ROTATE && mFaceRotate < 180.0)
			mFaceRotate = MAX_FACE_ROTATE;
		else if (mFaceRotate > 180.0 && mFaceRotate < 360.0 - MAX_FACE_ROTATE)
			mFaceRotate = 360 - MAX_FACE_ROTATE;
	}

	/**
	 * The result size is the shared pivot the layers are aligned on (back hair pivot included) plus
	 * the largest extent of the chin mask or the hair to the right of or below their pivots. The
	 * back hair's own extent is not included in the size.
	 */
	public Bitmap compose()
	{
		// Example: pivot (120,150), chin mask 300x400 with pivot (100,150), hair 260x300 with
		// pivot (120,90) give extents 200 and 140 to the right and 250 and 210 below, so the
		// result is 320x400.
		int pivotX = getPivot().x;
		int pivotY = getPivot().y;

		int rightX = mChinMask.getWidth() - mChinPivot.x;
		int bottomY = mChinMask.getHeight() - mChinPivot.y;

		int rightXH = mHair.getWidth() - mHairPivot.x;
		int bottomYH = mHair.getHeight() - mHairPivot.y;

		int resWidth = pivotX + Math.max(rightX, rightXH);
		int resHeight = pivotY + Math.max(bottomY, bottomYH);

		Bitmap res = Bitmap.createBitmap(resWidth, resHeight, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(res);

		// Back hair is drawn first so every other layer covers it.
		drawBackHair(c);
		
		draw(c);

		return res;
	}
	
	public Point getPivot()
	{
		Point res = null;
		
		if(mChinPivot == null || mHairPivot == null)
			return res;
		
		// The per-axis maximum makes every layer's translation in refreshMatrix non-negative, so
		// no layer starts left of or above the origin.
		int x = Math.max(mChinPivot.x, mHairPivot.x);
		int y = Math.max(mChinPivot.y, mHairPivot.y);
		
		if (mBackHairPivot != null)
		{
			x = Math.max(x, mBackHairPivot.x);
			y = Math.max(y, mBackHairPivot.y);
		}
		
		res = new Point(x, y);
		
		return res;
	}
	
	public void drawBackHair(Canvas c)
	{
		if (mBackHair != null)
			c.drawBitmap(mBackHair, mBackHairMatrix, null);
	}
	
	public void draw(Canvas c)
	{
		if (mFace == null)
			return;
		
		c.save();
		// Glasses are drawn after the chin matrix is concatenated, so mGlassesMatrix works in chin
		// mask coordinates, and they sit above the hair.
		c.concat(mChinMatrix);
		drawChin(c);
		c.restore();

		if (mHair != null && !mHair.isRecycled())
			c.drawBitmap(mHair, mHairMatrix, null);

		if (mGlasses != null)
		{
			c.save();
			c.concat(mChinMatrix);
			c.drawBitmap(mGlasses, mGlassesMatrix, null);
			c.restore();
		}
	}

	private void drawChin(Canvas c)
	{
		// The offscreen layer holds only the mask, so SRC_IN clips the face against the mask and
		// not against back hair already on the canvas.
		c.saveLayer(0, 0, mChinMask.getWidth(), mChinMask.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		
		if(mChinMask != null && !mChinMask.isRecycled())
			c.drawBitmap(mChinMask, 0, 0, null);

		mPaint.setXfermode(mXfermode);
		mFaceMatrix.reset();
		// Centres the face on the mask plus the offset, moves the mask centre to the origin,
		// scales by scale / ss and rotates about it, then moves back by half the mask size times
		// the face scale.
		mFaceMatrix.postTranslate((mChinMask.getWidth() - mFace.getWidth()) / 2 + mFaceOffsetX,
				(mChinMask.getHeight() - mFace.getHeight()) / 2 + mFaceOffsetY);
		mFaceMatrix.postTranslate(-mChinMask.getWidth() / 2, -mChinMask.getHeight() / 2);
		mFaceMatrix.postScale(mFaceScale / mFaceSampleSize, mFaceScale / mFaceSampleSize);
		mFaceMatrix.postRotate(mFaceRotate);
		mFaceMatrix.postTranslate(mChinMask.getWidth() / 2 * mFaceScale, mChinMask.getHeight() / 2 * mFaceScale);
		c.drawBitmap(mFace, mFaceMatrix, mPaint);
		mPaint.setXfermode(null);
		// Restoring merges the clipped face into the canvas; the chin overlay is then drawn over
		// it without the mask.
		c.restore();

		if(!mChin.isRecycled())
			c.drawBitmap(mChin, 0, 0, null);
	}

	public Point getFaceOffset()
	{
		return new Point(mFaceOffsetX, mFaceOffsetY);
	}

	public float getFaceScale()
	{
		return mFaceScale;
	}

	public float getFaceRotate()
	{
		return mFaceRotate;
	}
	
	/**
	 * Stores the values without the clamping that move, scale and rotate apply, so values read
	 * from the getters restore exactly.
	 */
	public void setFaceTransform(Point offset, float scale, float rotate)
	{
		mFaceOffsetX = offset.x;
		mFaceOffsetY = offset.y;
		mFaceScale = scale;
		mFaceRotate = rotate;
	}
}
