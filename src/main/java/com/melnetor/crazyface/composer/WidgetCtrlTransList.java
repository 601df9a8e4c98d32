/*
 * Keeps the stamp widgets placed on the edited image in one shared, ordered list and routes
 * drawing, touches and control visibility through it. List order is stacking order: draw paints
 * from first to last, touch dispatch searches from last to first, and bringing a widget forward
 * moves it to the end. Showing a widget's controls posts a message that hides them again after a
 * delay. Each new widget takes the control bitmaps and display rects stored when addWidget runs,
 * and compose renders the widgets into an output bitmap's coordinates.
 */
package com.melnetor.crazyface.composer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.editor.FaceEditorActivity;
import com.melnetor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WidgetCtrlTransList implements WidgetCtrlTrans.OnButtonClickListener {

	/**
	 * Upper bound on widgets; addWidget and onCopyClick refuse to grow past it and show a toast
	 * formatted with this number instead.
	 */
	private static final int MAX_STAMP_SIZE = 10;
	private static final int MSG_HIDE_CTRL = 0;
	/**
	 * Delay in milliseconds before the hide message fires.
	 */
	private static final int DLY_HIDE_CTRL = 2000;
	private static WidgetCtrlTransList sInstance = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this list, so the
	 * first getInstance call decides where the hide message runs.
	 */
	private Handler mHandler = new DispHandler();

	/**
	 * Index 0 is the bottom widget; the last index is the top one, which receives touches first.
	 */
	private List<WidgetCtrlTrans> mListWidget = null;
	private Bitmap				  mBmpCtrl = null;
	private Bitmap				  mBmpDel  = null;
	private Bitmap				  mBmpCpy  = null;
	private RectF				  mRectImagCanv = null;
	private RectF				  mRectCtrlCanv = null;
	/**
	 * Clones taken by save and handed back by restore.
	 */
	private List<WidgetCtrlTrans> mSavedWidget = null;

	public WidgetCtrlTransList() {
		mListWidget = new ArrayList<WidgetCtrlTrans>();
		mSavedWidget = new ArrayList<WidgetCtrlTrans>();
	}

	/**
	 * Lazily creates the shared list; after destroyInstance the next call builds an empty one.
	 */
	public static WidgetCtrlTransList getInstance() {
		if (sInstance == null) {
			sInstance = new WidgetCtrlTransList();
		}

		return sInstance;
	}

	public static void destroyInstance() {
		if (sInstance != null) {
			sInstance.recycle();
			sInstance = null;
		}
	}

	public void setControllers(Bitmap controller, Bitmap delete, Bitmap copy) {
		mBmpCtrl = controller;
		mBmpDel  = delete;
		mBmpCpy  = copy;
	}

	public void setImageDispRect(RectF rect) {
		mRectImagCanv = rect;
		// True when the list is null or empty; the rect is still stored for widgets added later.
		if (mListWidget == null || mListWidget != null && mListWidget.size() < 1)
			return;

		for (WidgetCtrlTrans widget : mListWidget) {
			widget.setImagDispRect(mRectImagCanv);
		}
	}

	public void setCtrlDispRect(RectF rect) {
		mRectCtrlCanv = rect;
		if (mListWidget == null || mListWidget != null && mListWidget.size() < 1)
			return;

		for (WidgetCtrlTrans widget : mListWidget) {
			widget.setDisplayRect(mRectCtrlCanv);
		}
	}

	public void addWidget(Bitmap display, float scale) {
		// With 10 widgets present, an 11th is refused.
		if (getCount() >= MAX_STAMP_SIZE) {
			Context context = AppConfig.getInstance().appContext;
			String msg = context.getString(R.string.edt_tst_stamp_exceed_limit);
			msg = String.format(msg, MAX_STAMP_SIZE);
			ToastUtil.showShortToast(context, msg);
			return;
		}

		WidgetCtrlTrans widget = new WidgetCtrlTrans(display, mBmpCtrl, mBmpDel, mBmpCpy);
		widget.scale(scale, scale);
		if (mRectImagCanv != null) {
			widget.setImagDispRect(mRectImagCanv);
		}
		if (mRectCtrlCanv != null) {
			widget.setDisplayRect(mRectCtrlCanv);
		}
		widget.setOnDeleteClickListener(this);
		mListWidget.add(widget);
		// The new widget goes on top, the others lose their controls, and the hide timer restarts.
		showCtrl(widget, true);
	}

	/**
	 * Acts on the top widget only and restarts the 2000 ms hide timer whether showing or hiding.
	 */
	public void showCtrl(boolean bShow) {
		if (mListWidget == null || mListWidget != null && mListWidget.size() < 1)
			return;

		int widgetSize = mListWidget.size();
		WidgetCtrlTrans topWidget = mListWidget.get(widgetSize - 1);
		topWidget.showCtrl(bShow, bShow);
		mHandler.removeMessages(MSG_HIDE_CTRL);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CTRL, DLY_HIDE_CTRL);
	}

	public void removeTopWidget() {
		if (mListWidget == null || mListWidget != null && mListWidget.size() < 1)
			return;

		int widgetSize = mListWidget.size();
		mListWidget.remove(widgetSize - 1);
	}

	public int getCount() {
		return (mListWidget == null) ? 0 : mListWidget.size();
	}
	
	public void reset() {
		mListWidget.clear();
	}
	
	public void draw(Canvas canvas) {
		if (mListWidget == null || mListWidget != null && mListWidget.size() < 1)
			return;

		for (WidgetCtrlTrans widget : mListWidget) {
			widget.draw(canvas);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mListWidget == null || mListWidget != null && mListWidget.size() < 1)
			return false;
		
		boolean	 bHandled   = false;
        int widgetCount = mListWidget.size();
		if (event.getPointerCount() == 1) {
	        // The first widget from the top that accepts the event ends the search, so widgets
	        // beneath it never see the event.
	        for (int i = widgetCount - 1; i >= 0; i--) {
	            WidgetCtrlTrans focusedWidget = mListWidget.get(i);
	            if (focusedWidget.dispatchTouchEvent(event)) {
	            	bHandled = true;
		            switch (event.getAction()) {
			            case MotionEvent.ACTION_DOWN:
			                showCtrl(focusedWidget, true);
			                break;
		            }
	            	// Leaving at once matters because bringing the widget forward reorders the
	            	// list that i indexes.
	            	break;
	            }
	        }
		} else {
            // With two or more pointers only the top widget gets the gesture.
            WidgetCtrlTrans focusedWidget = mListWidget.get(widgetCount - 1);
            if (focusedWidget.dispatchTouchEvent(event)) {
            	focusedWidget.showCtrl(false, true);
            	bHandled = true;
            }
		}

		return bHandled;
	}
	
    /**
     * Removing then re-adding puts the widget at the end, after every other widget has had its
     * controls turned off.
     */
    private void showCtrl(WidgetCtrlTrans widget, boolean bShow) {
        if (bShow) {
            mListWidget.remove(widget);
            for (WidgetCtrlTrans w : mListWidget)
                w.showCtrl(false, false);
            mListWidget.add(widget);
            widget.showCtrl(true, true);
            mHandler.removeMessages(MSG_HIDE_CTRL);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CTRL, DLY_HIDE_CTRL);
        } else {
            widget.showCtrl(false, false);
        }
    }

	@Override
	public void onDeleteClick(WidgetCtrlTrans w) {
		mListWidget.remove(w);
	}

	@Override
	public void onCopyClick(WidgetCtrlTrans w) {
		if (getCount() >= MAX_STAMP_SIZE) {
			w.showCtrl(true, true);
			Context context = AppConfig.getInstance().appContext;
			String msg = context.getString(R.string.edt_tst_stamp_exceed_limit);
			msg = String.format(msg, MAX_STAMP_SIZE);
			ToastUtil.showShortToast(context, msg);
			return;
		}

		w.showCtrl(false, false);
		WidgetCtrlTrans cpy = w.clone();
		cpy.move(50, 50);
		cpy.ensureWidgetPosition();
		cpy.ensureCtrlInDisplay();
		cpy.ensureCtrlPosition();
		mListWidget.add(cpy);
		cpy.showCtrl(true, true);
	}

	/**
	 * The matrix fits the bitmap rectangle, centred, onto the rect from setCtrlDispRect; its
	 * inverse maps screen positions to bitmap pixels. A 1000 by 1000 bitmap shown at 500 by 500
	 * from the origin scales by 0.5, so a widget at screen (100, 100) lands at (200, 200).
	 */
	public void compose(Canvas canvas, int bmpWidth, int bmpHeight) {
		if (mListWidget == null || mListWidget != null && mListWidget.size() < 1)
			return;

		// Controls are hidden first so only the stamps reach the output.
		showCtrl(false);
		Matrix mat = new Matrix();
		RectF  saveRect = new RectF(0, 0, bmpWidth, bmpHeight);
		mat.setRectToRect(saveRect, mRectCtrlCanv, Matrix.ScaleToFit.CENTER);
		Matrix inverse = new Matrix();
		mat.invert(inverse);
		canvas.save();
		canvas.concat(inverse);
		this.draw(canvas);
		canvas.restore();
	}

	/**
	 * Called only from destroyInstance; afterwards the list reference is null, so draw, dispatch
	 * and showCtrl stop at their empty checks.
	 */
	private void recycle() {
		if (mListWidget != null) {
			mListWidget.clear();
			mListWidget = null;
		}
		
		if (mBmpCtrl != null) {
			mBmpCtrl.recycle();
			mBmpCtrl = null;
		}
		
		if (mBmpDel != null) {
			mBmpDel.recycle();
			mBmpDel = null;
		}
		
		if (mBmpCpy != null) {
			mBmpCpy.recycle();
			mBmpCpy = null;
		}		
	}

	/**
	 * Replaces any earlier snapshot with a clone of each current widget, in stacking order.
	 */
	public void save() {
		mSavedWidget.clear();
		for (WidgetCtrlTrans w : mListWidget) {
			mSavedWidget.add(w.clone());
		}
	}

	/**
	 * Calling this again without a new save leaves no widgets, because the snapshot is emptied
	 * here.
	 */
	public void restore() {
		mListWidget.clear();
		for (WidgetCtrlTrans w : mSavedWidget) {
			mListWidget.add(w);
		}
		
		mSavedWidget.clear();
	}

	private static class DispHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_HIDE_CTRL:
					// Reaches the shared list through getInstance, then requests a redraw so the
					// hidden controls leave the screen.
					getInstance().showCtrl(false);
					if (FaceEditorActivity.INSTANCE != null) {
						FaceEditorActivity.INSTANCE.getContentView().postInvalidate();
					}
					break;
					
				default:
					super.handleMessage(msg);
			}
		}

	}

}
