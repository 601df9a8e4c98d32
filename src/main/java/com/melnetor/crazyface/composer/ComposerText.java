/*
 * Places a frame bitmap with a text message beside a face and fits the text into an area of that
 * frame. setTransform supplies the face pivot, scale and picture size, and setFrame supplies the
 * frame, its text area and the preferred side. Each setter reruns refreshTransform and
 * refreshText. refreshTransform places the frame right or left of the pivot, and mirrors it to the
 * other side when that overflows the picture less. refreshText shrinks the font and breaks the
 * text into rows. mMatCanvas holds the frame's translation, shared by draw, isPointInText and
 * move, while mMatFrame holds the optional horizontal mirror of the frame bitmap.
 */
package com.melnetor.crazyface.composer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class ComposerText
{
	/**
	 * Gap in pixels kept between the text area and the picture's left or right edge when the frame
	 * is pushed back inside.
	 */
	private static final int	MIN_TEXT_MARGIN			= 10;
	private static final int	DEF_TEXT_SIZE			= 32;
	private static final int	ORIGINAL_FACE_WIDTH		= 318;
	
	private Bitmap				mFrame					= null;
	/**
	 * Text area in frame coordinates; it is replaced by its mirror image whenever the frame
	 * switches sides.
	 */
	private RectF				mTextArea				= null;
	private String				mText					= null;
	private String[]			mTextRows				= null;
	
	private int					mTextRowHeight			= 0;
	private int					mTextRowDistance		= 0;

	/**
	 * Baseline start of the first row, in frame coordinates.
	 */
	private float				mMarginX				= 0;
	private float				mMarginY				= 0;
	
	private Paint				mPaint					= null;
	private Matrix				mMatCanvas				= null;
	private Matrix				mMatFrame				= null;
	
	/**
	 * Side requested by setFrame; refreshTransform may place the frame on the other side without
	 * changing this flag.
	 */
	private boolean				mIsRightToFace			= true;
	private int					mPivotX					= 0;
	private int					mPivotY					= 0;
	/**
	 * Current frame translation in picture coordinates, kept equal to the translation in
	 * mMatCanvas.
	 */
	private float				mOffsetX				= 0;
	private float				mOffsetY				= 0;
	private int					mAngle					= 0;
	private float				mScale					= 1.0f;
	
	private int					mOrigPicWidth			= 0;
	private int					mOrigPicHeight			= 0;
	
	public ComposerText()
	{
		mMatFrame = new Matrix();
		mMatCanvas = new Matrix();
		mPaint = new Paint();
        mPaint.setTextSize(DEF_TEXT_SIZE);
        mPaint.setTextAlign(Paint.Align.LEFT);
	}

	
	public void setFrame(Bitmap frame, Rect textArea, boolean isRightToFace)
	{
		mFrame = frame;
		// The new area is the frame's own, not mirrored by an earlier side switch.
		mMatFrame.reset();
		
		if(textArea == null)
			mTextArea = null;
		else
			mTextArea = new RectF(textArea);
			
		mIsRightToFace = isRightToFace;
		
		refreshTransform();
		refreshText();
	}
	
	public void setTransform(int pivotX, int pivotY, double scale, int messageAngle, int width, int height)
	{
		mPivotX = pivotX;
		mPivotY = pivotY;
		mScale = (float)scale;
		mAngle = messageAngle;
		
		mOrigPicWidth = width;
		mOrigPicHeight = height;
		
		refreshTransform();
		refreshText();
	}
	
	public void setText(String text)
	{
		mText = text;
		refreshText();
	}
	
	public String getText()
	{
		return mText;
	}
	
	private void refreshTransform()
	{

		// A pivot of (0,0) counts as not yet set.
		if (mTextArea == null || (mPivotX == 0 && mPivotY == 0))
			return;

		int width = 0;
		int height = 0;

		if (mFrame != null)
		{
			width = mFrame.getWidth();
			height = mFrame.getHeight();
		}

		float offsetX = 0;
		// Example with pivot (400,500), scale 1 and a 200x150 frame: the right placement starts at
		// 559, the left one at 41, and the top is 244.
		float offsetXRight = mPivotX + 159.0f * mScale;
		float offsetXLeft = mPivotX - width - 159.0f * mScale;
		float offsetY = mPivotY - height - 106.0f * mScale;
		float exceedWidthLeft;
		float exceedWidthRight;

		if (mIsRightToFace)
			offsetX = offsetXRight;
		else
			offsetX = offsetXLeft;

		// Undoes an earlier side switch, so the text area is mirrored only if this refresh
		// switches again.
		if (!mMatFrame.isIdentity())
			mMatFrame.mapRect(mTextArea);
		mMatFrame.reset();

		// Overflow is measured only when the chosen side leaves the picture. With a picture 700
		// wide, the right side overflows by 59 and the left side by -41, so the left side wins.
		if (offsetX < 0 || (offsetX + width) > mOrigPicWidth)
		{

			exceedWidthRight = Math.max(0 - offsetXRight, offsetXRight + width - mOrigPicWidth);
			exceedWidthLeft = Math.max(0 - offsetXLeft, offsetXLeft + width - mOrigPicWidth);
			
			boolean isRightBest = (exceedWidthRight < exceedWidthLeft) ? true : false;
			
			if( mIsRightToFace != isRightBest )
			{
				// Mirrors about the frame's vertical centre line, mapping x to width - x, and
				// mirrors the text area with it so the text stays inside the flipped frame.
				mMatFrame.postScale(-1, 1, width / 2f, height / 2f);
				
				RectF rcMirrored = new RectF(mTextArea);
				mMatFrame.mapRect(rcMirrored);
				mTextArea = rcMirrored;
				
				if (isRightBest)
					offsetX = offsetXRight;
				else
					offsetX = offsetXLeft;
			}
			
			// The margin is kept for the text area, not the whole frame, and the left edge is
			// checked first.
			if (offsetX < -mTextArea.left + MIN_TEXT_MARGIN)
				offsetX = -mTextArea.left + MIN_TEXT_MARGIN;
			else if (mTextArea.right + offsetX + MIN_TEXT_MARGIN > mOrigPicWidth)
				offsetX = mOrigPicWidth - mTextArea.right - MIN_TEXT_MARGIN;
		}

		// Only the top is clamped; the frame may still extend below the picture.
		if (offsetY < 0)
			offsetY = 0;

		mMatCanvas.reset();
		mMatCanvas.setTranslate(offsetX, offsetY);
		
		mOffsetX = offsetX;
		mOffsetY = offsetY;
	}
	
	private void refreshText()
	{
		if(mText == null)
		{
			mTextRows = null;
		}
		else if(mFrame == null)
		{
			// no frame yet: keep the current rows
		}
		else if(mTextArea == null)
		{
			mTextRows = null;
		}
		else
		{
			// Starts from the default size and shrinks in steps of 2 until the estimated rows fit
			// the area height.
			int textSize = calculateTextSize(mText, mTextArea, DEF_TEXT_SIZE, mPaint);
			
			mPaint.setTextSize(textSize);
	
			mTextRowDistance = textSize / 4;

			Rect rc = new Rect();
			mPaint.getTextBounds(mText, 0, mText.length(), rc);
			mTextRowHeight = rc.height();
			
			if(rc.width() < mTextArea.width())
			{
				mMarginX = mTextArea.left + (mTextArea.width() - rc.width()) / 2;
				// Subtracting the negative ascent turns the centred top edge into a baseline.
				mMarginY = mTextArea.top + (mTextArea.height() - rc.height()) / 2 - mPaint.getFontMetrics().ascent;
				
				mTextRows = new String[]{mText};
			}
			else
			{
				// Breaks by character, not by word, whenever the next character would exceed the
				// area width.
				// At most one row per character, plus an empty first row when a single character is
				// wider than the area.
				String tempRows[] = new String[mText.length() + 1];
				int count = 0;
				float iWidth = 0;
				int iStart = 0;
				for (int i = 0; i < mText.length(); i++)
				{
					// Example with an area 100 wide and characters 30 wide: after three characters
					// the width is 90, and the fourth would reach 120, so a three-character row is
					// closed and the fourth starts the next row.
					float charWidth = mPaint.measureText(mText, i, i + 1);
					if (iWidth + charWidth > mTextArea.width())
					{
						tempRows[count] = mText.substring(iStart, i);
						iWidth = 0;
						iStart = i;
						count++;
					}
					iWidth += charWidth;
				}
				tempRows[count] = mText.substring(iStart);
				count++;
				
				mTextRows = new String[count];
				for (int i = 0; i < count; i++)
					mTextRows[i] = tempRows[i];
				
				mMarginX = mTextArea.left;
				// Rows are left-aligned, and the whole block of rows with their gaps is centred
				// vertically.
				mMarginY = mTextArea.top - mPaint.getFontMetrics().ascent + (mTextArea.height() - mTextRowHeight * count - mTextRowDistance * (count - 1)) / 2;
			}
		}

	}
	
	private int calculateTextSize(String text, RectF textArea, int defTextSize, Paint p)
	{
		p.setTextSize(defTextSize);

		Rect rc = new Rect();
		p.getTextBounds(text, 0, text.length() , rc);
		
		// Rows are estimated as the ceiling of the single-line width over the area width; 450 over
		// 200 gives 3 rows.
		int totalRow = (int)((rc.width() + textArea.width() - 1) / textArea.width());

		int totalHeight = rc.height() * totalRow + (totalRow - 1) * mTextRowDistance;

		if (totalHeight > textArea.height())
			return calculateTextSize(text, textArea, defTextSize - 2, p);
		else
			return defTextSize;
	}
	
	public boolean isPointInText(int x, int y)
	{
		boolean isSelected = false;
		if (mTextArea != null)
		{
			float[] p = new float[]
			{ x, y };
			Matrix mat = new Matrix();
			mMatCanvas.invert(mat);
			mat.mapPoints(p);
			isSelected = mTextArea.contains(p[0], p[1]);
		}

		return isSelected;
	}

	public void move(float x, float y)
	{
		// Clamps the step so the frame's top-left stays between minus half the frame size and the
		// picture size minus half the frame size. With a frame 200 wide, a picture 700 wide and
		// offset 550, a step of 100 becomes 50.
		float minX = -mFrame.getWidth() / 2f;
		float minY = -mFrame.getHeight() / 2f;
		float maxX = mOrigPicWidth + minX;
		float maxY = mOrigPicHeight + minY;
		
		x = Math.max(minX - mOffsetX, x);
		x = Math.min(maxX - mOffsetX, x);
		
		y = Math.max(minY - mOffsetY, y);
		y = Math.min(maxY - mOffsetY, y);
		
		mMatCanvas.postTranslate(x, y);
		
		mOffsetX += x;
		mOffsetY += y;
	}
	
	public void draw(Canvas c)
	{
		c.save();
		c.concat(mMatCanvas);

		
		if(mFrame != null)
			c.drawBitmap(mFrame, mMatFrame, null);

		if(mTextRows != null)
		{
			for (int i = 0; i < mTextRows.length; i++)
			{
				float x = mMarginX;
				// Each row sits one row height plus one row gap below the previous baseline.
				float y = mMarginY + mTextRowHeight * i + mTextRowDistance * i;
				c.drawText(mTextRows[i], x, y, mPaint);
			}
		}
		
		c.restore();
	}
	
	public PointF getOffset()
	{
		return new PointF(mOffsetX, mOffsetY);
	}
	
	/**
	 * Rebuilds the translation from the given offset without the clamping that move applies.
	 */
	public void setOffset(PointF offset)
	{
		mOffsetX = offset.x;
		mOffsetY = offset.y;
		
		mMatCanvas.reset();
		mMatCanvas.postTranslate(mOffsetX, mOffsetY);
		
	}
}
