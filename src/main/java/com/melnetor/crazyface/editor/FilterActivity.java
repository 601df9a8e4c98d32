/*
 * Applies one of a row of preset filters to the image built by the shared Composer, then passes
 * the result on to sharing. onCreate composes the source bitmap and builds one thumbnail view per
 * filter path. Each tap renders the chosen filter into ditbitmap through GpuToolLib and posts a
 * message so the handler swaps the displayed bitmap. Some items show a lock icon; tapping one
 * opens an ad overlay, and resolving that overlay unlocks the filter and records AppConfig's
 * current data value for it. currItemIndex is shared by the handler, the compare button, confirm
 * and the stop/start cache logic, and 0 means the unfiltered image.
 */
package com.melnetor.crazyface.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melnetor.ad.gdt.AdUtils;
import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.GpuToolLib;
import com.melnetor.crazyface.MainActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.TemplateFilter;
import com.melnetor.crazyface.share.EditorShareActivity;
import com.melnetor.crazyface.share.ShareUtil;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.util.CacheUtil;
import com.melnetor.util.CameraUtil;
import com.melnetor.util.DensityUtil;
import com.melnetor.util.StorageUtil;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import taltator.TaltaTorManager;
import taltator.TaltaTorManager.requestOneAdvertiseListener;

public class FilterActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Position of the selected thumbnail, where view ids are this plus one. Zero selects the
	 * unfiltered image, so every display path shows bimap rather than ditbitmap for it.
	 */
	private int currItemIndex = 0;
	/**
	 * Index of the last filter actually applied. The overlay's close button restores currItemIndex
	 * to it when the overlay is dismissed while the ad is still loading.
	 */
	private int mLastItemIndex = 0;
	private TemplateFilter mLastFilter;
	/**
	 * Number of filter paths, set by initData; the adapter reports it as its count.
	 */
	private int mCount;
	/**
	 * Guards the page-in stat event so it is sent only once per instance.
	 */
	private int mPageTime;
	private ColorItemAdapter colorItemAdapter;
	private HorizontalScrollView mHorizontalScrollView;
	private final static int HANDLER_MSG_DISPLAY_IMG =1;
	private final static int MSG_RECYKE_COMPOSER = 2;
	private static final int CALLER_FILTER_ACTIVITY = 2;
	public static final String FILEPATH = "filePath";
	private Bitmap bimap; //默认显示的图像
	private Bitmap ditbitmap; //后期处理过的图像
	private ImageView mDisplayImage;
	private ImageView mCompleteImage;
	private View mSelectTotalView;
	private LinearLayout mLayoutBackGound;
	private ImageView selectView;
	private TemplateFilter mFilter;
	private String[] mPathGoup;
	private TaltaTorManager advertiseManager = TaltaTorManager.getInstance();
	
	 private ImageView mYoudaoText;
	 private ImageView mYoudaoImageView;
	 private ImageView mYoudaoSureBtn,mYoudaoCancelBtn;
	 protected RelativeLayout mLockLayout;
	 private LinearLayout mYoudaoBtnLinearLayout;
	 private ProgressBar mYouDaoBar;
	 
	
	/**
	 * Forwards the ad request result to the overlay update methods below.
	 */
	private TaltaTorManager.requestOneAdvertiseListener advertiseListener = new requestOneAdvertiseListener() {

		@Override
		public void onAdvertiseGetSucceed(int id, Bitmap advertiseBitmap,
				String imageurl, String redirecturl) {
			onAdvertiseSucceed(advertiseBitmap);
		}
		
		@Override
		public void onAdvertiseGetFailed(int id) {
			onAdvertiseFailed();
		}
	};
	
	/**
	 * bimap does not change after onCreate, so the original is written to its cache file only on
	 * the first onStop.
	 */
	private boolean mIsOrigCached = false;
	/**
	 * currItemIndex whose rendering was last written to the filter cache; the initial -1 forces
	 * the first write.
	 */
	private int mCachedFilter = -1;
	
	protected BannerView mGdtBannerView = null;	/* GDT banner ad */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Composer composer = Composer.getInstance();
		bimap = composer.compose();
		// If composing yields no bitmap, the activity finishes at once and none of the views below
		// are set up.
		if(bimap==null){
			finish();
		}else{
			composer.save();
			// Recycling the Composer is deferred to the handler. finish() removes this message
			// before restoring, so leaving before it is handled restores the composer instead.
			mHandler.sendEmptyMessage(MSG_RECYKE_COMPOSER);
			setContentView(R.layout.main_fitler);
			// Must run before initItemView, because the adapter takes its count and paths from the
			// fields set here.
			initData();
			mDisplayImage = (ImageView) findViewById(R.id.image_icon);
			mCompleteImage = (ImageView) findViewById(R.id.image_icon_complete);
			// Holding the compare button shows the unfiltered image
			mCompleteImage.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mCompleteImage.setImageResource(R.drawable.duibi_pressed);
						mDisplayImage.setImageBitmap(bimap);
						break;
					case  MotionEvent.ACTION_UP:
						mCompleteImage.setImageResource(R.drawable.duibi_normal);
						// With no filter chosen, the display already shows bimap, so the release
						// leaves it as it is.
						if(currItemIndex>0){
							mDisplayImage.setImageBitmap(ditbitmap);
						}
						break;

					default:
						break;
					}
					// Returning true for DOWN is what makes the matching UP arrive at this
					// listener.
					return true;
				}
			});
			
			colorItemAdapter = new ColorItemAdapter(this);
			
			findViewById(R.id.editor_button_cancel).setOnClickListener(this);
			findViewById(R.id.editor_button_confirm).setOnClickListener(this);
			mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.frame_ll);
			mLayoutBackGound = (LinearLayout) findViewById(R.id.thumb_list);
			initItemView();
			// Render target for every filter, the same size as the source. It stays blank until a
			// filter is applied, which is why index 0 never displays it.
			ditbitmap = Bitmap.createBitmap(bimap.getWidth(), bimap.getHeight(), Config.ARGB_8888);
			
			
			if(bimap!=null){
				mDisplayImage.setImageBitmap(bimap);
			}
			
			if(mPageTime<1){
				mPageTime++;
				HashMap<String,String>map = new HashMap<String, String>();
				map.put("page_in", "filter_page_p");
		    	StatApi.onEvent(mConfig.appContext, "page_event",map);
			}
			mLockLayout=(RelativeLayout)findViewById(R.id.editor_panel_lock);
			mYoudaoImageView=(ImageView)findViewById(R.id.youdao_msg_image);
			mYouDaoBar=(ProgressBar)findViewById(R.id.youdao_progressbar);
			mYoudaoText=(ImageView)findViewById(R.id.youdao_text_image);
			mYoudaoBtnLinearLayout=(LinearLayout)findViewById(R.id.youdao_unlock_btn_layout);
			mYoudaoSureBtn=(ImageView)findViewById(R.id.youdao_unlock_sure_image);
			mYoudaoCancelBtn=(ImageView)findViewById(R.id.youdao_unlock_cancel_image);
			initAds();
			//广告图片请求
			advertiseManager.initFilterAdMap(this, advertiseListener);
		}
	}
	
	private void initData() {
		mPathGoup = EditorGeneralIndex.getPath(EditorGeneralIndex.FILTER_TAB);
		mCount = mPathGoup.length;
		
	}
	
	/**
	 * Hides the progress bar along with the failure layout, which lets the close button treat the
	 * overlay as resolved. A null bitmap leaves the image view's current content.
	 */
	public void onAdvertiseSucceed(Bitmap adBitmap) {
		findViewById(R.id.youdao_load_failed_layout).setVisibility(View.GONE);
		mYoudaoImageView.setVisibility(View.VISIBLE);
		if (adBitmap != null) {
			mYoudaoImageView.setImageBitmap(adBitmap);
		}
		mYoudaoText.setVisibility(View.VISIBLE);
		mYoudaoBtnLinearLayout.setVisibility(View.VISIBLE);
		mYouDaoBar.setVisibility(View.GONE);
	} 
	
	/**
	 * The bar is hidden on failure too, so closing the overlay afterwards still unlocks the
	 * filter.
	 */
	public void onAdvertiseFailed() {
		mYouDaoBar.setVisibility(View.GONE);
		mYoudaoImageView.setVisibility(View.GONE);
		mYoudaoText.setVisibility(View.GONE);
		mYoudaoBtnLinearLayout.setVisibility(View.GONE);
		findViewById(R.id.youdao_load_failed_layout).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the lock overlay in its loading state and wires its buttons. The tapped item and
	 * filter are taken from mSelectTotalView and mFilter, which the item click sets before calling
	 * this.
	 */
	public void showLockView(View view,int index,TemplateFilter filter){
		
		findViewById(R.id.youdao_load_failed_layout).setVisibility(View.GONE);
		mYoudaoImageView.setVisibility(View.GONE);
		mYoudaoText.setVisibility(View.GONE);
		mYoudaoBtnLinearLayout.setVisibility(View.GONE);
		mYouDaoBar.setVisibility(View.VISIBLE);
		
		//请求广告图片
		 advertiseManager.requestForEditorAdvertise(23438, mYoudaoImageView);
		// An empty listener makes the overlay clickable, so taps on it are consumed instead of
		// reaching the thumbnails underneath.
		mLockLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		mLockLayout.setVisibility(View.VISIBLE);
		
		// Raw touch is used instead of a click so that the press and release coordinates can be
		// handed to handleAdvertiseClick, with the same id as the request above.
		mYoudaoSureBtn.setOnTouchListener(new OnTouchListener() {
			// Kept across events, so the press point is still there when the release reports it.
			private Point [] downUpPoint = new Point[2];
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case android.view.MotionEvent.ACTION_DOWN:
					downUpPoint[0] = new Point((int)event.getX(),(int)event.getY());
					break;
				case android.view.MotionEvent.ACTION_UP:
					downUpPoint[1] = new Point((int)event.getX(),(int)event.getY());
					advertiseManager.handleAdvertiseClick(FilterActivity.this, 23438, downUpPoint);
					closeLockDialog();
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("page_in", "main_background_single");
					StatApi.onEvent(mConfig.appContext, "you_dao_event", map);
					break;
				default:
					break;
				}
				
				return true;
			}
		});
		mYoudaoCancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeLockDialog();
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("page_out", "main_background_single");
				StatApi.onEvent(mConfig.appContext, "you_dao_event", map);				
			}
		});
		
		
		findViewById(R.id.youdao_close_image).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mLockLayout.setVisibility(View.GONE);
				// This counts as an unlock only once the progress bar is gone, meaning the ad has
				// loaded or failed. While it is still loading, closing just hides the overlay and
				// keeps the filter applied before the locked one was tapped.
				if(mYouDaoBar.getVisibility()==View.GONE){
					closeLockDialog();
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("page_close", "main_background_single");
					StatApi.onEvent(mConfig.appContext, "you_dao_event", map);
				}else{
					currItemIndex = mLastItemIndex;
				}
			}
		});
	}
	/**
	 * Keys the unlock record by the last path segment of the filter root plus "_1". For example, a
	 * root ending in "/abc" is stored as "abc_1", the same key that getLockVisible reads back.
	 */
	private void saveLockPreference() {
		String []temp =mFilter.mRoot.split("/");
		String fileName = temp[temp.length-1];
		mConfig.setLockDataPreference(fileName + "_1", mConfig.getCurrentData());
	}
	/**
	 * Completes an unlock. It hides the item's lock icon and the overlay, moves the focus ring,
	 * saves the unlock record and renders the filter into ditbitmap. It then marks this filter and
	 * index as the last applied ones.
	 */
	private void closeLockDialog() {
		ImageView logoView=(ImageView) mSelectTotalView.findViewById(R.id.logo_lock_icon);
		logoView.setVisibility(View.GONE);
		mLockLayout.setVisibility(View.GONE);
		selectView = getChangeLayout(selectView, mSelectTotalView);
		saveLockPreference();
		//apply the unlocked filter
		mLastFilter = mFilter;
		mHandler.sendEmptyMessage(HANDLER_MSG_DISPLAY_IMG);
		GpuToolLib.getImage(mFilter.getLeven(), ditbitmap, mFilter.getImages());
		mLastItemIndex = currItemIndex;
	}
	
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
			case HANDLER_MSG_DISPLAY_IMG: {
				// The display mirrors currItemIndex: 0 shows the source, and any other index shows
				// ditbitmap.
				if(currItemIndex>0){
					mDisplayImage.setImageBitmap(ditbitmap);
				}else{
					mDisplayImage.setImageBitmap(bimap);
				}
				break;
			}
			case MSG_RECYKE_COMPOSER: {
				Composer.getInstance().recycle();
				break;
			}
			default: {
				super.handleMessage(msg);
				break;
			}
		}
	}
	
	/**
	 * Saves the bitmap currently shown (the filtered one unless the index is 0) to a JPEG path
	 * built from the timestamp. It then either answers the mIsFromWx request or opens the share
	 * screen and waits for its result.
	 */
	private void jumpToShare() {
		long mTimestamp = System.currentTimeMillis();
		String filePath = StorageUtil.CARTOON_DIR+"/"+mTimestamp+".jpg";
	    final String cameraPath = CameraUtil.createJpegPath(mTimestamp);
	    StorageUtil.ensureOSXCompatible();
        Bitmap bmp=null;
        if(currItemIndex>0){
        	bmp = ditbitmap;
        }else{
        	bmp = bimap;
        }
        Uri mSavedUri = StorageUtil.addImage(
                getContentResolver(), cameraPath, mTimestamp, null, 0, bmp);
		if(mConfig.mIsFromWx){
			//设置weixin share
			mConfig.mToDestroy = true;
			// Posting defers the thumbnail decode and upload until this click handling has
			// returned.
			mHandler.post(new Runnable() { 
				@Override
				public void run() {
					setWxRsponMessage(cameraPath);
				}
			});
		 }else{
			Intent i = new Intent(this, EditorShareActivity.class);
	        i.setData(mSavedUri);
	        i.putExtra(FILEPATH, cameraPath);
	        startActivityForResult(i, CALLER_FILTER_ACTIVITY);	 
		 }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("FilterLog", "filter finish:"+ (requestCode==CALLER_FILTER_ACTIVITY) + ","+ resultCode);
		// A successful return from the share screen also finishes this editor and reports
		// RESULT_OK to its own caller.
		if(resultCode== RESULT_OK &&requestCode==CALLER_FILTER_ACTIVITY){
			setResult(RESULT_OK,new Intent());
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds one view per filter straight from the adapter and adds it to the row. Ids start at 1
	 * because the confirm button finds the selected view by currItemIndex + 1.
	 */
	private void initItemView(){
		mLayoutBackGound.removeAllViews();
		currItemIndex = 0;
		for(int i= 0; i<colorItemAdapter.getCount(); i++){
			final View view = colorItemAdapter.getView(i, null, mLayoutBackGound);
			view.setId(i + 1);
			final int index = i;
			if(i == currItemIndex){
				selectView = (ImageView) view.findViewById(R.id.color_item_image_focus1);
				selectView.setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.color_item_image_focus1).setVisibility(View.INVISIBLE);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is recovered from the view id rather than from the captured
					// index.
					currItemIndex = v.getId()-1;
					mFilter = (TemplateFilter) v.getTag();
					mSelectTotalView = v;
					ImageView logoView=(ImageView) v.findViewById(R.id.logo_lock_icon);
					// A visible lock icon defers applying the filter until the overlay is
					// resolved. Meanwhile, mLastFilter and mLastItemIndex keep the previous
					// choice.
					if(logoView.getVisibility() == View.VISIBLE){
						Log.e("FilterRoot", "last Root:"+mLastFilter.mRoot);
						showLockView(v,index,mFilter);
					}else{
						mHandler.sendEmptyMessage(HANDLER_MSG_DISPLAY_IMG);
						selectView = getChangeLayout(selectView,v);
						mLastFilter = mFilter;
						mLastItemIndex = currItemIndex;
						Log.e("FilterRoot", "Root:"+mFilter.mRoot);
						GpuToolLib.getImage(mFilter.getLeven(), ditbitmap, mFilter.getImages());
					}
					
					// The stat event is sent for locked and unlocked taps alike.
					HashMap<String,String> map = new HashMap<String, String>();
	                map.put("select_filter", mFilter.toString());
	                StatApi.onEvent(mConfig.appContext, "filter_page",map);
				}
			});
			mLayoutBackGound.addView(view);
		}
		// The row stays hidden until the delayed scroll runs 200 ms later, so it appears already
		// at its final position.
		mLayoutBackGound.setVisibility(View.INVISIBLE);
		mHorizontalScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLayoutBackGound.setVisibility(View.VISIBLE);
				// Items are treated as 56 dp wide. With currItemIndex reset to 0 above, the offset
				// is -56 dp, which HorizontalScrollView clamps to 0.
				mHorizontalScrollView.scrollTo((DensityUtil.dip2px(mConfig.appContext, 56))*(currItemIndex-1), 0);
			}
		}, 200);
	}
	
	/**
	 * Moves the focus ring by hiding the old one (null on first use) and showing the one in
	 * currView. Callers store the return value back into the field, because the parameter shadows
	 * it.
	 */
	private ImageView getChangeLayout(ImageView selectView,View currView) {
		if(selectView != null){
			selectView.setVisibility(View.INVISIBLE);
		}
		
		selectView = (ImageView)currView.findViewById(R.id.color_item_image_focus1);
		selectView.setVisibility(View.VISIBLE);
		return selectView;
	}
	
	@Override
	protected void onDestroy() {
		AdUtils.destory(mGdtBannerView);
		if(ditbitmap != null&&!ditbitmap.isRecycled()){
			ditbitmap.recycle();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		advertiseManager.destory();
		super.onPause();
	}
	
	@Override
	public void finish() {
		mHandler.removeMessages(MSG_RECYKE_COMPOSER);
		Composer composer = Composer.getInstance();
		composer.restore();
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editor_button_cancel:
			finish();
			break;
		case R.id.editor_button_confirm:
			// Looks up the selected item by the id that initItemView set to position + 1. The
			// local mFilter shadows the field and is used only for the stat event.
			int index = currItemIndex + 1;
			View lastChild = mLayoutBackGound.findViewById(index);
			TemplateFilter mFilter = (TemplateFilter) lastChild.getTag();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("confirm_filter", mFilter.toString());
			StatApi.onEvent(mConfig.appContext, "filter_page", map);
			jumpToShare();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Builds a small thumbnail of the saved JPEG for the share call, then returns to MainActivity
	 * and clears the activities above it.
	 */
	private void setWxRsponMessage(String filepath) {
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, opts);
		// The first decode read only the size, and this sample size makes the longer side about 90
		// px. For example, 1080x1440 gives 1440 / 90 = 16. Images under 90 px give 0, which
		// BitmapFactory treats as 1.
		opts.inSampleSize = Math.max(opts.outWidth, opts.outHeight) / 90;
		opts.inJustDecodeBounds = false;
	
		Bitmap mBmpThumb = BitmapFactory.decodeFile(filepath, opts);
		ShareUtil mShareUtil = ShareUtil.getInstance(mConfig.appContext);
		mShareUtil.snsWXpluginUploadPic(this, filepath, mBmpThumb, mConfig.TANSACTION);
		Intent intent = new Intent(mConfig.appContext, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The thumbnail is freed only after the upload call has returned.
		if(!mBmpThumb.isRecycled()){
			mBmpThumb.recycle();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		//cache
		String pathOriginal = getCacheDir()+"/bmpOriginal";
		String pathFilter = getCacheDir()+"/bmpFilter";
		
		if (!mIsOrigCached) {
			CacheUtil.cacheBitmap(pathOriginal, bimap, Bitmap.CompressFormat.JPEG);
			mIsOrigCached = true;
		}
		
		// The filtered image is rewritten only when the selection differs from the one cached last
		// time.
		if (mCachedFilter != currItemIndex) {
			CacheUtil.cacheBitmap(pathFilter, ditbitmap, Bitmap.CompressFormat.JPEG);
			mCachedFilter = currItemIndex;
		}
		
		if(bimap != null){
			bimap.recycle();
			bimap = null;
		}
		
		if(ditbitmap != null){
			ditbitmap.recycle();
			ditbitmap = null;
		}
		
		GpuToolLib.uninitGLFilter();
	}

	@Override
	protected void onStart() {
		GpuToolLib.initGLFilter();
		if(bimap == null){
			String pathOriginal = getCacheDir()+"/bmpOriginal";
			bimap = CacheUtil.getCachedBitmap(pathOriginal);
		}
		
		if (ditbitmap == null) {
			String pathFilter = getCacheDir()+"/bmpFilter";
			ditbitmap = CacheUtil.getCachedBitmap(pathFilter);
		}
		
		if(currItemIndex>0){
			mDisplayImage.setImageBitmap(ditbitmap);
		}else{
			mDisplayImage.setImageBitmap(bimap);
		}
		/*init gl*/
		if(bimap != null){
			GpuToolLib.setImage(bimap);
		}
		super.onStart();
	}
	
	/**
	 * Used only by initItemView, which passes no recycled view, so every getView call inflates a
	 * new item. Items are reached through view tags, which is why getItem and getItemId return
	 * fixed values.
	 */
	private class ColorItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		protected ColorItemAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(final int pos, View view, ViewGroup arg2) {
				view = inflater.inflate(R.layout.edit_color_item, null);
				ImageView image = (ImageView) view.findViewById(R.id.color_item_image);
				// Each filter is built from its name under /dstgeneral/filter/. The one at
				// position 0 seeds mLastFilter when none is set yet.
				TemplateFilter mFilter = new TemplateFilter("/dstgeneral/filter/" + mPathGoup[pos]);
				image.setImageBitmap(mFilter.getThumbnail());
				if (mLastFilter == null && pos == 0) {
					mLastFilter = mFilter;
				}
				ImageView logoView=(ImageView) view.findViewById(R.id.logo_lock_icon);
					// Items 2, 4 and 6 can be locked when online and the remote switch is on
					if(AppConfig.getInstance().isNetworkConnected(FilterActivity.this)
						&& MobclickAgent.getConfigParams(FilterActivity.this, "ad2018").equals("on"))
					{
						if(pos==2||pos==4||pos==6){
							if(getLockVisible(mFilter))
								logoView.setVisibility(View.VISIBLE);
							else
								logoView.setVisibility(View.GONE);
						}
						else{
							logoView.setVisibility(View.GONE);
						}
					}
					else{
						logoView.setVisibility(View.GONE);
					}
				view.setTag(mFilter);
			return view;
		}
		/**
		 * Returns whether the filter is still locked. With no record (the stored string "null"),
		 * it is locked. Otherwise it is locked only when the current data sorts after the stored
		 * value, so an unlock holds while the current value equals the one saveLockPreference
		 * wrote.
		 */
		private boolean getLockVisible(TemplateFilter filter) {
			boolean isKey = false;
			String []temp =filter.mRoot.split("/");
			String fileName = temp[temp.length-1];
			String currentData = AppConfig.getInstance().getCurrentData();
			String lockDataPre = AppConfig.getInstance().getLockDataPreference(fileName + "_1");
			if(lockDataPre.equals("null")){
				isKey =true;
			}else if(!lockDataPre.equals("null")){
				if(currentData.compareTo(lockDataPre)>0){
					isKey = true;
				}else {
					isKey = false;
				}
			}
			return  isKey;
		}
	}

	/**
	 * Destroys any earlier banner before loading a new one, so repeated calls keep a single
	 * banner.
	 */
	protected void initAds() {
		if (mGdtBannerView != null) {
			mGdtBannerView.destroy();
			mGdtBannerView = null;
		}
		
		mGdtBannerView = AdUtils.loadBannerAds(this,"YOUR_GDT_BANNER_ID");
	}
}
