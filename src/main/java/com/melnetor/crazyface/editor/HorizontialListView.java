/*
 * Lays adapter views out in one row and scrolls them by the pixel offset mScroll. Every tile is
 * taken to be as wide as the adapter's view 0. Drags, flings and setSelection only change mScroll
 * or a pending position; layoutItems then clamps the offset, asks the adapter for the tiles in
 * view, attaches new ones, detaches the rest and places them. dispatchTouchEvent feeds every event
 * to the gesture detector first, so a horizontal drag sets mDragging and onInterceptTouchEvent
 * takes the gesture from the tile under the finger. A new adapter or a data change zeroes the tile
 * width, so the next layout measures it again.
 */
package com.melnetor.crazyface.editor;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of equally wide tiles. Only the visible tiles are attached. A horizontal
 * drag or fling scrolls it even when the tiles take touches themselves.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter = null;
	/**
	 * Distance in pixels from the start of tile 0 to the view's left edge; layoutItems keeps it
	 * between 0 and getMaxScroll().
	 */
	private float mScroll = 0;
	/**
	 * Measured width of adapter view 0, used for every tile; 0 means unknown and makes layoutItems
	 * measure again before placing anything.
	 */
	private int mItemWidth = 0;
	/**
	 * Position waiting for the next layoutItems, or -1 for none.
	 */
	private int mSelection = -1;
	/**
	 * True from the first mostly horizontal onScroll until UP or CANCEL, and reset on every DOWN.
	 */
	private boolean mDragging = false;
	/**
	 * Set when DOWN reaches this view's own onTouchEvent, that is when no tile took it; only then
	 * does a tap become an item click.
	 */
	private boolean mTouchSelf = false;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// New data may have another tile width, so it is measured again on the layout this
			// requests.
			mItemWidth = 0;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset turns false once the fling ends or forceFinished is called,
			// which stops the reposting; each 16 ms step moves to the scroller's current x.
			if (mScroller.computeScrollOffset()) {
				mScroll = mScroller.getCurrX();
				layoutItems();
				postDelayed(this, 16);
			}
		}
	};

	public HorizontialListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mDragging) {
					// Only a mostly horizontal drag scrolls.
					if (e1 == null || Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY()))
						return false;
					mDragging = true;
					// Keeps an ancestor from intercepting the rest of this gesture once the drag
					// is ours.
					if (getParent() != null)
						getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the last x minus the new x, so a finger moving left gives a
				// positive value and shows later tiles; layoutItems clamps the result.
				mScroll += distanceX;
				layoutItems();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!mDragging)
					return false;
				// The velocity is negated because a finger moving right lowers the offset; the
				// fling is bounded to 0..getMaxScroll(), and the runnable follows it frame by
				// frame.
				mScroller.fling((int) mScroll, 0, (int) -velocityX, 0, 0, getMaxScroll(), 0, 0);
				post(mFlingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Taps a tile did not take go to the item click listener.
				if (mTouchSelf && mItemWidth > 0) {
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
								&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
							// Rounding to the nearest tile absorbs the left padding. Example: tile
							// width 100, mScroll 250 and padding 10 put tile 3 at left 60, and (60
							// + 250) / 100 + 0.5 = 3.6 gives 3.
							int position = (int) ((child.getLeft() + mScroll) / mItemWidth + 0.5f);
							performItemClick(child, position, mAdapter.getItemId(position));
							break;
						}
					}
				}
				return true;
			}
		});
		// With long press on, the detector stops reporting onScroll once a held finger becomes a
		// long press, so a slow drag would stop scrolling.
		mGesture.setIsLongpressEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter must drop the observer, or its changes would still reset this view.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		// Stops a running fling; the posted runnable then finds computeScrollOffset false and
		// stops too.
		mScroller.forceFinished(true);
		mScroll = 0;
		mItemWidth = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item is the first one shown.
	 */
	@Override
	public void setSelection(int position) {
		// A running fling would otherwise overwrite the offset that the selection sets.
		mScroller.forceFinished(true);
		// Negative positions become 0, and a position too far right ends at the last scroll
		// position because layoutItems clamps it. The position waits until a layout with a known
		// view width and tile width.
		mSelection = Math.max(0, position);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// An EXACTLY height is taken as is; the width is always the spec's size, whatever its
		// mode.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Wrap the tile height.
			View child = (mAdapter != null && mAdapter.getCount() > 0) ? mAdapter.getView(0, null, this) : null;
			int h = 0;
			if (child != null) {
				measureItem(child, heightMeasureSpec);
				h = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			}
			// AT_MOST caps the wrapped height at the offered size, while UNSPECIFIED takes it
			// whole. With no adapter or no items, h stays 0 and the view collapses.
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(h, height) : h;
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutItems();
	}

	private void measureItem(View child, int heightMeasureSpec) {
		// Width is left UNSPECIFIED so a tile reports its natural width, and height is capped at
		// the space inside the padding. Example: EXACTLY 200 with padding 10 at top and bottom
		// gives AT_MOST 180. An UNSPECIFIED spec is passed on unchanged.
		int h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int hSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? heightMeasureSpec : MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.AT_MOST);
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), hSpec);
	}

	private int getMaxScroll() {
		if (mAdapter == null || mItemWidth <= 0)
			return 0;
		// Example: 12 tiles of 100 in a 480-wide view give 1200 − 480 = 720; content narrower than
		// the view gives 0, so it cannot scroll.
		return Math.max(0, mAdapter.getCount() * mItemWidth - getWidth());
	}

	/**
	 * Attaches and places the tiles in view; the adapter hands back one view per position.
	 */
	private void layoutItems() {
		int width = getWidth();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
		// The tile width is learned only once the view has a width, so a layout before the first
		// size pass measures nothing.
		if (count > 0 && width > 0 && mItemWidth <= 0) {
			View first = mAdapter.getView(0, null, this);
			if (first != null) {
				measureItem(first, heightSpec);
				mItemWidth = first.getMeasuredWidth();
			}
		}
		// Also keeps a zero tile width from reaching the divisions below.
		if (count == 0 || width == 0 || mItemWidth <= 0) {
			removeAllViewsInLayout();
			return;
		}

		if (mSelection >= 0) {
			// Example: position 4 with tile width 100 gives 400, which the next line then clamps.
			mScroll = mSelection * mItemWidth;
			mSelection = -1;
		}
		mScroll = Math.max(0, Math.min(mScroll, getMaxScroll()));

		List<View> visible = new ArrayList<View>();
		List<Integer> lefts = new ArrayList<Integer>();
		// Starts at the tile the offset falls in. Example: mScroll 250 with tile width 100 starts
		// at tile 2, whose left is −50, so its right half shows. The loop ends at the first tile
		// whose left reaches the view width, and a null view leaves a gap.
		for (int i = (int) mScroll / mItemWidth; i < count; i++) {
			int left = getPaddingLeft() + i * mItemWidth - (int) mScroll;
			if (left >= width)
				break;
			View child = mAdapter.getView(i, null, this);
			if (child != null) {
				visible.add(child);
				lefts.add(left);
			}
		}
		// Goes backwards so that removing a child does not shift the indexes still to visit;
		// children the adapter returned again are kept.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (!visible.contains(getChildAt(i)))
				removeViewInLayout(getChildAt(i));
		}
		for (int i = 0; i < visible.size(); i++) {
			View child = visible.get(i);
			// Only views without a parent are added. Adding in layout without a layout request
			// avoids a new layout pass on every scroll step.
			if (child.getParent() == null) {
				LayoutParams lp = child.getLayoutParams();
				if (lp == null)
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				addViewInLayout(child, -1, lp, true);
			}
			measureItem(child, heightSpec);
			int left = lefts.get(i);
			// Centres the tile in the height left inside the padding.
			int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A new gesture clears the drag and tap flags and stops any fling under the finger.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchSelf = false;
			mDragging = false;
			mScroller.forceFinished(true);
			removeCallbacks(mFlingRunnable);
		}
		// The detector sees every event, also those a tile takes.
		mGesture.onTouchEvent(ev);
		// Runs after the detector, so a MOVE that has just started a drag is already intercepted
		// by onInterceptTouchEvent in this same call.
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
			mDragging = false;
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag starts, the tile under the finger gets CANCEL and no click.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN arrives here only when no tile consumed it; returning true keeps the rest of that
		// gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			mTouchSelf = true;
		return true;
	}
}
