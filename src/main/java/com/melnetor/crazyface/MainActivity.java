/*
 * Builds and drives the app's home screen: it wires the camera, gallery, settings and promo
 * buttons, places overlay image slots over scaled artwork, and fills those slots from an ad
 * manager or falls back to built-in defaults. onCreate sets up the views through
 * initControlsWithOthers, and onResume requests the ads again each time the screen returns. Ad
 * results come back through advertiseListener, and failures are turned into what-6 messages
 * handled by handleMessage. Background threads load the online categories, the emoji update data
 * and a default resource cache. Online config parameters decide which features run: the banner,
 * the launch view, the like-app prompt, a download offer and the update dialog.
 */
package com.melnetor.crazyface;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melnetor.ad.gdt.AdUtils;
import com.melnetor.crazyface.Action.CrazyEmojiActivity;
import com.melnetor.crazyface.Action.FilterCollageActivity;
import com.melnetor.crazyface.Action.HerCameraActivity;
import com.melnetor.crazyface.Action.RunningManActivity;
import com.melnetor.crazyface.MainFilterImageView.CatoomClickListeren;
import com.melnetor.crazyface.MainFilterImageView.FilterCollageClickListeren;
import com.melnetor.crazyface.apps.AppsActivity;
import com.melnetor.crazyface.editor.EditorModeView;
import com.melnetor.crazyface.emojiUpdate.LoadEmojiUpdataJson;
import com.melnetor.crazyface.gallery.GalleryActivity;
import com.melnetor.crazyface.launchAds.XingZheTianXiaLaunchView;
import com.melnetor.crazyface.setting.SettingActivity;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.crazyface.store.OnlineCategory;
import com.melnetor.crazyface.store.OnlineCategoryDataSource;
import com.melnetor.crazyface.store.OnlineResourceDataSource;
import com.melnetor.crazyface.store.StoreBeanUtil;
import com.melnetor.crazyface.update.UpdateManager;
import com.melnetor.crazyface.update.UpdateManagerFactory;
import com.melnetor.util.AppUtils;
import com.melnetor.util.BitmapUtil;
import com.melnetor.util.CompatibilityUtil;
import com.melnetor.util.DensityUtil;
import com.melnetor.util.NativeApp;
import com.melnetor.util.SoundUtil;
import com.melnetor.util.StorageUtil;
import com.melnetor.util.ToastUtil;
import com.melnetor.util.Util;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xxc.utils.comm.PM;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import taltator.TaltaTorManager;

public class MainActivity extends BaseActivity implements OnClickListener {
	/**
	 * Message code for the delayed start-up work in handleMessage: the update check and the
	 * optional download offer. It is far above the small codes 2 to 6 used elsewhere, so the two
	 * cannot clash.
	 */
	private static final int DOWN360GAME = 65536;

	private ImageView mActionImage;
	private ImageView mActionMask;
	private ImageView mCameraImage;
	private ImageView mGalleryImage;
	private CircleImageView mCircleImageView;
	private MainImageView mViewImage = null;
	private CachedImageView mViewLogo = null;
	private CachedImageView mViewBottom = null;
	private NativeApp mNativeApp;
	private Dialog mUpdateDialog = null;
	
	/**
	 * Starts at 0, so the page_event statistic is sent at most once per activity instance.
	 */
	private int mPageTime;

	private SoundUtil mSoundUtil;

	private RelativeLayout mAdvertistingLayout = null;
	private ImageView mAdvertistingView = null;
	private ImageView mAdvertistingCloseView = null;
	private String mAdvertistingPackageName = null;
	private String mAdvertistingLocalPath = null;
	/**
	 * Receives what 1 (fetch and show the bottom promo banner) and what 2 (show the file saved at
	 * mAdvertistingLocalPath).
	 */
	public  ShowAdverHandler mShowAdverHandler = null;

	/**
	 * Two frames that handleMessage case 4 alternates on mCaoNiMaImage.
	 */
	private int[] mCaoNiMaResId = { R.drawable.cai_ni_hose01,R.drawable.cai_ni_hose02};
	
	private int mCaoNiMaIndex = 0;

	/**
	 * Created at field init. onResume calls checkUpdate on it every time and onDestroy releases
	 * it.
	 */
	private UpdateManager mUpdateManager = UpdateManagerFactory.getUpdateManager();

	private TaltaTorManager advertiseManager = TaltaTorManager.getInstance();

	/**
	 * Static handle to the live screen. onCreate sets it and onDestroy clears it only if it still
	 * points at this instance, so a newer instance is never wiped by an older one.
	 */
	public static MainActivity INSTANCE = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// INSTANCE and AppUtils.init run before anything else, so helpers called later can already
		// reach this activity and its context.
		INSTANCE = this;
		AppUtils.init(this);
		Util.initPraiseVariable(this);
		// Starts the default-cache thread before the layout is inflated, so cache building
		// overlaps view setup.
		mInitThread.start();	
		AppConfig.getInstance().clearAdMap();
		setContentView(R.layout.activity_main);
		initControlsWithOthers();
		PM.getInstance().initSDK(this, "Caiman");
		if (Util.isNetworkAvailable(this)) {
			initAds();
			// The launch view is only built when the network is up and the online parameter is
			// exactly "on".
			if (MobclickAgent.getConfigParams(this, "XingZheTianXiaLaunchAds").equals("on")) {
				initXingZheTianXiaLaunchView();
			}
		}
	}

	/**
	 * Registers each ad slot id with the view that shows it. onResume calls this after clearing
	 * the home ad map and before requesting ads, so every request has a view entry.
	 */
	private void addAdView() {
		advertiseManager.addViewMap(R.id.act_main_btn_lock, mActionImage);
		advertiseManager.addViewMap(R.id.filter_bottom_icon, mFilterYouDaoIcon);
		advertiseManager.addViewMap(TaltaTorManager.CrazyBodyAdvertiseSite, mYouDaoBodyImage);
		advertiseManager.addViewMap(TaltaTorManager.CaoNiMaAdvertiseSite, mCaoNiMaBodyImage);
		advertiseManager.addViewMap(R.id.act_btn_great_app, mCircleImageView);
	}
	
	private MainFilterImageView filterImage;
	private RelativeLayout mLoadFilterRl;
	private RelativeLayout mLoadBodyRl;
	private RelativeLayout mLoadCaoNiMaRl;
	
	private View mFilterItemRl;
	private ImageView mFilterYouDaoIcon;
	private ImageView mFilterNormalIcon;
	private TextView mFilterTxt;
	private RelativeLayout mLoadFilterItemRl;
	private ImageView mYouDaoBodyImage,mCaoNiMaBodyImage;
	private ImageView mCaoNiMaImage;
	
	private CatoomImageView mCatoomView;
	
	private CatoomClickListeren mCatoomListeren;
	private XingZheTianXiaLaunchView mXingZheTianXiaLaunchView;
	private void initXingZheTianXiaLaunchView() {
		// Screen size is stored in mConfig before the launch view is built, because its
		// initControl receives these values.
		mConfig.mScreenW = this.getWindowManager().getDefaultDisplay().getWidth();
		mConfig.mScreenH = this.getWindowManager().getDefaultDisplay().getHeight();
		mXingZheTianXiaLaunchView = new XingZheTianXiaLaunchView();
		mXingZheTianXiaLaunchView.initControl(this, findViewById(R.id.launch_view), mConfig.mScreenW, mConfig.mScreenH);
	}
	
	/**
	 * Looks up and builds every home-screen control, positions the overlay slots by scaling fixed
	 * reference coordinates to the measured artwork, starts the frame and slide animations, and
	 * kicks off background loads. It must run after setContentView, because it calls findViewById
	 * throughout.
	 */
	private void initControlsWithOthers() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		loadOnlinCategory(); // 加载在线分类信息
		StatApi.updateOnlineConfig(this);

		mActionImage = (ImageView) findViewById(R.id.act_main_btn_lock);
		if (mActionImage != null) {
			mActionImage.setOnClickListener(this);
			mActionImage.setBackgroundResource(R.drawable.lock_logo);
		}
		mActionMask = (ImageView)findViewById(R.id.act_main_btn_lock_kuang);

		mCameraImage = (ImageView) findViewById(R.id.act_btn_camera);
		mCameraImage.setOnClickListener(this);

		mGalleryImage = (ImageView) findViewById(R.id.act_main_btn_gallery);
		mGalleryImage.setOnClickListener(this);

		findViewById(R.id.act_main_btn_setting).setOnClickListener(this);
		CrazyFaceEngine.getInstance();
		mSoundUtil = SoundUtil.getInstance();

		// Defers the update and download check by 2 seconds so it does not compete with start-up.
		mHandler.sendEmptyMessageDelayed(DOWN360GAME, 2000);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();

		mViewImage = (MainImageView)findViewById(R.id.act_main_btn_icon);
		mViewLogo = (CachedImageView)findViewById(R.id.top_logo);
		mViewLogo.setImageResource(R.drawable.logo);
		mViewBottom = (CachedImageView)findViewById(R.id.act_main_btn_di);
		mViewBottom.setScaleToFit(Matrix.ScaleToFit.FILL);
		mViewBottom.setImageResource(R.drawable.bottom_di);

		mEmojiLayout = (RelativeLayout)findViewById(R.id.emoji_rl);
		
		waterView = new WaterLoadingView( this );
		
		mLoadFilterRl = (RelativeLayout)findViewById(R.id.filter_bottom_rl);
		mLoadFilterItemRl = (RelativeLayout)findViewById(R.id.filter_item_rl);
		
		// Inflated without a parent so that it can be added below with its own RelativeLayout
		// params.
		mFilterItemRl = getLayoutInflater().inflate(R.layout.main_filter_rl, null);
		mFilterYouDaoIcon = (ImageView)mFilterItemRl.findViewById(R.id.filter_bottom_icon);
		mFilterNormalIcon = (ImageView)mFilterItemRl.findViewById(R.id.filter_bottom_icon_filter);
		
		mFilterTxt = (TextView)mFilterItemRl.findViewById(R.id.filter_bottom_title);
		
		Animation translate = AnimationUtils.loadAnimation(this, R.anim.anim_translate); 
		Animation catoomTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_catoom_translate);
		
		filterImage = (MainFilterImageView)findViewById(R.id.act_main_bottom_icon);
		// An UNSPECIFIED measure gives the view its natural content size before any layout pass,
		// which the scale factors below depend on.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);   
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);   
		filterImage.measure(w, h); 
		// Example: a measured height of 1800 gives scale 2.0, so the item row's topMargin becomes
		// (int)(674 * 2.0) = 1348 px.
		float scale = filterImage.getMeasuredHeight() * 1.0f / 900f;
		
		LayoutParams pam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		pam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pam.topMargin = (int)(674f * scale);
		mLoadFilterItemRl.addView(mFilterItemRl, pam);
		
		mViewImage.measure(w, h); 
		
		mLoadBodyRl = (RelativeLayout)findViewById(R.id.catoom_body_rl);
		mYouDaoBodyImage = new ImageView(this);
		
		LayoutParams pamBody = new LayoutParams(DensityUtil.dip2px(this, 25),DensityUtil.dip2px(this, 25));
		pamBody.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Scale factors map reference coordinates onto mViewImage. A measured 692x1800 view gives
		// scaleW 2.0 and scaleH 2.0, so leftMargin is 222.
		float scaleW = mViewImage.getMeasuredWidth()* 1.0f / 346f;
		float scaleH = mViewImage.getMeasuredHeight()* 1.0f / 900f;
		pamBody.leftMargin = (int)(111f * scaleW);
		
		// The top offset is picked by raw screen height. 1080 gives 470 * scaleH, 1776 gives 470,
		// 950 gives 520 (it matches no inner case), 1920 gives 560 and 2400 gives 460.
		int  mSceenH = this.getWindowManager().getDefaultDisplay().getHeight();
		if (mSceenH <= 1790) {
			if (mSceenH <= 900) {
				pamBody.topMargin = (int)(430f * scaleH);
			} else if(mSceenH > 1000 && mSceenH <= 1200){
				pamBody.topMargin = (int)(470f * scaleH);
			}else if (mSceenH == 1776){
				pamBody.topMargin = (int)(470f * scaleH);
			}else{
				pamBody.topMargin = (int)(520f * scaleH);
			}
		} else if (mSceenH > 1790 && mSceenH < 2300) {
				pamBody.topMargin = (int)(560f * scaleH);
		} else {
			pamBody.topMargin = (int)(460f * scaleH);
		}
		mLoadBodyRl.addView(mYouDaoBodyImage,pamBody);
		
		//广告代码
		mShowAdverHandler = new ShowAdverHandler();
		mAdvertistingLayout = (RelativeLayout)findViewById(R.id.advertisting_layout);
		mAdvertistingView = (ImageView)findViewById(R.id.advertisting_view);
		mAdvertistingCloseView = (ImageView)findViewById(R.id.advertisting_close_view);
		// A tap on the banner image (code 1) opens the market page. The close icon (code 2) only
		// animates the banner away.
		mAdvertistingView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				hideAdvertistingLayout(1);
			}
		});
		mAdvertistingCloseView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				hideAdvertistingLayout(2);
			}
		});
		initAnim();
		
		mCircleImageView = (CircleImageView) findViewById(R.id.act_btn_great_app);
		mCircleImageView.setOnClickListener(this);

		AppConfig.channelName = CompatibilityUtil.getUMengChannel(getApplicationContext());
		// The rotating native-app button is set up only for channels that mConfig does not mark as
		// black.
		if (!mConfig.isBlackChannel()) {
			initNativeAppLogic();
		}

		// The hot-app button stays hidden, but its listener is still attached so onClick's case
		// for it stays reachable if it is shown.
		findViewById(R.id.act_main_btn_app).setVisibility(View.GONE);
		findViewById(R.id.act_main_btn_app).setOnClickListener(this);
		
		if (mPageTime < 1) {
			mPageTime += 1;
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("page_in", "main_page_p");
			StatApi.onEvent(mConfig.appContext, "page_event", args);
		}

		// The wifi flag is only refreshed while connected. Offline, the last stored value is kept,
		// and the not-wifi flag is always taken as its inverse.
		if (AppConfig.getInstance().isNetworkConnected(this)) {
			mConfig.setNetWorkWifi(AppUtils.isWifi(this));
		}
		mConfig.setNotWifi(!mConfig.getNetWorkWifi());
		setEmojiView();
		
		final LoadEmojiUpdataJson updataJson = new LoadEmojiUpdataJson();
		// The emoji update JSON is fetched on its own thread so the network read stays off the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				updataJson.loadJosn();
			}
		}).start();
		mLoadFilterRl.startAnimation(translate);
		
		mCatoomView = (CatoomImageView)findViewById(R.id.act_catoom_btn_icon);
		mCatoomView.setAnimation(catoomTranslate);
		
		mLoadCaoNiMaRl = (RelativeLayout)findViewById(R.id.caonima_body_rl);
		mCaoNiMaImage = (ImageView)findViewById(R.id.caonima_image);
		mCaoNiMaImage.measure(w, h); 
		// Example: a measured 264x306 image gives scale 2.0 for both axes, so the slot lands at
		// left 122 and top 120.
		float scaleCaoNiMaH = mCaoNiMaImage.getMeasuredHeight() * 1.0f / 153f;
		float scaleCaoNiMaW = mCaoNiMaImage.getMeasuredWidth() * 1.0f / 132f;
		mCaoNiMaBodyImage = new ImageView(this);
		LayoutParams pamBodyCaoNiMa = new LayoutParams(DensityUtil.dip2px(this, 25),DensityUtil.dip2px(this, 25));
		pamBodyCaoNiMa.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pamBodyCaoNiMa.leftMargin = (int)(61f * scaleCaoNiMaW);
		pamBodyCaoNiMa.topMargin = (int)(60f * scaleCaoNiMaH);
		mLoadCaoNiMaRl.addView(mCaoNiMaBodyImage,pamBodyCaoNiMa);
		// Starts the 300 ms frame loop that handleMessage case 4 keeps re-posting.
		mHandler.sendEmptyMessageDelayed(4, 300);

		int duration = 300;
		// Slides up from one own height below into place. mTransOut does the reverse. Both take
		// 300 ms.
		mTransIn = createRelativeTranslateAnim(0, 0, 1.0f, 0, duration);
		mTransIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// When isSuccess holds and the companion package is installed, the gallery button
				// only shows if it is the current face. Otherwise any pending what 5 is cancelled
				// and the gallery button is forced visible.
				if (isSuccess && AppUtils.isAppInstalled("com.melnetor.amusedface", MainActivity.this)) {
					if (isGallery) {
						mGalleryImage.setVisibility(View.VISIBLE);
					}
				} else {
					mHandler.removeMessages(5);
					mGalleryImage.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Queues what 5 two seconds after the slide-in, but only in the mode where the
				// faces alternate.
				if (isSuccess && AppUtils.isAppInstalled("com.melnetor.amusedface", MainActivity.this)) {
					mHandler.sendEmptyMessageDelayed(5, 2000);
				}
			}
		});
		
		mTransOut = createRelativeTranslateAnim(0, 0, 0, 1.0f, duration);
		mTransOut.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (isSuccess && AppUtils.isAppInstalled("com.melnetor.amusedface", MainActivity.this)) {	
					if (isGallery) {
						mGalleryImage.setVisibility(View.VISIBLE);
					}
				} else {
					mHandler.removeMessages(5);
					mGalleryImage.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each slide-out flips isGallery. Leaving the gallery face hides it. Leaving the
				// other face brings the gallery button back in with mTransIn.
				if (isSuccess && AppUtils.isAppInstalled("com.melnetor.amusedface", MainActivity.this)) {	
					if (isGallery) {
						mGalleryImage.setVisibility(View.INVISIBLE);
						isGallery = false;
					} else {
						isGallery = true;
						mGalleryImage.startAnimation(mTransIn);
					}
				}
			}
		});
	}
	
	/**
	 * Offsets are fractions of the view's own size: y_from 1.0 means starting one full height
	 * lower. With fillAfter false, the view returns to its layout position once the animation
	 * ends.
	 */
	public TranslateAnimation createRelativeTranslateAnim(float x_from, float x_to, float y_from, float y_to, long duration) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x_from, Animation.RELATIVE_TO_SELF, x_to, 
			Animation.RELATIVE_TO_SELF, y_from, Animation.RELATIVE_TO_SELF, y_to);
		anim.setDuration(duration);
		anim.setFillAfter(false);
		return anim;
	}

	/**
	 * Picks one of mNativeAppArray at random for the circle button and rotates its icon on each
	 * launch.
	 */
	private void initNativeAppLogic() {
		if (!isNativeAppClosed()) {
			mCircleImageView.setVisibility(View.VISIBLE);
			int index = (int) (Math.random() * mNativeAppArray.length);
			// Math.random() is below 1.0, so the index is normally in range. The clamp guards the
			// last slot anyway.
			if (index >= mNativeAppArray.length) index = mNativeAppArray.length - 1;

			mNativeApp = mNativeAppArray[index];
			if (mNativeApp != null) {
				int pos = mConfig.getPreferencesKey(mNativeApp.packName);
				// The counter stored per package picks the icon and is then incremented. A stored
				// 4 with three icons shows icon 1 and saves 5.
				mCircleImageView.setImageResource(mNativeApp.mIcons[pos % mNativeApp.mIcons.length]);
				mConfig.setPreferencesKey(mNativeApp.packName, ++pos);
			}
		}
	}

	/**
	 * Returns true (feature closed) unless a blacklist value has been read that is non-empty, is
	 * not "off", and does not contain this channel. The listener only updates the field for later
	 * calls, so the current result uses the cached parameter.
	 */
	private boolean isNativeAppClosed() {
		StatApi.updateOnlineConfig(getApplicationContext());
		mNativeAppBlackList = StatApi.getParam(getApplicationContext(), "nativeAppBlackList");
		StatApi.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			public void onDataReceived(JSONObject arg0) {
				try {
					mNativeAppBlackList = arg0.getString( "nativeAppBlackList" );
				} catch(JSONException e) {
					Log.d("NativeApp", "err @method loadUmengOnlineParams():JSONException");
				} catch(Exception e) {
					Log.d("NativeApp", "err @method loadUmengOnlineParams():Exception");
				}
			}
		});
		if (AppConfig.channelName == null || mNativeAppBlackList == null || mNativeAppBlackList.equals("off") || mNativeAppBlackList.equals("") || mNativeAppBlackList.contains(AppConfig.channelName)) {
			return true;
		}
		return false;
	}

	private void jumpToNativeApp(NativeApp app) {
		if (app != null) {
			if (AppUtils.isAppInstalled(app.packName, this.getApplicationContext())) {
				StatApi.onEvent(this.getApplicationContext(), "modeselect_event", app.umengTag);
				try {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					ComponentName componentName = new ComponentName(app.packName, app.launchAct);
					intent.setComponent(componentName);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);	
				} catch (ActivityNotFoundException e){
					Intent intent = new Intent(Intent.ACTION_MAIN);
					ComponentName componentName = new ComponentName(app.packName, app.launchAct.replace("StartActivity", "MainActivity"));
					intent.setComponent(componentName);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else {
				StatApi.onEvent(this.getApplicationContext(), "modeselect_event", app.umengTag);
				startActivity(new Intent(this.getApplicationContext(), app.mCls));
			}
		}
	}	
	private void initFilterCollageApk() {
		AppUtils.downloadFilterCollage(this);
	}
	private Animation animShow;
	private Animation animHide;
	private void initAnim() {
		// animShow rises from one own height below, and animHide sinks by one own height. Both
		// take 500 ms and are used on the banner layout.
		animShow= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0); 	     
		animShow.setDuration(500);

		animHide= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1); 	     
		animHide.setDuration(500);
	}
	
	/**
	 * The bitmap is decoded within 720x166 bounds. The view is sized to the full screen width with
	 * the same 720:166 ratio, so a 1080 px wide screen gets a height of (1080 * 166) / 720 = 249.
	 * A null path or a failed decode leaves the banner hidden.
	 */
	private void showAdvertistingLayout(String pathIconFile) {
		if (pathIconFile == null) {
			return;
		}
		Bitmap bitmap = BitmapUtil.getBitmap(pathIconFile, 720, 166);
		if (bitmap != null) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			int height = metric.heightPixels;
			ViewGroup.LayoutParams para = mAdvertistingView.getLayoutParams();
			para.width = width;
			para.height = (width * 166) / 720;
			mAdvertistingView.setLayoutParams(para);
			mAdvertistingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mAdvertistingView.setImageBitmap(bitmap);
			mAdvertistingLayout.startAnimation(animShow);
			mAdvertistingLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Code 1 is the banner tap: it opens the market listing when a package name was stored (or
	 * shows a toast if no market app handles it) and hides the banner at once. Code 2 is the close
	 * icon: it plays animHide first. Other codes do nothing.
	 */
	private void hideAdvertistingLayout(int Parameters) {
		if (Parameters == 1) {
			if (mAdvertistingPackageName != null) {
				try {
					Uri uri = Uri.parse("market://details?id=" + mAdvertistingPackageName);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
				catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.text_not_installed_market_app, Toast.LENGTH_SHORT).show();
				}
			}
			mAdvertistingLayout.setVisibility(View.INVISIBLE);
		} else if (Parameters == 2) {
			mAdvertistingLayout.startAnimation(animHide);
			mAdvertistingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the banner only when online, when showAdvertising is present and not "off", when an
	 * icon URL and package name are given, and when that package is not installed yet. A cached
	 * icon is shown at once. Otherwise a download starts and its path is remembered for
	 * ShowAdverHandler what 2.
	 */
	private void showAdvertisting() {
		if (Util.isNetworkAvailable(this)) {
			String isAdvertisting = MobclickAgent.getConfigParams(this, "showAdvertising");
			String advertistingIcon = MobclickAgent.getConfigParams(this, "showAdvertising_icon");
			String advertistingPackageName = MobclickAgent.getConfigParams(this, "showAdvertising_package_name");
			if (isAdvertisting != null
					&& !isAdvertisting.equalsIgnoreCase("off")
					&& advertistingIcon != null
					&& advertistingPackageName != null
					&& !AppUtils.isAppInstalled(advertistingPackageName, this)) {
				mAdvertistingPackageName = advertistingPackageName;

				// The local file name is the last "/" segment, URL-decoded, then cut after its
				// first "=". For example "img/get?f=a%2Bb.png" becomes "get?f=a+b.png" and then
				// "a+b.png". A string made only of slashes splits to an empty array, so
				// "tsdownload" stays.
				String[] uriAfterSplit = advertistingIcon.split("/");
				String name= "tsdownload";
				if( uriAfterSplit.length > 0 )
					name = uriAfterSplit[uriAfterSplit.length-1];
				name = Uri.decode( name ); 

				int num= name.indexOf( "=" );
				if( num > -1 )
					name = name.substring( num+1, name.length() );

				DownloadThread.FileUtils fileUtils = new DownloadThread.FileUtils();
				if (fileUtils.isFileExist("AdvertisingDownload/" + name)) {
					String pathIconFile = fileUtils.getSDPATH() + "AdvertisingDownload/" + name;
					showAdvertistingLayout(pathIconFile);
				} else {
					Intent messageIntent = new Intent();
					messageIntent.putExtra("downloadURI", advertistingIcon);
					DownloadThread downloadThread = new DownloadThread(this);
					downloadThread.StartDownload(messageIntent, mShowAdverHandler, "AdvertisingDownload/");
					mAdvertistingLocalPath = fileUtils.getSDPATH() + "AdvertisingDownload/" + name;
				}
			}
		}
	}

	private OnlineCategoryDataSource mCategoryDataSource;
	/**
	 * Category loading runs on one background thread. When it succeeds, each of the first six
	 * categories gets its own resource-loading thread, and null slots are skipped. setLocalBean
	 * runs right away on the calling thread and does not wait for any of these threads.
	 */
	private void loadOnlinCategory() {
		mCategoryDataSource = OnlineCategoryDataSource.getInstance(this);

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = mCategoryDataSource.load();
				if (ok){
					for (int i=0;i<6;i++) {
						OnlineCategory oc = mCategoryDataSource.get(i);
						if (oc != null) {
							final OnlineResourceDataSource mDataSource = new OnlineResourceDataSource(MainActivity.this, oc);
							new Thread(new Runnable(){
								@Override
								public void run() {
									mDataSource.load();
								}									
							}).start();
						}
					}
				}
			}
		}).start(); 
		setLocalBean();
	}
	
	/**
	 * Returns null when the folder under RES_LOCAL_PATH is missing, cannot be listed, or is empty.
	 * Otherwise it returns the entry names whose names do not contain ".zip", trimmed to fit.
	 * Three entries with one zip give a two-element array.
	 */
	private String[] getLocalName(String path) {
		String[] mLocalNames = null;
		File file = new File(AppConfig.RES_LOCAL_PATH + path);
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				mLocalNames = new String[files.length];
				int count = 0;
			
				for (int i=0; i<files.length; i++) {
					if (!files[i].getName().contains(".zip")) {
						mLocalNames[count++] = files[i].getName();
					}
				}
				return Arrays.copyOf(mLocalNames, count);
			}
		}
		return mLocalNames;
	}
	
	private void setLocalBean() {
		// The gender is switched before each group of three lookups, so each group is stored under
		// its own gender key. The method leaves mConfig set to GENDER_BOY_GIRL.
		mConfig.setGender(AppConfig.GENDER_GIRL);
		StoreBeanUtil.TempBean bean = StoreBeanUtil.getInstance().getSdkPath(EditorModeView.BASE_TAB, null);
		StoreBeanUtil.getInstance().setLocalPath("girl_base", getLocalName(bean.path));
		bean = StoreBeanUtil.getInstance().getSdkPath(EditorModeView.SB_TAB, null);
		StoreBeanUtil.getInstance().setLocalPath("girl_sb", getLocalName(bean.path));
		bean = StoreBeanUtil.getInstance().getSdkPath(EditorModeView.AVATAR_TAB, null);
		StoreBeanUtil.getInstance().setLocalPath("girl_avater", getLocalName(bean.path));
		
		mConfig.setGender(AppConfig.GENDER_BOY);
		StoreBeanUtil.TempBean bean1 = StoreBeanUtil.getInstance().getSdkPath(EditorModeView.BASE_TAB, null);
		StoreBeanUtil.getInstance().setLocalPath("boy_base", getLocalName(bean1.path));
		bean1 = StoreBeanUtil.getInstance().getSdkPath(EditorModeView.SB_TAB, null);
		StoreBeanUtil.getInstance().setLocalPath("boy_sb", getLocalName(bean1.path));
		bean1 = StoreBeanUtil.getInstance().getSdkPath(EditorModeView.AVATAR_TAB, null);
		StoreBeanUtil.getInstance().setLocalPath("boy_avater", getLocalName(bean1.path));
		
		mConfig.setGender(AppConfig.GENDER_BOY_GIRL);
		StoreBeanUtil.TempBean bean2 = StoreBeanUtil.getInstance().getSdkPath(EditorModeView.BASE_TAB, null);
		StoreBeanUtil.getInstance().setLocalPath("badygirl_base", getLocalName(bean2.path));
		bean2 = StoreBeanUtil.getInstance().getSdkPath(EditorModeView.SB_TAB, null);
		StoreBeanUtil.getInstance().setLocalPath("badygirl_sb", getLocalName(bean2.path));
		bean2 = StoreBeanUtil.getInstance().getSdkPath(EditorModeView.AVATAR_TAB, null);
		StoreBeanUtil.getInstance().setLocalPath("badygirl_avatar", getLocalName(bean2.path));
	}

	@Override
	public void onBackPressed() {
		String mShowLikeApp = MobclickAgent.getConfigParams(this, "ShowLikeApp");
		if (mShowLikeApp != null && mShowLikeApp.equals("on")) {
			SharedPreferences sp = getSharedPreferences("likeapp20151117", 0);
			if (mConfig.isFirstLoadAfterUpdate("likeapp20151117")) {
				SharedPreferences.Editor edit = sp.edit();
				edit.clear();
				edit.commit();
			}
			int count = sp.getInt("launchCountIn7days", 1);
			int length = sp.getInt("limitlaunchlength", 2);

			// Marking today before the dialog opens means the next back press on the same day
			// exits normally. The return consumes this press.
			if (!Util.isTodayJumpDialog(sp) && count >= length && Util.isNetworkAvailable(this) && !sp.getBoolean("likeappOk", false)) {
				Util.setTodayJumpStateTrue(sp);
				Util.showLikeAppDialog(this, false);
				return;
			}
		}
		super.onBackPressed();
	}

	private RelativeLayout mEmojiLayout;
	private RelativeLayout mWaterLayout;
	private WaterLoadingView waterView;
	private TextView mWaterPercent;

	/**
	 * Stacks the water background, the animated water, a mask and a centred percent label inside a
	 * 105 dp square. The square stays invisible until refreshWaterView reports progress.
	 */
	private void setEmojiView() {
		mWaterLayout = new RelativeLayout(this);
		LayoutParams pam = new LayoutParams(DensityUtil.dip2px(this, 105),DensityUtil.dip2px(this, 105));
		ImageView bottomView = new ImageView(this);
		bottomView.setImageResource(R.drawable.water_bottom);
		mWaterLayout.addView(bottomView,pam);
		LayoutParams params = new LayoutParams( DensityUtil.dip2px(this, 105), DensityUtil.dip2px(this, 105) );
		waterView.setResourceId(mWaterRes );
		int margin = DensityUtil.dip2px(this, 2);
		params.setMargins(margin, margin, margin, margin);
		mWaterLayout.addView( waterView ,params);
		ImageView maskView = new ImageView(this);
		maskView.setImageResource(R.drawable.water_mask);
		mWaterLayout.addView(maskView,pam);
		mWaterPercent = new TextView(this);
		mWaterPercent.setTextColor(0xffffffff);
        mWaterPercent.setTextSize(20);
        mWaterPercent.setText("0%");
        mWaterPercent.setShadowLayer(5,0,2,Color.parseColor("#B3000000"));
        mWaterPercent.setGravity(Gravity.CENTER);
        mWaterLayout.addView(mWaterPercent, params);
       
		mWaterLayout.setVisibility(View.INVISIBLE);
		mEmojiLayout.addView(mWaterLayout,pam);
	}
	
  	private int[] mWaterRes = {
  					  		R.drawable.water_01,
  					  		R.drawable.water_02,
  					  		R.drawable.water_03,
  					  		R.drawable.water_04,
  					  		R.drawable.water_05,
  					  		R.drawable.water_06,
  					  		R.drawable.water_07, };

	/**
	 * Starts at -1 so the first progress value, even 0, is never skipped.
	 */
	private int lastProg = -1;
	/**
	 * Repeated values are ignored. Below 100, the label and fill level are updated, the animation
	 * restarts and the view is shown. At 100 or more, waterView is recycled and the view removed
	 * from layout, so 99 shows "99%" and 100 hides it.
	 */
	public void refreshWaterView(int progress ) {
		
		if( lastProg == progress )
			return;
		
		lastProg = progress;
		waterView.stopAnimation();
		if( progress < 100 ) {
			
			mWaterPercent.setText(progress + "%");
			waterView.setProgress(progress);
			
			waterView.startAnimation();
			mWaterLayout.setVisibility(View.VISIBLE);
		}
		else {
			waterView.recycle();
			mWaterLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Close only dismisses. The cancel image also starts the CrazyEmoji download. The confirm
	 * image checks the network, passes isWater to AppUtils, starts the fixed download, and queues
	 * the what 2 toast five seconds later.
	 */
	private void showUpdateEmojiDialog(final boolean isWater) {		
		final Dialog mDialog = new Dialog(this, R.style.Theme_dialog);
		mDialog.setContentView(R.layout.editor_update_emoji_dialog);
		mDialog.findViewById(R.id.emoji_close_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0){
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.emoji_cancel_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				AppUtils.downloadCrazyEmojiFace(mConfig.appContext);
			}
		});
		mDialog.findViewById(R.id.emoji_sure_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				if (!mConfig.isNetworkConnected(MainActivity.this)) {
					Toast.makeText(MainActivity.this, getString(R.string.sns_msg_network_unavailable), Toast.LENGTH_LONG).show();
				} else {
					AppUtils.isWater = isWater;
					AppUtils.downloadApp("http://download.example:9978/resource/download/ROZIEcmNpD5?source=CaiMan", MainActivity.this, true);
					mHandler.sendEmptyMessageDelayed(2, 5000);
				}
			}
		});
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	/**
	 * Same dialog pattern without the isWater flag: confirm checks the network, starts the
	 * CrazyEmoji download and queues what 2. Cancel and close only dismiss.
	 */
	private void showDownloadEmojiDialog(){
		final Dialog mDialog = new Dialog(this, R.style.Theme_dialog);
		mDialog.setContentView(R.layout.edit_emoji_waring_dialog);
		mDialog.findViewById(R.id.close_image).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				mDialog.dismiss();
			}
		});	
		mDialog.findViewById(R.id.cancel_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.sure_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				if (!mConfig.isNetworkConnected(MainActivity.this)) {
					Toast.makeText(MainActivity.this, getString(R.string.sns_msg_network_unavailable), Toast.LENGTH_LONG).show();
				} else {
					AppUtils.downloadCrazyEmojiFace(mConfig.appContext);
					mHandler.sendEmptyMessageDelayed(2, 5000);
				}
			}
		});
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		if (INSTANCE == this)
			INSTANCE = null;
		advertiseManager.destory();
		mConfig.mToDestroy = false;
		mConfig.mIsFromWx = false;
		mUpdateManager.destory();
		mGalleryImage.clearAnimation();
		mHandler.removeMessages(5);
		AdUtils.destory(mGdtBannerView);
		AdUtils.destory(mGdtInterstitialADLarge, mGdtInterstitialADSmall);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every button needs at least 1 * 1024 * 1024 = 1,048,576 units of free system storage and
		// a passing external storage check. Otherwise a toast is shown and the tap is ignored.
		if (StorageUtil.getSystemAvailableSize() < 1 * 1024 * 1024) {
			ToastUtil.showShortToast(getApplicationContext(), R.string.common_sys_storage_full);
			return;
		} else if (!StorageUtil.checkStorage()) {
			ToastUtil.showShortToast( mConfig.appContext, R.string.common_ext_storage_full);
			return;
		}	
		
		switch (v.getId()) {
		default:
			// An unknown view id reaching this listener trips Util.Assert.
			Util.Assert(false);
			break;
		case R.id.act_btn_camera:
			startActivity(new Intent(this, CameraActivity.class));
			if (mConfig.isSoundOn()) {
				mSoundUtil.playSound(1);
			}
			break;
		case R.id.act_main_btn_gallery:
			startActivity(new Intent(this, GalleryActivity.class));
			if (mConfig.isSoundOn()) {
				mSoundUtil.playSound(4);
			}
			break;
		case R.id.act_main_btn_gallery_crazyemoji:
			// A newer emoji package version than AppUtils.mVersionCode offers the update dialog.
			// Otherwise the companion app's StartActivity is launched through AppUtils.mContext,
			// so FLAG_ACTIVITY_NEW_TASK is set.
			if (mConfig.getEmojiUpdateBean() != null && 	mConfig.getEmojiUpdateBean().version > AppUtils.mVersionCode) {
				showUpdateEmojiDialog(false);
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName componentName = new ComponentName("com.melnetor.amusedface", "com.melnetor.amusedface.StartActivity");
				intent.setComponent(componentName);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppUtils.mContext.startActivity(intent);
			}
			break;
		case R.id.act_main_btn_lock:
			// Each button keeps its own interstitial field. The previous instance is passed back
			// in and the result stored, which lets onDestroy release both.
			mGdtInterstitialADLarge = AdUtils.loadInterstitialAD(mGdtInterstitialADLarge, this, "GDT_INTERSTITIAL_POS_ID");
			break;
		case R.id.act_main_btn_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.act_btn_great_app:
			mGdtInterstitialADSmall = AdUtils.loadInterstitialAD(mGdtInterstitialADSmall, this, "GDT_INTERSTITIAL_POS_ID");
			break;
		case R.id.act_main_btn_app:
			if (!Util.isNetworkAvailable(getApplicationContext())) {
				ToastUtil.showShortToast(mConfig.appContext, R.string.sns_msg_network_unavailable);
				return;
			}
			mBtnClickHotApp();
			break;
		}
	}	

	/**
	 * True only for three channel names, and only on three fixed calendar days checked through
	 * ISTime.
	 */
	private boolean isRunningMan() {
		boolean isRun = false;
		if ((AppConfig.channelName.equalsIgnoreCase("CHL_360A")
				|| AppConfig.channelName.equalsIgnoreCase("CHL_BAIDU")||AppConfig.channelName.equalsIgnoreCase("CHL_QQA"))
				&& (ISTime(2014, 11, 21) || ISTime(2014, 11, 22) || ISTime(2014, 11, 23))) {
			isRun = true;
		} else {
			isRun = false;
		}
		return isRun;
	}

	private void mBtnClickHotApp() {
		if (isRunningMan()) {
			startActivityForResult(new Intent(this, RunningManActivity.class), 0);
			StatApi.onEvent(this, "running_man", "click");
		} else {
			startActivity(new Intent(this, AppsActivity.class));
		} 
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * The current time is formatted as "yyyy:MM:dd" in the default time zone and split on ":".
	 * "MM" is 1-based, so month 11 means the eleventh month, and the day matches only when all
	 * three parts are equal.
	 */
	private boolean ISTime( int year, int month, int day ) {
		SimpleDateFormat formatters = new SimpleDateFormat("yyyy:MM:dd");  
		Date curDates = new      Date(System.currentTimeMillis());
		String strs = formatters.format(curDates);  
		String[] dds = strs.split(":");
		final int tyear = Integer.parseInt(dds[0]);
		final int tmonth = Integer.parseInt(dds[1]);
		final int tday = Integer.parseInt(dds[2]);
		if( tyear == year && tmonth== month && tday== day )
			return true;
		return false;
	}
	
	@Override
	protected void handleMessage(Message msg) {
		switch( msg.what ) {
		default:
			break;
		case 6:
			// arg1 0 also clears isSuccess before the shared fallback runs. Other values only
			// apply LoadYouDaoAdFail for that slot index.
			if (msg.arg1 == 0) {
				isSuccess = false;
			}
			LoadYouDaoAdFail(msg.arg1);
			break;
		case 3:
			showGoogleInterstitial();
			break;
		// Runs the update request and then, only when the down360game parameter is "on", on wifi,
		// with the named game package not installed and its apk not already in
		// AppUtils.mDirectory, starts a background download.
		case DOWN360GAME:
			UmengUpdateAgent.update(this);			
			String params = MobclickAgent.getConfigParams(this, "down360game");
			Log.d("xuan" , "params = " + params );
			if( params != null && params.equalsIgnoreCase("on") ) {
				if( AppUtils.isAppInstalled("com.qihoo.gameunion", this) == false ) {
					if( AppUtils.isWifi(this) ) {
						File file = new File( AppUtils.mDirectory, "360Game.apk");
						if( file.exists() == false )
							AppUtils.downloadApp( "http://api.np.mobilem.360.cn/redirect/down?sid=1755765&from=10030293", this, false);
					}
				}
			}
			
			break;
		case 2:
			if (AppUtils.mIsShowEmojiToast) {
				Toast.makeText(this, getString(R.string.dowm_emji_ten), Toast.LENGTH_LONG).show();
			}
			break;
		case 4:
			// With two frames the index goes 0, 1, 0, and so on. Re-posting what 4 after 300 ms
			// keeps the loop running for as long as these messages keep arriving.
			mCaoNiMaIndex++;
			if (mCaoNiMaIndex == mCaoNiMaResId.length) {
				mCaoNiMaIndex = 0;
			}
			mCaoNiMaImage.setImageResource(mCaoNiMaResId[mCaoNiMaIndex]);
			mHandler.sendEmptyMessageDelayed(4, 300);
			break;
		}
	}
	
	private void showGoogleInterstitial(){
	}
	private InitResourceThread mInitThread = new InitResourceThread();
	/**
	 * Builds the default resource cache only when the "init_res" first-load flag holds, so later
	 * launches skip the cost. It runs off the UI thread, started from onCreate.
	 */
	private class InitResourceThread extends Thread {
		public InitResourceThread() {
			setName("InitResThread");
		}
		@Override
		public void run() {	
			if( mConfig.isFirstLoad("init_res") ) {
				DefaultResList.buildDefaultCache(mConfig.appContext);
			}

		}
	}
	
	/**
	 * A non-static inner Handler, so its cases can call this activity's banner methods directly.
	 */
	class ShowAdverHandler extends Handler {
		  public ShowAdverHandler(){};
		  public ShowAdverHandler(Looper L){super(L);}

		  @Override
		  public void handleMessage(Message msg) {
		    // process incoming messages here
			  super.handleMessage(msg);
			  switch (msg.what) {
			  case 1:
				  showAdvertisting();
				  break;
			  case 2:
				  showAdvertistingLayout(mAdvertistingLocalPath);
				  break;
			  default:
				  break;
			  }
		 }
	}

	/**
	 * Three icon frames per native app. initNativeAppLogic picks one by modulo, using a counter
	 * stored per package.
	 */
	private int[] mIconsFilter = { 
			R.drawable.icon_mode_mainpage_gezi0, 
			R.drawable.icon_mode_mainpage_gezi1,
			R.drawable.icon_mode_mainpage_gezi2 };
	private int[] mIconsCrazyEmoji = { 
			R.drawable.icon_mode_mainpage_daka0, 
			R.drawable.icon_mode_mainpage_daka1,
			R.drawable.icon_mode_mainpage_daka2 };
	private int[] mIconsHerCamera = { 
			R.drawable.icon_mode_mainpage_yipai0, 
			R.drawable.icon_mode_mainpage_yipai1,
			R.drawable.icon_mode_mainpage_yipai2 };

	/**
	 * Each entry pairs a package and launcher class with icons and an in-app fallback activity,
	 * which is used when the package is absent.
	 */
	private NativeApp[] mNativeAppArray = {
			new NativeApp("FilterCollage", "com.melnetor.filtercollage", "com.melnetor.filtercollage.StartActivity", mIconsFilter,FilterCollageActivity.class), 
			new NativeApp("CrazyEmoji", AppUtils.PackageNameCrazyEmoji, AppUtils.LaunchActivityCrazyEmoji, mIconsCrazyEmoji, CrazyEmojiActivity.class), 
			new NativeApp("HerCamera", "com.thundersoft.hz.selfportrait","com.thundersoft.hz.selfportrait.MainActivity", mIconsHerCamera, HerCameraActivity.class)
	};
	
	/**
	 * Together these pick the gallery button mode. isSuccess is false by default and is cleared
	 * again by the ad failure paths.
	 */
	private boolean isGallery = true;	
	private boolean isSuccess = false;
	private boolean isPlay = false;
	
	private TranslateAnimation mTransIn;
	private TranslateAnimation mTransOut;

	/**
	 * Default handler for the filter strip: used when its ad fails, it starts the filter collage
	 * download.
	 */
	private FilterCollageClickListeren filterListeren = new FilterCollageClickListeren(){
		@Override
		public void onClickListeren(View v, Point down_P, Point up_P) {
			initFilterCollageApk();
		}
	};
	
	/**
	 * Starts empty, which isNativeAppClosed treats as closed until the parameter has been read.
	 */
	private String mNativeAppBlackList = "";
	/**
	 * Callback for the per-slot ad requests made in onResume, keyed by the slot ids registered in
	 * addAdView.
	 */
	private TaltaTorManager.requestOneAdvertiseListener advertiseListener = new TaltaTorManager.requestOneAdvertiseListener() {

		@Override
		public void onAdvertiseGetFailed(int viewId) {
			// On failure, the lock slot is only disabled. The filter slot posts what 6 with arg1
			// 1, so handleMessage restores the filter strip's default icon, title and click
			// handler. Other slots change nothing.
			Message message = new Message();
			message.what = 6;
			switch(viewId) {
			case R.id.act_main_btn_lock:
				mActionImage.setEnabled(false);
				break;
			case R.id.filter_bottom_icon:
				message.arg1 = 1;
				mHandler.sendMessage(message);
				break;
			}
		}

		@Override
		public void onAdvertiseGetSucceed(int viewId, Bitmap bitmap, String title, String message) {
			switch(viewId) {
			case R.id.filter_bottom_icon:
				// On success, each slot records an impression, shows the bitmap if one came back,
				// and routes taps to handleAdvertiseClick with the press and release points.
				if (advertiseManager != null) {
					advertiseManager.recordImpression(R.id.filter_bottom_icon, mFilterYouDaoIcon);
				}
				mFilterYouDaoIcon.setVisibility(View.VISIBLE);
				if (bitmap != null) {
					mFilterYouDaoIcon.setImageBitmap(bitmap);
				}
				mFilterNormalIcon.setVisibility(View.INVISIBLE);
				mFilterTxt.setText(title);
				filterImage.setmListeren(new FilterCollageClickListeren(){
					@Override
					public void onClickListeren(View v, Point down_P,
							Point up_P) {
						Point[] points = new Point[] {down_P, up_P};
						advertiseManager.handleAdvertiseClick(MainActivity.this,
								viewId, points);
					}
				});
				break;
			case TaltaTorManager.CaoNiMaAdvertiseSite:
				if (advertiseManager != null) {
					advertiseManager.recordImpression(TaltaTorManager.CaoNiMaAdvertiseSite, mCaoNiMaBodyImage);
				}
				mCaoNiMaImage.setOnTouchListener(new OnTouchListener() {
		            // down_p belongs to the listener and survives between events, while up_p is
		            // new each time. Returning true claims the whole gesture, so ACTION_UP is
		            // delivered after ACTION_DOWN.
		            Point down_p = new Point();
		            @Override
		            public boolean onTouch(View view, MotionEvent event) {
		            	final int action = event.getAction();  
		            	Point up_p = new Point();
		            	if (action == MotionEvent.ACTION_DOWN) {  
		            		down_p.x = (int) event.getX();  
		            		down_p.y = (int) event.getY();  
		                } else if (action == MotionEvent.ACTION_UP) {  
		                	up_p.x = (int) event.getX();  
	                		up_p.y = (int) event.getY();
	                		Point[] points = new Point[] {down_p, up_p};  
		                	advertiseManager.handleAdvertiseClick(MainActivity.this, viewId, points);
		                }
		                return true;
		            }
		        });
				if (bitmap != null) {
					mCaoNiMaBodyImage.setImageBitmap(bitmap);
				}
				break;
			case TaltaTorManager.CrazyBodyAdvertiseSite:
				if (advertiseManager != null) {
					advertiseManager.recordImpression(TaltaTorManager.CrazyBodyAdvertiseSite, mYouDaoBodyImage);
				}
				// The body slot's taps arrive through filterImage's body callback, not through a
				// touch listener on the image itself.
				mCatoomListeren = new CatoomClickListeren(){
					@Override
					public void onBodyClickListeren(Point down_P, Point up_P) {
						Point[] points = new Point[] {down_P, up_P};
						advertiseManager.handleAdvertiseClick(MainActivity.this,
								viewId, points);
					}
				};
				filterImage.setCatoomListeren(mCatoomListeren);
				if (bitmap != null) {
					mYouDaoBodyImage.setImageBitmap(bitmap);
				}
				break;
			case R.id.act_btn_great_app:
				if (advertiseManager != null) {
					advertiseManager.recordImpression(R.id.act_btn_great_app, mCircleImageView);
				}
				mCircleImageView.setOnTouchListener(new OnTouchListener() {
		            Point down_p = new Point();
		            @Override
		            public boolean onTouch(View view, MotionEvent event) {
		            	final int action = event.getAction();  
		            	Point up_p = new Point();
		            	if (action == MotionEvent.ACTION_DOWN) {  
		            		down_p.x = (int) event.getX();  
		            		down_p.y = (int) event.getY();  
		                } else if (action == MotionEvent.ACTION_UP) {  
		                	up_p.x = (int) event.getX();  
	                		up_p.y = (int) event.getY();
	                		Point[] points = new Point[] {down_p, up_p};
		                	advertiseManager.handleAdvertiseClick(MainActivity.this, viewId, points);
		                }
		                return true;
		            }
		        });
				if (bitmap != null) {
					mCircleImageView.setImageBitmap(bitmap);
				}
				break;
			case R.id.act_main_btn_lock:
				// Re-enables the lock button in case an earlier failure disabled it. This slot
				// installs only a touch handler, so no bitmap is set here.
				mActionImage.setEnabled(true);
				mActionImage.setOnTouchListener(new OnTouchListener() {
		            Point down_p = new Point();
		            @Override
		            public boolean onTouch(View view, MotionEvent event) {
		            	final int action = event.getAction();  
		            	Point up_p = new Point();
		            	if (action == MotionEvent.ACTION_DOWN) {  
		            		down_p.x = (int) event.getX();  
		            		down_p.y = (int) event.getY();  
		                } else if (action == MotionEvent.ACTION_UP) {  
		                	up_p.x = (int) event.getX();  
	                		up_p.y = (int) event.getY();
	                		Point[] points = new Point[] {down_p, up_p};
		                	advertiseManager.handleAdvertiseClick(MainActivity.this, viewId, points);
		                }
		                return true;
		            }
		        });
			}
		}
	};
	
	protected BannerView mGdtBannerView = null;
	protected InterstitialAD mGdtInterstitialADLarge = null;
	protected InterstitialAD mGdtInterstitialADSmall = null;
	/**
	 * Banner loading is only called from onCreate when the network is available, so mGdtBannerView
	 * may stay null.
	 */
	protected void initAds() {
		mGdtBannerView = AdUtils.loadBannerAds(this, "GDT_BANNER_POS_ID");
	}
	
	@Override
	protected void onResume() {
		// A pending mToDestroy request closes the screen on return and resets both flags.
		if (mConfig.mToDestroy) {
			finish();
			mConfig.mToDestroy = false;
			mConfig.mIsFromWx = false;
		}
		if (AppConfig.getInstance().isNetworkConnected(this) &&
				MobclickAgent.getConfigParams(this, "ad2018").equals("on")) {
			AppConfig.getInstance().clearHomeAdMap();
			addAdView();
			advertiseManager.recyckeAdRes();
			advertiseManager.requestForAdvertise(this, TaltaTorManager.AD_CHANNEL_YOUDAO, R.id.act_main_btn_lock, mActionImage, advertiseListener);
			advertiseManager.requestForAdvertise(this, TaltaTorManager.AD_CHANNEL_YOUDAO, R.id.filter_bottom_icon, mFilterYouDaoIcon, advertiseListener);
			advertiseManager.requestForAdvertise(this, TaltaTorManager.AD_CHANNEL_YOUDAO, TaltaTorManager.CrazyBodyAdvertiseSite, mYouDaoBodyImage, advertiseListener);
			advertiseManager.requestForAdvertise(this, TaltaTorManager.AD_CHANNEL_YOUDAO, TaltaTorManager.CaoNiMaAdvertiseSite, mCaoNiMaBodyImage, advertiseListener);
			advertiseManager.requestForAdvertise(this, TaltaTorManager.AD_CHANNEL_YOUDAO, R.id.act_btn_great_app, mCircleImageView, advertiseListener);
		}else {
			isSuccess = false;
			LoadYouDaoAdFail(0);
			LoadYouDaoAdFail(1);
		}
		
		super.onResume();
		mUpdateManager.checkUpdate(this);
		checkUpdate();
			
		// The icon animation started here is stopped in onPause.
		mViewImage.startAnim();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mViewImage.stopAnim();
	}
	
	@Override
	public void finish() {
		advertiseManager.destory();
		advertiseManager.destoryViewMap();
		super.finish();
	}

	/**
	 * Restores the non-ad state of one slot, skipped for black channels. Index 0 brings back the
	 * gallery button and the lock mask. Index 1 swaps the filter strip back to its built-in icon,
	 * title and download click handler.
	 */
	private void LoadYouDaoAdFail(int index) {
		if (!AppConfig.getInstance().isBlackChannel()) {
			switch(index) {
			case 0:
				isPlay = false;
				mGalleryImage.setVisibility(View.VISIBLE);
				isGallery = true;
				mActionMask.setVisibility(View.VISIBLE);
				break;
			case 1:
				mActionMask.setVisibility(View.VISIBLE);
				mFilterYouDaoIcon.setVisibility(View.INVISIBLE);
				mFilterNormalIcon.setVisibility(View.VISIBLE);
				mFilterNormalIcon.setImageResource(R.drawable.filter_collage_logo);
				mFilterTxt.setText(R.string.filter_collage);
				filterImage.setmListeren(filterListeren);
				break;
			}
		}
	}

	@Override
    protected void onStart() {
        // The cached image views are resumed before super.onStart, and logo and bottom are paused
        // after super.onStop.
        mViewImage.onResume();
        mViewLogo.onResume();
        mViewBottom.onResume();
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        mViewLogo.onPause();
        mViewBottom.onPause();
    }
    
    /**
     * A cached update response shows the dialog straight away. Otherwise a listener is registered,
     * and status 0 with a response stores it and shows the dialog. mUpdateDialog is never reset to
     * null, so the dialog appears at most once per activity instance.
     */
    private void checkUpdate() {
    	Log.d("checkUpdate", "start");
    	if ( !Util.isNetworkAvailable(mConfig.appContext) ) {
    		return;
    	}
    	
    	if (mConfig.mUpdateResponeInfo != null) {
    		if (mUpdateDialog == null && mConfig.mUpdateResponeInfo.hasUpdate) {
    			showUpdateDialog();
    		}
    	} else {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			        switch (updateStatus) {
			        case 0: // has update
			      	 	if (updateInfo != null) {
					   		mConfig.mUpdateResponeInfo = updateInfo;	
					   		if( mConfig.mUpdateResponeInfo != null &&
					   			 mUpdateDialog == null && mConfig.mUpdateResponeInfo.hasUpdate) {
					   			showUpdateDialog();
					   		}
			        	}
			       	 	break;
				    }
			   }
		   });	
    	}
    }
    
    /**
     * Downloads the stored update response and shows an error toast when offline.
     */
    private void doUpdate() {
       	if ( !Util.isNetworkAvailable(mConfig.appContext) ) {
            ToastUtil.showShortToast( this, R.string.common_network_error);
            return;
       	} else {  
            UmengUpdateAgent.startDownload(this, mConfig.mUpdateResponeInfo);
       	}
    }
    
    /**
     * Picks the dialog text by channel and colours part of it red. Spans end exclusively, so [3,
     * 10) colours seven characters and [3, 11) colours eight.
     */
    private void showUpdate360Dialog() {
		final Dialog mDialog = new Dialog(this, R.style.Theme_dialog);
		mDialog.setContentView(R.layout.dialog_360_update);
		
		TextView txtView = (TextView)mDialog.findViewById(R.id.title_txt_content);
		SpannableString sp = null;
		if(CompatibilityUtil.getUMengChannel(this).equalsIgnoreCase("CHL_360A")){
			txtView.setText(getString(R.string.title_txt_360));
			sp = new SpannableString(txtView.getText());   
			sp.setSpan(new ForegroundColorSpan(Color.RED), 3, 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}else if(CompatibilityUtil.getUMengChannel(this).equalsIgnoreCase("CHL_LENOVO")){
			txtView.setText(getString(R.string.title_txt_lianxiang));
			sp = new SpannableString(txtView.getText());   
			sp.setSpan(new ForegroundColorSpan(Color.RED), 3, 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}else if(CompatibilityUtil.getUMengChannel(this).equalsIgnoreCase("CHL_ANZHUO")){
			txtView.setText(getString(R.string.title_txt_anzhuo));
			sp = new SpannableString(txtView.getText());   
			sp.setSpan(new ForegroundColorSpan(Color.RED), 3, 11,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}else if(CompatibilityUtil.getUMengChannel(this).equalsIgnoreCase("CHL_91A")){
			txtView.setText(getString(R.string.title_txt_91));
			sp = new SpannableString(txtView.getText());   
			sp.setSpan(new ForegroundColorSpan(Color.RED), 3, 11,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}else if(CompatibilityUtil.getUMengChannel(this).equalsIgnoreCase("CHL_BAIDU")){
			txtView.setText(getString(R.string.title_txt_baidu));
			sp = new SpannableString(txtView.getText());   
			sp.setSpan(new ForegroundColorSpan(Color.RED), 3, 11,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}else if(CompatibilityUtil.getUMengChannel(this).equalsIgnoreCase("CHL_JINLI")){
			txtView.setText(getString(R.string.title_txt_jinli));
			sp = new SpannableString(txtView.getText());   
			sp.setSpan(new ForegroundColorSpan(Color.RED), 3, 11,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}
		txtView.setText(sp);
		Button mCloseBtn = (Button) mDialog.findViewById(R.id.dialog_rightbutton);
		mCloseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});	
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
    }
    
    /**
     * Fills the version, size and change log from the stored response. Buttons close the dialog,
     * and the right button also starts the download.
     */
    private void showUpdateDialog() {
    	mUpdateDialog = new Dialog(this, R.style.Theme_dialog);
    	mUpdateDialog.setContentView(R.layout.dialog_update);
    	
    	final TextView version_txt = (TextView)mUpdateDialog.findViewById(R.id.update_version) ;
    	version_txt.setText(mConfig.mUpdateResponeInfo.version);

    	final TextView update_size = (TextView)mUpdateDialog.findViewById(R.id.update_size);
    	 // Delta updates report the patch size instead of the full target size. 5,242,880 bytes
    	 // divided by 1024 twice shows as "5.00MB".
    	 int size = Integer.valueOf(mConfig.mUpdateResponeInfo.target_size);
    	 if ( mConfig.mUpdateResponeInfo.delta ) {
    		 size = Integer.valueOf(mConfig.mUpdateResponeInfo.size);
    	 }
    	 float scale = (size / 1024.0f) / 1024.0f;
    	 DecimalFormat fnum = new DecimalFormat("##0.00");
    	 update_size.setText( fnum.format(scale) + "MB");
    	final TextView update_exitor =  (TextView)mUpdateDialog.findViewById(R.id.update_exitor);
    	update_exitor.setText(mConfig.mUpdateResponeInfo.updateLog);

    	mUpdateDialog.findViewById(R.id.cancel_image).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			closeDialog(mUpdateDialog);
    		}
    	});
    	
    	mUpdateDialog.findViewById(R.id.dialog_rightbutton).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			closeDialog(mUpdateDialog);	
    			doUpdate();
    		}
    	});
    	mUpdateDialog.setCanceledOnTouchOutside(false);
    	mUpdateDialog.show();
    }
   
    /**
     * Tolerates a null dialog.
     */
    private void closeDialog(Dialog dialog) {
    	if (dialog != null) {
    		dialog.dismiss();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are swallowed while the launch view is visible, so it cannot be skipped.
        // Otherwise the keys behave as normal.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
        	if (mXingZheTianXiaLaunchView != null) {
        		if (mXingZheTianXiaLaunchView.mLaunchView.getVisibility() == View.VISIBLE) {
            		return true;
            	}
        	}    	
        }
        return super.onKeyDown(keyCode, event);
    }
}
