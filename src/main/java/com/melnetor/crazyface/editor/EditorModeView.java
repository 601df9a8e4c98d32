/*
 * Base class for editor panels that show a horizontal strip of resource items, let the user pick
 * one by tapping or by sliding across the preview, and push the chosen template into the shared
 * Composer. initControlView inflates the panel and builds the grid adapter. initItemAdapterData
 * then chooses a category from the current tab and gender, loads it (on a worker thread when no
 * cache applies) and sends message 1 to mReHandler, which binds the adapter and restores the focus
 * highlight. Item state travels on view tags: the icon image tag holds an integer load status that
 * setComposeStatus maps onto Composer.LoadStatus, the item view tag holds its Template, and the
 * focus image tag holds its OnlineResource. The tap, slide and retry paths all share currItemIndex
 * and selectView, and subclasses apply templates through setCompoer.
 */
package com.melnetor.crazyface.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.Template;
import com.melnetor.crazyface.composer.TemplateDecoration;
import com.melnetor.crazyface.composer.WidgetCtrlTransList;
import com.melnetor.crazyface.dispatcher.OnButtonClickListener;
import com.melnetor.crazyface.dispatcher.OnSlideListener;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.crazyface.store.OnlineCategory;
import com.melnetor.crazyface.store.OnlineCategoryDataSource;
import com.melnetor.crazyface.store.OnlineResource;
import com.melnetor.crazyface.store.ResourceGridAdapter;
import com.melnetor.crazyface.store.ResourceGridItem;
import com.melnetor.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class EditorModeView extends EditorViewBase implements
		View.OnClickListener, OnSlideListener, OnButtonClickListener {
	
	/**
	 * Tab ids compared against mCurrType. Only BASE_TAB, SB_TAB and AVATAR_TAB can map to a remote
	 * category in initItemAdapterData; every other tab falls back to local paths.
	 */
	public static final int BASE_TAB = 0;
	public static final int SB_TAB = 1;
	public static final int CHIN_TAB = 2;
	public static final int HAIR_TAB = 3;
	public static final int GLASSES_TAB = 4;
	public static final int TEXT_TAB = 5;
	public static final int DECORATE_TAB = 6;
	
	public static final int AVATAR_TAB = 7;
	public static final int ACTION_TAB = 8;
	
	protected HorizontialListView mGridView;
	protected ImageView mCloseImage;
	protected View mCollocationHelpView;
	protected String[] mPathGoup;
	protected Composer mComposer;
	protected boolean isPressed;
	protected ResourceGridAdapter mGridAdapter;
	private List<OnlineCategory> mCategories = new ArrayList<OnlineCategory>();
	/**
	 * A completed click refreshes ads and then selects the item. A click on a locked item opens
	 * the lock view instead, passing no lock icon and no slide result.
	 */
	private ResourceGridItem.IItemClick itemClick = new ResourceGridItem.IItemClick() {
		
		@Override
		public void onClickEnd(View itemView, int index, Template template) {
			initAds();
			toDoBackGroundView(itemView, index, template);
		}

		@Override
		public void onClickLock(View itemView, int index, Template template) {
			showLockView(itemView, index, template, null, null);
		}
	};
	
	/**
	 * The handler is bound to the looper of the thread that constructs the view, so message 1 sent
	 * from the loader thread in initItemAdapterData binds the adapter on that thread.
	 */
	private Handler mReHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mGridView.setAdapter(mGridAdapter);
				// Only these tabs look up the Composer's current template. On other tabs
				// currItemIndex keeps its previous value.
				if (mCurrType == CHIN_TAB || mCurrType == HAIR_TAB
						|| mCurrType == TEXT_TAB || mCurrType == GLASSES_TAB || mCurrType == DECORATE_TAB) {
					setFocusIndex();
				}
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Scrolling to one before the selected index leaves the chosen item one
						// slot in from the edge; for example, index 5 scrolls to item 4.
						mGridView.setSelection(currItemIndex-1);
					}
				}, 100);
				// The highlight runs at 150 ms, after the 100 ms scroll above. getItem is cast to
				// a View here and may yield null.
				mReHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						selectView = (View) mGridAdapter.getItem(currItemIndex);
						if (selectView != null) {
							ImageView imgFocus = (ImageView) selectView.findViewById(R.id.color_item_image_focus1);
							imgFocus.setVisibility(View.VISIBLE);
						}
					}
				}, 150);
				break;
			}
		}
	};
	
	/**
	 * Tab this panel serves. It drives the category choice, the focus lookup and the special
	 * decorate behaviour, where taps add widgets and never move the highlight.
	 */
	public int mCurrType;
	
	public View selectView;
	
	/**
	 * Passed to mGridAdapter.load when a category has to be fetched.
	 */
	public boolean isOnline = false;
	
	/**
	 * Index of the highlighted item. setFocusIndex sets it to -1 on the decorate tab.
	 */
	public int currItemIndex = 0;

	public EditorModeView(Context context) {
		super(context);
		mDataSource = OnlineCategoryDataSource.getInstance(context);
	}

	public EditorModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initOtherView() {
		mComposer = Composer.getInstance();
	}

	/**
	 * Order matters: the layout must be inflated before the findViewById calls, and mGridAdapter
	 * is only created here, so this must run before initItemAdapterData.
	 */
	public void initControlView() {
		inflate(getContext(), R.layout.editor_panel_beautify_bottom,
				mPanelBottom);
		initOtherView();
		mCloseImage = (ImageView) findViewById(R.id.edit_beautify_close);
		mCloseImage.setOnClickListener(this);

		mCollageImage = (ImageView) findViewById(R.id.edit_beautify_dapei);
		mCollageImage.setOnClickListener(this);
		mCollageImage.setVisibility(View.GONE);

		mCollocationHelpView = findViewById(R.id.collocation_view);
		mCollocationHelpView.setOnClickListener(this);
		mCollocationHelpView.setVisibility(View.GONE);
		initGridVeiw();
	}
	
	public void initGridVeiw() {
		mGridView = (HorizontialListView) findViewById(R.id.gridview);
		mGridAdapter = new ResourceGridAdapter(getContext(), mGridView, itemClick);
	}
	
	@Override
	protected void setBackGroundView(View itemView, int index, Template template) {
		ImageView lockItemImage = (ImageView) itemView.findViewById(R.id.logo_lock_icon);
		lockItemImage.setVisibility(View.GONE);
		mConfig.setLockDataPreference((String)(lockItemImage.getTag()) + "_1", mConfig.getCurrentData());
		toDoBackGroundView(itemView, index, template);
	}

	private void toDoBackGroundView(View itemView, int index, Template template) {
		// Tapping the already selected index does nothing, except on the decorate tab, where each
		// tap adds another widget.
		if (mCurrType == DECORATE_TAB || currItemIndex != index) {
			ImageView mIconImage = (ImageView) itemView
					.findViewById(R.id.color_item_image);
			if (mCurrType != DECORATE_TAB) {
				if (selectView != null) {
					ImageView imgFocus = (ImageView) selectView
							.findViewById(R.id.color_item_image_focus1);
					imgFocus.setVisibility(View.INVISIBLE);
				}
				ImageView imgFocus = (ImageView) itemView
						.findViewById(R.id.color_item_image_focus1);
				imgFocus.setVisibility(View.VISIBLE);
			}
			selectView = itemView;
			currItemIndex = index;
			// A status other than the done value (24577 in setComposeStatus) disables Go and
			// pushes that status so the display reflects loading or failure. A done item with a
			// null template changes nothing. An item with no icon tag is shown as loading.
			if (mIconImage != null && mIconImage.getTag() != null) {
				int status = (Integer) mIconImage.getTag();
				if (status != 24577) {
					showGoWithEnable(false);
					setComposeStatus(status);
					mDispView.invalidate();
				} else if (template != null) {
					if (status == 24577) {
						showGoWithEnable(true);
					}
					if(mCurrType == DECORATE_TAB){
						// Decorations go into the shared widget list at scale 1f rather than
						// through setCompoer.
						mDecos.addWidget(((TemplateDecoration)template).getImage(), 1f);
					}else{
						setCompoer(template);
					}

					setComposeStatus(status);
					mDispView.invalidate();
				}
			} else {
				showGoWithEnable(false);
				setComposeStatus(24579);
				mDispView.invalidate();
			}
		}
	}

	/**
	 * Status values other than these three leave the Composer's status unchanged.
	 */
	private void setComposeStatus(int status) {
		switch (status) {
		case 24577:
			mComposer.setLoadStatus(Composer.LoadStatus.done);
			break;
		case 24578:
			mComposer.setLoadStatus(Composer.LoadStatus.fail);
			break;
		case 24579:
			mComposer.setLoadStatus(Composer.LoadStatus.loading);
			break;
		}
	}
	
	public void  initApaterView() {
		initItemAdapterData();
	}
	
	/**
	 * Maps tab and gender to a data-source category; for example, SB_TAB with GENDER_GIRL gives 3.
	 * AVATAR_TAB has no case for GENDER_BOY_GIRL, so that gender, and every other tab, stays at
	 * -1.
	 */
	public void initItemAdapterData() {
		int categoryID = -1;

		switch (mCurrType) {
		case BASE_TAB:
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				categoryID = 0;
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				categoryID = 1;
			} else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
				 categoryID = 13;
			}
			break;
		case SB_TAB:
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				categoryID = 2;
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				categoryID = 3;
			} else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
				 categoryID = 14;
			}
			break;
		case AVATAR_TAB:
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				categoryID = 4;
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				categoryID = 5;
			} 
			break;
		}
		
		// The list is replaced only when the data source has the category; otherwise the previous
		// contents are passed on, possibly empty.
		if (mDataSource.get(categoryID) != null) {
			mCategories.clear();
			mCategories.add(mDataSource.get(categoryID));
		}
		mGridAdapter.initAdapterData(mCategories, mCurrType, mPathGoup);
		if (categoryID == -1) {
			// 自定义,即保存的路径
			mGridAdapter.refushLocalData();
			mReHandler.sendEmptyMessage(1);
		} else if (mDataSource.get(categoryID) == null || !mGridAdapter.loadCache()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					mGridAdapter.load(isOnline);
					mReHandler.sendEmptyMessage(1);
				}
			}).start();
		} else {
			mReHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Scans positions 0 to mPathGoup.length - 1 for the first template equal to the Composer's
	 * current one. If nothing matches, currItemIndex is left unchanged.
	 */
	private void setFocusIndex() {
		Template mTemplate = null;
		switch (mCurrType) {
		case CHIN_TAB:
			mTemplate = mComposer.getChin();
			break;
		case HAIR_TAB:
			mTemplate = mComposer.getHair();
			break;
		case GLASSES_TAB:
			mTemplate = mComposer.getGlasses();
			break;
		case TEXT_TAB:
			mTemplate = mComposer.getTextBubble();
			break;
		case DECORATE_TAB:
			mTemplate = null;
			currItemIndex = -1;
			break;
		}

		if (mTemplate != null) {
			for (int i = 0; i < mPathGoup.length; i++) {
				if (mGridAdapter.getTemplate(i).equals(mTemplate)) {
					currItemIndex = i;
					break;
				}
			}
		} else {
			return;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Close hides the strip; the collocation button logs a stat event and sends message 6 to
		// mHandler.
		switch (v.getId()) {
		case R.id.edit_beautify_close:
			mCloseImage.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
			break;
		case R.id.edit_beautify_dapei:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("dapei_click", "dapei_button_p");
			StatApi.onEvent(mConfig.appContext, "dapei_event", map);
			mHandler.sendEmptyMessage(6);
			break;
		case R.id.collocation_view:
			mCollocationHelpView.setVisibility(View.GONE);
			break;
		}
		// Every click, including ids not listed above, reaches the onViewClick hook, which is
		// empty here.
		onViewClick(v.getId());
	}
	
	/**
	 * Applies a template to the composition. Every call in this class happens only for an item
	 * whose status is the done value.
	 */
	protected abstract void setCompoer(Template template);
	
	/**
	 * Toggles the strip and close icon together, with isPressed recording whether the strip is
	 * open. showHorizontalScrollView only opens and leaves isPressed alone.
	 */
	public void refrushHorizontalScrollView() {
		if (mGridView.getVisibility() != View.VISIBLE) {
			mGridView.setVisibility(View.VISIBLE);
			if (mCloseImage.getVisibility() == View.GONE) {
				mCloseImage.setVisibility(View.VISIBLE);
			}
			isPressed = true;
		} else {
			if (mCloseImage.getVisibility() == View.VISIBLE) {
				mCloseImage.setVisibility(View.GONE);
			}
			mGridView.setVisibility(View.GONE);
			isPressed = false;
		}
	}

	public void showHorizontalScrollView() {
		if (mGridView.getVisibility() != View.VISIBLE) {
			mGridView.setVisibility(View.VISIBLE);
			if (mCloseImage.getVisibility() == View.GONE) {
				mCloseImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void onViewClick(int viewId){
	}
	
	@Override
	public boolean onBackPressed() {
		boolean handle = false;
		// An open lock layout consumes the back press by closing.
		if(mLockLayout.getVisibility() == View.VISIBLE){
			mLockLayout.setVisibility(View.GONE);
			handle = true;
		}else{
			handle = super.onBackPressed();
		}
		return handle;
	}
	
	/**
	 * Shared widget list that decorate-tab taps add to.
	 */
	protected WidgetCtrlTransList mDecos = WidgetCtrlTransList.getInstance();
			
	private int mIntendIndex = -1;//滑动目标的索引位置
	///////////////////////// On Slide ////////////////////////////
	
	@Override
	public void onSlideBegin(Direction dir) {
		// Previews the neighbouring item before the slide completes, which can change the
		// composition before any result is known.
		mIntendIndex = currItemIndex;
		if(Direction.PREV.equals(dir)){
			mIntendIndex --;
		}else{
			mIntendIndex ++;
		}
		
		// Clamps the target; for example, a PREV slide from index 0 stays at 0. With an empty
		// adapter the min gives -1, which onSlideEnd then ignores.
		mIntendIndex = Math.max(0, mIntendIndex);
		mIntendIndex = Math.min(mIntendIndex, mGridAdapter.getCount()-1);
		
		View itemView = (View) mGridAdapter.getItem(mIntendIndex);
		if(itemView != null){
			Template template = (Template)itemView.getTag();
			
			ImageView mIconImage = (ImageView) itemView.findViewById(R.id.color_item_image);
			ImageView lockItemImage = (ImageView) itemView.findViewById(R.id.logo_lock_icon);
			
			if (mIconImage != null && mIconImage.getTag() != null) {
				int status = (Integer) mIconImage.getTag();
				// A done item is applied at once only if it is unlocked; a locked done item is not
				// previewed.
				if (status == 24577) {
					if(lockItemImage.getVisibility() == View.GONE) {
						setCompoer(template);
						showGoWithEnable(true);
						setComposeStatus(status);
						mDispView.invalidate();
					}
				} else {
					showGoWithEnable(false);
					
					// Off wifi, an item that is still loading is handed to mErrorListener with the
					// resource taken from its focus image tag.
					if(!AppUtils.isWifi(FaceEditorActivity.INSTANCE) && status == 24579){
						ImageView mFocusImage = (ImageView) itemView.findViewById(R.id.color_item_image_focus1);
						OnlineResource res = (OnlineResource) mFocusImage.getTag();
						if (mErrorListener != null ) {
							mErrorListener.onErrorDownload(res);
						}
					}
					
					setComposeStatus(status);
					mDispView.invalidate();
				}
			}	
		}
	}

	@Override
	public void onSlideEnd(Result res) {
		if(mIntendIndex < 0){
			return;
		}
		
		View itemView = (View) mGridAdapter.getItem(mIntendIndex);
		
		if(itemView == null){
			return;
		}
		ImageView lockItem = (ImageView) itemView.findViewById(R.id.logo_lock_icon);
		
		if(Result.APPLY.equals(res) && lockItem.getVisibility() == View.VISIBLE){
			showLockView(itemView, -1, null, lockItem, res);
		}else{
			refrushItemView(res);
			initAds();
		}
	}
	
	@Override
	public void setLockSlidView(ImageView lockItemImage, Result res) {
		lockItemImage.setVisibility(View.GONE);
		mConfig.setLockDataPreference((String)(lockItemImage.getTag()) + "_1", mConfig.getCurrentData());
		refrushItemView(res);
	}

	
	/**
	 * APPLY commits mIntendIndex and moves the highlight to it. Any other result reapplies the
	 * item at currItemIndex, undoing whatever the slide preview applied to the composition.
	 */
	private void refrushItemView(OnSlideListener.Result res) {
		
		if(Result.APPLY.equals(res)){
			currItemIndex = mIntendIndex;
			// With no previous selection this falls back to the view at the new index, whose
			// highlight is then set visible again below.
			if (selectView == null) {
				selectView = (View)mGridAdapter.getItem(currItemIndex); 
			}
			if (selectView != null) {
				ImageView imgFocus = (ImageView) selectView.findViewById(R.id.color_item_image_focus1);
				imgFocus.setVisibility(View.INVISIBLE);
			}
			
			View itemView = (View) mGridAdapter.getItem(currItemIndex); 
			if(itemView != null){
				Template template = (Template)itemView.getTag(); 
				ImageView imgFocus = (ImageView) itemView
						.findViewById(R.id.color_item_image_focus1);
				imgFocus.setVisibility(View.VISIBLE);
				
				selectView = itemView;
				// 选中时.滚动到中间位置
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mGridView.setSelection(currItemIndex-1);
					}
				}, 200);
				// Like a tap and the slide preview, only an item that has finished loading is
				// applied and enables Go.
				ImageView mIconImage = (ImageView) itemView
						.findViewById(R.id.color_item_image);
				// equals is used here because it tolerates a null tag, where the Integer cast
				// below would not.
				boolean loaded = Integer.valueOf(24577).equals(mIconImage.getTag());
				if (loaded)
					setCompoer(template);
				showGoWithEnable(loaded);

				if(mIconImage.getTag() != null){
					int status = (Integer) mIconImage.getTag();
					setComposeStatus(status);
				}
				mDispView.invalidate();
			}
		}else{
			View itemView = (View) mGridAdapter.getItem(currItemIndex); 
			if(itemView != null){
				Template template = (Template)itemView.getTag(); 
				ImageView mIconImage = (ImageView) itemView.findViewById(R.id.color_item_image);
				
				if (mIconImage != null && mIconImage.getTag() != null) {
					int status = (Integer) mIconImage.getTag();
					if(status == 24577){
						setCompoer(template);
						showGoWithEnable(true);	
					} else {
						showGoWithEnable(false);
					}
					setComposeStatus(status);
					mDispView.invalidate();
				}
			}
		}
	}
	
	@Override
	public void onSlideReset() {
	}

	@Override
	public void onTap() {
		// Toggles the strip like refrushHorizontalScrollView does, but without updating isPressed.
		if (mGridView.getVisibility() == View.VISIBLE) {
			mGridView.setVisibility(View.GONE);
			if (mCloseImage.getVisibility() == View.VISIBLE) {
				mCloseImage.setVisibility(View.GONE);
			}
		} else {
			mGridView.setVisibility(View.VISIBLE);
			if (mCloseImage.getVisibility() == View.GONE) {
				mCloseImage.setVisibility(View.VISIBLE);
			}
		}
	}

	//网络重试
	@Override
	public void onRetryButtonClick() {
		// Acts only after a failed load. It marks the current item as loading, clears its icon and
		// shows the progress bar only on wifi, then hands its resource to
		// mErrorListener.onErrorDownload.
		if(mComposer.getLoadStatus() == Composer.LoadStatus.fail){
			View viewItem = (View) mGridAdapter.getItem(currItemIndex);
			ImageView mIconImage = (ImageView) viewItem.findViewById(R.id.color_item_image);
			ImageView mFocusImage = (ImageView) viewItem
					.findViewById(R.id.color_item_image_focus1);
			ProgressBar mBar = (ProgressBar) viewItem
					.findViewById(R.id.load_progressbar);
			mIconImage.setTag(Integer.valueOf(24579));
			if(!mConfig.isNotWifi()){
				mIconImage.setImageDrawable(null);
				mBar.setVisibility(View.VISIBLE);
			}
			mComposer.setLoadStatus(Composer.LoadStatus.loading);
			mDispView.invalidate();
			OnlineResource res = (OnlineResource) mFocusImage.getTag();
			if (mErrorListener != null ) {
				mErrorListener.onErrorDownload(res);
			}
		}
	}
}
