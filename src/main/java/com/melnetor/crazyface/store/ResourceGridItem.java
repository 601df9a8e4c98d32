/*
 * Shows one template's thumbnail as a grid cell and drives the download of its online resource.
 * initialize inflates the layout and takes one of two paths: use the template's existing
 * thumbnail, or fetch the thumbnail or resource depending on Wi-Fi. It also registers the cell
 * with the shared ResourceDownloadService, whose events reach onDownloadEvent and are turned into
 * messages for mHandler, which updates the views. The icon's integer tag carries the cell's load
 * state between these steps. The editor activity's background panel is told whether its current
 * item can be used. Taps go to IItemClick, and the lock callback is chosen while the lock badge is
 * visible.
 */
package com.melnetor.crazyface.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.Template;
import com.melnetor.crazyface.composer.TemplateBg;
import com.melnetor.crazyface.editor.FaceEditorActivity;
import com.melnetor.util.AppUtils;
import com.melnetor.util.BitmapUtil;
import com.melnetor.util.CacheUtil;
import com.umeng.analytics.MobclickAgent;

public class ResourceGridItem extends FrameLayout implements
		ResourceDownloadService.OnDownloadListener {	
	
	/**
	 * These message codes come from the thumbnail thread; the same handler also takes the download
	 * codes 24577 and 24578.
	 */
	private static final int MSG_SET_ICON = 0;
	private static final int MSG_SET_ICON_ERROR = 1;
	private static final int MSG_SET_ICON_SAVE = 2;
	
	private View view;
	private OnlineResource mOlRes = null;
	
	private Context mContext;
	
	private ImageView mFocusImage;
	private ImageView mIconImage;
	private ImageView mDisableImage;
	private Template mTemplate;
	private ProgressBar mBar;
	private ImageView mPressedImage;
	/**
	 * Index given to initialize; showLockImageView considers the lock badge only at positions 1, 3
	 * and 5.
	 */
	private int position;
	/**
	 * Index in mNewGoup left by the last getNewVisible call; a tap turns off the new flag for that
	 * entry.
	 */
	private int mNewIndex;
	private String[] mNewGoup = {"caiman_female_bg_base_qiqixi", "caiman_male_bg_base_qiqixi"};
	private String mPath;
	private ImageView mNewLogoImage;
	private ImageView mLockLogoImage;
	
	public interface IItemClick{
		public void onClickEnd(View view, int position, Template tmp);
		public void onClickLock(View view, int position, Template tmp);
	}
	private IItemClick mItemClick;
	
	//下载失败，再次下载。
	private OnErrorDownloadListener mListener = new OnErrorDownloadListener() {
		@Override
		public void onErrorDownload(OnlineResource res) {
			downloadResource(res);
		}
	}; 
	
	public ResourceGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public ResourceGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * Only this constructor sets the template and the click callback, which initialize, the touch
	 * handler and the message handler rely on.
	 */
	public ResourceGridItem(Context context, Template tmp,IItemClick click) {
		super(context);
		mContext = context;
		mTemplate = tmp;
		mItemClick = click;
	}
	
	/**
	 * Call once after construction; inflate attaches the layout to this FrameLayout and returns
	 * it, so the returned view is this cell.
	 */
	public View initialize(final OnlineResource res, final String path, final int pos) {
		view = inflate(mContext,R.layout.edit_color_item, this);
		
		mBar = (ProgressBar) view.findViewById(R.id.load_progressbar);	
		mPressedImage = (ImageView) view.findViewById(R.id.color_item_pressed_focus);
		mIconImage = (ImageView) view.findViewById(R.id.color_item_image);	
		mDisableImage = (ImageView) view.findViewById(R.id.color_item_image_disable);
		mFocusImage = (ImageView) view.findViewById(R.id.color_item_image_focus1);
		mNewLogoImage = (ImageView) view.findViewById(R.id.logo_new_icon);
		mLockLogoImage = (ImageView) view.findViewById(R.id.logo_lock_icon);
		mIconImage.setImageResource(R.drawable.load_icon_di);
		
		view.setTag(mTemplate);
		position = pos;
		// The id is pos + 1, so getId() - 1 gives back the position when compared with the panel's
		// currItemIndex.
		view.setId(pos+1);
		mFocusImage.setTag(res);
		
		// The or short-circuits: a match on the first key leaves mNewIndex at 0, otherwise the
		// second call sets it to 1.
		if (getNewVisible(mNewGoup[0], 0) || getNewVisible(mNewGoup[1], 1))
			mNewLogoImage.setVisibility(View.VISIBLE);
					
		mIconImage.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mPressedImage.setVisibility(View.VISIBLE);					
				}else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					
					mPressedImage.setVisibility(View.INVISIBLE);
					
					if (action == MotionEvent.ACTION_UP) {
						
						// The first tap hides the new badge and stores the flag as off, so later
						// cells built for the same key stay without it.
						if (mNewLogoImage.getVisibility() == View.VISIBLE) {
							
							AppConfig.getInstance().setEditorNewItemOn(mNewGoup[mNewIndex], false);
							mNewLogoImage.setVisibility(GONE);
						}
						if (mLockLogoImage.getVisibility() == View.VISIBLE) {

							if (mItemClick != null) {
								mItemClick.onClickLock(view, pos, mTemplate);
							}
							
						}else{
							if (mItemClick != null) {
								mItemClick.onClickEnd(view, pos, mTemplate);
							}
						}

						// Off Wi-Fi, a cell still tagged 24579 (set below for a resource in state
						// 0) starts its download only on this tap, and the panel's go action stays
						// disabled until the finish message arrives.
						if (!AppUtils.isWifi(mContext)) {

							if (mIconImage.getTag() != null && ((Integer)mIconImage.getTag() == 24579) ) {
								downloadResource(res);
								FaceEditorActivity.INSTANCE.mEditBackGround.showGoWithEnable(false);
							}
						}						
					}
				}
			    return true; //消费了,则不会再执行onclick方法
			}
		});

		// Every cell registers; onDownloadEvent compares each event's resource with mOlRes, so a
		// shared broadcast reaches only the matching cell's views.
		ResourceDownloadService.getInstance().addOnDownloadListener(this);	
		mOlRes = res;
		mPath = path;
		
		if (FaceEditorActivity.INSTANCE != null) {
			// Each initialize call replaces the panel's error listener, so retries go to the most
			// recently initialized cell.
			FaceEditorActivity.INSTANCE.mEditBackGround.mErrorListener = mListener;
		}

		if (mTemplate != null) {
			showLockImageView();
			Bitmap mBmp = mTemplate.getThumbnail();
			if (mBmp != null) {
				// With a thumbnail at hand the cell is ready; if it is the panel's current item,
				// the go action is enabled and the disabled overlay hidden.
				mIconImage.setTag(24577);
				mIconImage.setImageBitmap(mBmp);
				if (FaceEditorActivity.INSTANCE != null && mIconImage != null && mIconImage.getTag() != null && ((Integer)mIconImage.getTag() == 24577)) {
					if (FaceEditorActivity.INSTANCE != null && this.view.getId() -1 == FaceEditorActivity.INSTANCE.mEditBackGround.currItemIndex) {
						FaceEditorActivity.INSTANCE.mEditBackGround.showGoWithEnable(true);
						mDisableImage.setVisibility(GONE);
					}
				}
			}else{
				// Not on Wi-Fi, only the thumbnail is loaded, from the cache dir or over HTTP on a
				// worker thread, and the resource itself waits for a tap.
				if (AppConfig.getInstance().isNotWifi()) {
					
					if (res != null && res.mState == 0) {
						mIconImage.setTag(24579);
						mIconImage.setImageResource(R.drawable.load_icon_di);
						mDisableImage.setVisibility(View.VISIBLE);
							
						final Thread iconThread = new Thread() {

							@Override
							public void run() {
								// The cache name is the thumbnail URL with every slash removed,
								// the same path onDownloadEvent uses; e.g. "a/b.png" becomes
								// cacheDir + "/ab.png".
								String path = ResourceGridItem.this.getContext().getCacheDir() + "/" + res.mThumbOnline.replace("/", "");	
								Bitmap bmp = CacheUtil.getCachedBitmap(path);
								if (bmp == null) {
									bmp = BitmapUtil.decodeBitmapHttp(res.mThumbOnline);
									if (bmp != null) {
										// View changes are posted to mHandler rather than made on
										// this worker thread; the save message is queued after the
										// icon, so caching runs once the icon is shown.
										Message.obtain(mHandler, MSG_SET_ICON, bmp).sendToTarget();
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												showLockImageView();
											}
										});
										Message.obtain(mHandler, MSG_SET_ICON_SAVE, new SaveBean(bmp, path)).sendToTarget();
									} else {

										mHandler.sendEmptyMessage(MSG_SET_ICON_ERROR);
									}
								}else{
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											showLockImageView();
										}
									});
									Message.obtain(mHandler, MSG_SET_ICON, bmp).sendToTarget();
								}
							}
						};
						iconThread.setName("ResIconThread");
						iconThread.start();	
					}	
				}else{
					// On Wi-Fi, a resource in state 0 shows the progress bar instead of an icon,
					// and the download is requested at once.
					if (res != null && res.mState == 0) {
						mIconImage.setTag(24579);
						mIconImage.setImageDrawable(null);			
						mBar.setVisibility(View.VISIBLE);
					}		
					downloadResource(res);	
				}
				
				// A pending cell (tag 24579) that is the panel's current item keeps the go action
				// disabled.
				if (FaceEditorActivity.INSTANCE != null && mIconImage != null && mIconImage.getTag() != null && ((Integer)mIconImage.getTag() == 24579)) {
					if (FaceEditorActivity.INSTANCE != null && this.view.getId() -1 == FaceEditorActivity.INSTANCE.mEditBackGround.currItemIndex) {
						FaceEditorActivity.INSTANCE.mEditBackGround.showGoWithEnable(false);
					}
				}
			}
			
			
		}
		return view;
	}
	

	/**
	 * Sets mNewIndex even when the key does not match, and tags the badge with the key only when
	 * it does.
	 */
	private boolean getNewVisible(String key, int index) {
		
		mNewIndex = index;
		boolean isKey = mTemplate.mRoot.contains(key) && AppConfig.getInstance().isEditorNewItemOn(key);
		if (isKey) mNewLogoImage.setTag(key);
		return isKey;
	}
	
	/**
	 * The key is the last segment of the template root, e.g. "/dstmale/bg/sb/x" gives "x"; the
	 * lock value is read under key + "_1".
	 */
	private boolean getLockVisible() {

		String[] splicts = mTemplate.mRoot.split("/");
		String key = splicts[splicts.length - 1];
		
		boolean isKey = false; 
		String data = AppConfig.getInstance().getCurrentData();
		String dataPre = AppConfig.getInstance().getLockDataPreference(key + "_1");
		
		// The badge shows when the stored value is the string "null", or when the current value
		// compares greater as a string.
		if (dataPre.equals("null")) {
			isKey = true;
		}else {
			if (!dataPre.equals("null") && data.compareTo(dataPre)>0) {
				isKey = true;
			}
		}
		if (isKey) mLockLogoImage.setTag(key);
		return isKey;
	}
	
	/**
	 * 下载资源
	 * 
	 * @param res
	 */
	private void downloadResource(OnlineResource res) {

		// A null resource does nothing; otherwise path and start go to the service on every call,
		// but only a resource in state 0 is queued.
		if (res != null) {
			ResourceDownloadService.getInstance().setDownPath(mPath);
			ResourceDownloadService.getInstance().start();
			if (res.mState == 0) 
				ResourceDownloadService.getInstance().addDownloadTask(res);
			
		}

	}
	
	
	/**
	 * 设置本地path
	 * 
	 * @param key
	 */
	private void setStoreLocalPath(String key){
		
		// Adds key to the list stored for the current type and gender. If no list exists, the new
		// list holds only key.
		String[] temp = null;
		
		// Without the editor activity, temp stays null and the stored list is replaced by one
		// holding only key.
		if (FaceEditorActivity.INSTANCE != null) {
			temp =  StoreBeanUtil.getInstance().getLoaclPath(FaceEditorActivity.INSTANCE.mEditBackGround.mCurrType, AppConfig.getInstance().getGender());
		}
		
		String str[] = null;
		if (temp == null) {
			
			str = new String[1];
			str[0] = key;
		}else{
			
			// Copies the old entries and puts key last, e.g. ["a","b"] plus "c" gives
			// ["a","b","c"]; an entry already present is not looked for.
			str = new String[temp.length + 1]; 
			for (int i=0; i<str.length; i++) {
				if (i<temp.length) {
					str[i] = temp[i];
				}else{
					str[i] = key;
				}
			}
		}
		
		// Substrings are tested in order: "base" or "football" give 0, then "sb" gives 1, then
		// "avatar" gives 7; any other key also gives 0, and e.g. "x_sb_base" gives 0.
		int tab = 0;
		if (key.contains("base") || key.contains("football")) {
			tab = 0;
			
		}else if(key.contains("sb")){
			
			tab = 1;
			
		}else if(key.contains("avatar")){
			
			tab = 7;
		}
		
		StoreBeanUtil.getInstance().setLocalPath(StoreBeanUtil.getInstance().getLocalKey(tab, 
				AppConfig.getInstance().getGender()), str);
	}
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view; both
	 * the thumbnail thread and onDownloadEvent route view updates through it.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SET_ICON:
				Bitmap bmpIcon = (Bitmap) msg.obj;
				if (bmpIcon != null) {
					mIconImage.setImageBitmap(bmpIcon);
				}
				break;

			case MSG_SET_ICON_ERROR:

				Bitmap bmpError = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.load_icon_fail);
				mIconImage.setImageBitmap(bmpError);
				mDisableImage.setVisibility(GONE);
				
				break;

			case MSG_SET_ICON_SAVE:

				SaveBean bean = (SaveBean) msg.obj;
				CacheUtil.cacheBitmap(bean.path, bean.bmp);

				break;

			// download finished
			case 24577:
				
				// The thumbnail is read again from the template; if it is still null, nothing
				// changes, the tag included.
				Bitmap bitmap = mTemplate.getThumbnail();
				if (bitmap != null) {
					mIconImage.setImageBitmap(bitmap);
					showLockImageView();
					mBar.setVisibility(View.GONE);
					mDisableImage.setVisibility(GONE);
					// Only a cell still tagged 24579 that is the panel's current item sets the
					// Composer to done with this template as background and enables go; the tag
					// then becomes 24577, so this check fails for later messages.
					if (FaceEditorActivity.INSTANCE != null && mIconImage != null && mIconImage.getTag() != null && ((Integer)mIconImage.getTag() == 24579)) {
						if (FaceEditorActivity.INSTANCE != null && ResourceGridItem.this.view.getId() -1 == FaceEditorActivity.INSTANCE.mEditBackGround.currItemIndex) {
							Composer.getInstance().setLoadStatus(Composer.LoadStatus.done);
							TemplateBg bg = (TemplateBg) mTemplate;
							Composer.getInstance().setBg(bg);
							
							FaceEditorActivity.INSTANCE.mEditBackGround.showGoWithEnable(true);
						}
					}
					
					mIconImage.setTag(24577);
				}
				
				break;
				
			// download failed
			case 24578:

				mBar.setVisibility(View.GONE);
				// The failure icon is drawn only on Wi-Fi; off Wi-Fi the icon already shown is
				// kept.
				if (!AppConfig.getInstance().isNotWifi()) {
					
					Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.load_icon_fail);
					mIconImage.setImageBitmap(bmp);
				}
				if (FaceEditorActivity.INSTANCE != null && mIconImage != null && mIconImage.getTag() != null && ((Integer)mIconImage.getTag() == 24579)) {
					if (FaceEditorActivity.INSTANCE != null && ResourceGridItem.this.view.getId() -1 == FaceEditorActivity.INSTANCE.mEditBackGround.currItemIndex) {
						Composer.getInstance().setLoadStatus(Composer.LoadStatus.fail);
						FaceEditorActivity.INSTANCE.mEditBackGround.showGoWithEnable(false);
					}
				}
				
				// Tag 24578 keeps later finish messages from pushing this template to the
				// Composer, and off Wi-Fi a tap no longer restarts the download.
				mIconImage.setTag(24578);
				break;

			default:
				break;
			}
			
			// Every message, handled or not, ends with a redraw of the activity's content view.
			if(FaceEditorActivity.INSTANCE != null)
			{
				FaceEditorActivity.INSTANCE.getContentView().postInvalidate();	
			}
		}
	};
	
	@Override
	public void onDownloadEvent(OnlineResource res, int event, int arg) {
		
		// A fresh Message is built per event, since a sent message belongs to the queue.
		Message msg = new Message();
		switch (event) {
		// download finished
		case DOWNLOAD_FINISH:
			// The cached thumbnail is recycled once the resource has arrived.
			String pathCache = getContext().getCacheDir() + "/" + res.mThumbOnline.replace("/", "");
			// Every registered cell receiving the finish event does this for that event's
			// resource, before the ownership check below.
			Bitmap bmpCache = CacheUtil.getCachedBitmap(pathCache);
			
			if (bmpCache != null) 
				bmpCache.recycle();
			
			if (res != null && mOlRes != null && mOlRes.equals(res)) {
				// Only the item of this resource stores its key.
				setStoreLocalPath(res.mKey);
				msg.what = 24577;
				mHandler.sendMessage(msg);
			}
			
			break;
			
		// download failed
		case DOWNLOAD_ERROR:
			
			// Failure events for other cells' resources are ignored.
			if (res != null && mOlRes != null && mOlRes.equals(res)) {
				msg.what = 24578;
				mHandler.sendMessage(msg);
			}
			
			break;

		default:
			break;
		}
	}
	
	public interface OnErrorDownloadListener {
		public void onErrorDownload(OnlineResource res);
	}
	
	
	private class SaveBean {
			Bitmap bmp;
			String path;
			
			private SaveBean(Bitmap bmp, String path) {
				this.bmp = bmp;
				this.path = path;
			}
	}
	
	/**
	 * The badge is considered only for templates under the three gender bg roots, with a network
	 * connection and Umeng config "ad2018" set to "on"; the second parameter is then stored, and
	 * only when it is "on", the channel is not white-listed and the position is 1, 3 or 5 does
	 * getLockVisible decide; every other branch hides the badge.
	 */
	private void showLockImageView() {
		
		boolean isLock = false;
		if (mTemplate.mRoot.contains("dstfemale/bg") || 
				mTemplate.mRoot.contains("dstmale/bg") ||
				mTemplate.mRoot.contains("dstbadygirl/bg")) {
			
			isLock = true;
		}
		
		String adConfig = "ad2018";
	
		if (AppConfig.getInstance().isNetworkConnected(mContext) && MobclickAgent.getConfigParams(mContext, adConfig).equals("on") && isLock) {

			final String fuget2 = "YouDaoLockAgent";
			
			String ruest = MobclickAgent.getConfigParams(mContext, fuget2);

			mLockLogoImage.setVisibility(GONE);
			AppConfig.getInstance().setYouDaoLockPreference(fuget2, ruest);
			if (ruest.equals("on")) {
				
				if (!AppConfig.getInstance().isWhiteChannel()) {

					if (position == 1 || position == 3 || position == 5) {

						if (getLockVisible())
							mLockLogoImage.setVisibility(VISIBLE);
					}
				}
			}else {
				mLockLogoImage.setVisibility(GONE);
			}
			
		}else
		{
			mLockLogoImage.setVisibility(GONE);
		}
	}
}
