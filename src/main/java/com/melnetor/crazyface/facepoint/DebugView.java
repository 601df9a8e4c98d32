/*
 * Draws a debugging overlay on top of an optional bitmap transformed by a matrix. The overlay has
 * a face rectangle outlined in a colour picked by a detection value, plus landmark points. The
 * setters only store references and never call invalidate, so a caller must request a redraw for a
 * change to show.
 */
package com.melnetor.crazyface.facepoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DebugView extends View {
	private Bitmap mBmp;
	private Matrix matrix;
	private float[] mMarksSrc = null;
	private Paint mPaintSrc = null;
	private Paint mPaintDst = null;
	private RectF faceRectF = null;
	/**
	 * At -1, or any value other than 0 or 1, onDraw leaves the rectangle paint colour unchanged.
	 */
	private int detectValue = -1;
	
	public DebugView(Context context) {
		super(context);
		init();
	}

	public DebugView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	private void init() {
		mPaintSrc = new Paint();
		mPaintSrc.setColor(Color.GREEN);
		mPaintSrc.setStrokeWidth(8.0f);

		mPaintDst = new Paint();
		mPaintDst.setColor(Color.RED);
		mPaintDst.setStrokeWidth(10.0f);
	}

	public void setImage(Bitmap bmp, Matrix matrix) {
		mBmp = bmp;
		this.matrix = matrix;
	}

	public void setFace(RectF rect, int detectValue) {
		faceRectF = rect;
		this.detectValue = detectValue;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public void setFacialMarksSrc(final float[] marks) {
		
		mMarksSrc = marks;
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mBmp != null) {
			canvas.drawBitmap(mBmp, matrix, null);
		}

		if (faceRectF != null) {
		    mPaintSrc.setStyle(Paint.Style.STROKE);
		    // 0 gives red and 1 gives blue. Any other value keeps the shared paint's current
		    // colour, which can be the green left by the previous frame's landmark pass.
		    switch(detectValue){
		        case 0:
		            mPaintSrc.setColor(Color.RED);
		            break;
		        case 1:
		            mPaintSrc.setColor(Color.BLUE);
		            break;
		        default:
		            break;
		    }
			canvas.drawRect(faceRectF, mPaintSrc);
		}

		if (mMarksSrc != null) {
			mPaintSrc.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaintSrc.setColor(Color.GREEN);
			// drawPoints reads the array as consecutive x,y pairs in view coordinates, not
			// transformed by the matrix, and ignores an odd trailing value.
			canvas.drawPoints(mMarksSrc, mPaintSrc);
		}
		
		
		
	}
}
