/*
 * Shows the picture just edited and shares it to the platform the user taps in a grid. In onCreate
 * a background thread (mThreadDecode) decodes the file at mFilePath into mBmpThunmb, draws a
 * watermark on a copy, stores that copy in mDiskCache and points mFilePath at the cached file, so
 * later shares send the watermarked image. onItemClick routes by item id to a per-platform method.
 * Some methods send at once through an app intent or SDK; others first check or obtain a login and
 * then open mShareDialog, whose share button dispatches again on the saved mShareItemID. Ad slots
 * are requested in onResume and wired up by advertiseListener; a failed banner slot falls back to
 * one of the app's own apps. showShareDlg and onDestroy both join mThreadDecode before they touch
 * mBmpThunmb.
 */
package com.melnetor.crazyface.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.twitter.Twitter;

import com.melnetor.crazyface.Action.CrazyEmojiActivity;
import com.melnetor.crazyface.Action.FilterCollageActivity;
import com.melnetor.crazyface.Action.HerCameraActivity;
import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.CircleImageView;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.facepoint.FacePointActivity;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.util.AppUtils;
import com.melnetor.util.DensityUtil;
import com.melnetor.util.NativeApp;
import com.melnetor.util.ShareUtils;
import com.melnetor.util.ToastUtil;
import com.melnetor.util.Util;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.avatar.QQAvatar;
import com.tencent.connect.share.QQShare;
import com.tencent.qzone.Albums;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.HttpManager;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import taltator.TaltaTorManager;

public class EditorShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final  String TAG = "ShareActivity";
    /**
     * Intent extra key for the picture path; onCreate reads it from the launching intent and
     * onActivityResult from returned data.
     */
    public static final String FILEPATH = "filePath";
    private static final String DISK_CACHE_SUBDIR = ".thumbnails";
    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes, the size limit handed to DiskLruCache.openCache in
     * initCache.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20;
    /**
     * Keyed by the original picture path; the decode thread stores the watermarked copy under that
     * key and reads back the cached file's path.
     */
    public DiskLruCache mDiskCache = null;
    /**
     * Started by addWaterMark from onCreate; showShareDlg and onDestroy join it so they see the
     * finished mBmpThunmb and mFilePath.
     */
    private Thread mThreadDecode = null;
    private ShareItemAdapter mShareItemAdapter = null;
    /**
     * Content Uri from the launching intent, sent by the Instagram, Facebook, More and QQ avatar
     * paths; onActivityResult replaces it only while mBooleanChangedBmp is true.
     */
    private Uri mUriData = null;
    /**
     * Starts as the FILEPATH extra; the decode thread swaps in the cached watermarked file's path
     * when the cache has one, and WechatQuan substitutes a fixed path when it is null.
     */
    private String mFilePath = null;
    /**
     * Text from the share dialog; showShareDlg trims or replaces it before showing, and
     * getShareDlgContentAndShare overwrites it from the EditText before sending.
     */
    private String mShareContent = null;
    /**
     * The full decoded picture, not a scaled thumbnail: the dialog previews it and Wechat and
     * WechatQuan compress it into mByteThumb.
     */
    private Bitmap mBmpThunmb = null;
    /**
     * JPEG bytes built once by whichever of Wechat or WechatQuan runs first, then reused by both
     * while non-null.
     */
    private byte[] mByteThumb = null;
    private Dialog mShareDialog  = null;
    /**
     * Id of the last tapped grid item, -1 before any tap; loginQQ's success handler and the
     * dialog's share button read it to pick what to do next.
     */
    private int mShareItemID = -1;
    
    private QQShare mQQShare = null;
    private QQAuth mQQAuth = null;
    private Tencent mTencent = null;
    
    private Weibo mWeibo = null;
    private Albums mAlbums = null;
    
    /**
     * Singleton shared across screens; onCreate registers this screen's views with it, onResume
     * requests ads, and finish calls destory.
     */
    private TaltaTorManager advertiseManager = TaltaTorManager.getInstance();
    
    
    /**
     * Request code for the image picker started by the photo button; onActivityResult matches on
     * it.
     */
    private static final int PHOTO_PICKED_WITH_NAME = 1;
    private static int getAdvertiseIndex = 0;
    private CircleImageView mItemYouDaoImage3;
    private CircleImageView mItemYouDaoImage4;
    private RelativeLayout mItemYouDaoLayout3;
    private RelativeLayout mItemYouDaoLayout4;
    
    private com.melnetor.crazyface.RoundImageView mLoveAppImage;
    private ImageView mYoudaoImageView;
    
    /**
     * An instance field starting at 0, so the page-in statistic in onCreate fires once per created
     * activity.
     */
    private int mPageTime;
    
    /**
     * Receives one callback per requested slot, keyed by slot id. Each known slot gets a touch
     * listener that reports the press and release points to handleAdvertiseClick; the two
     * share-item slots are also made visible here, so they only appear once an ad has arrived.
     */
    private TaltaTorManager.requestOneAdvertiseListener advertiseListener = new TaltaTorManager.requestOneAdvertiseListener() {
        @Override
        public void onAdvertiseGetSucceed(final int adID, Bitmap adBitmap,
                String adPage, String adJumpPageType) {
            switch (adID) {
            case TaltaTorManager.SHARE_PHOTO_POS_ID:
                mYoudaoImageView.setOnTouchListener(new View.OnTouchListener() {
                    // Kept across events, so the press point is still there when the release reports it.
                    private Point [] eventPoint = new Point[2];
                    @Override
                    public boolean onTouch(View arg0, MotionEvent event) {                      
                        // getAction is compared whole, with no masking, so only plain
                        // single-finger down and up events match the two branches.
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN)
                        {
                            eventPoint[0] = new Point((int)event.getX(),  (int)event.getY());
                        }
                        else if (action == MotionEvent.ACTION_UP)
                        {
                            eventPoint[1] = new Point((int)event.getX(),  (int)event.getY());
                            // Both points go to the manager; if the release arrives without a
                            // press seen by this listener, slot 0 of the array is still null.
                            advertiseManager.handleAdvertiseClick(EditorShareActivity.this, adID, eventPoint);
                        }
                        // Returning true consumes every event, which keeps the following events
                        // coming to this listener and stops the view's own click handling.
                        return true;
                    }
                });
                break;
                
            case TaltaTorManager.SHARE_ITEM_POS1_ID:
                // The item layout stays in whatever visibility the layout gives it until an ad for
                // this slot arrives.
                mItemYouDaoLayout3.setVisibility(View.VISIBLE);
                mItemYouDaoLayout3.setOnTouchListener(new View.OnTouchListener() {
                    // Kept across events, so the press point is still there when the release reports it.
                    private Point [] eventPoint = new Point[2];
                    @Override
                    public boolean onTouch(View arg0, MotionEvent event) {                      
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN)
                        {
                            eventPoint[0] = new Point((int)event.getX(),  (int)event.getY());
                        }
                        else if (action == MotionEvent.ACTION_UP)
                        {
                            eventPoint[1] = new Point((int)event.getX(),  (int)event.getY());
                            advertiseManager.handleAdvertiseClick(EditorShareActivity.this, adID, eventPoint);
                        }
                        return true;
                    }
                });
                break;
                
            case TaltaTorManager.SHARE_ITEM_POS2_ID:
                mItemYouDaoLayout4.setVisibility(View.VISIBLE);
                mItemYouDaoLayout4.setOnTouchListener(new View.OnTouchListener() {
                    // Kept across events, so the press point is still there when the release reports it.
                    private Point [] eventPoint = new Point[2];
                    @Override
                    public boolean onTouch(View arg0, MotionEvent event) {                      
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN)
                        {
                            eventPoint[0] = new Point((int)event.getX(),  (int)event.getY());
                        }
                        else if (action == MotionEvent.ACTION_UP)
                        {
                            eventPoint[1] = new Point((int)event.getX(),  (int)event.getY());
                            advertiseManager.handleAdvertiseClick(EditorShareActivity.this, adID, eventPoint);
                        }
                        return true;
                    }
                });
                break;
            
            case TaltaTorManager.SHARE_BANNER_POS_ID:
                // Because this touch listener returns true, the click listener set on the same
                // view by initNativeAppLogic no longer fires once an ad is shown here.
                mLoveAppImage.setOnTouchListener(new View.OnTouchListener() {

                    // Kept across events, so the press point is still there when the release reports it.
                    private Point [] eventPoint = new Point[2];
                    @Override
                    public boolean onTouch(View arg0, MotionEvent event) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN)
                        {
                            eventPoint[0] = new Point((int)event.getX(),  (int)event.getY());
                        }
                        else if (action == MotionEvent.ACTION_UP)
                        {
                            eventPoint[1] = new Point((int)event.getX(),  (int)event.getY());
                            advertiseManager.handleAdvertiseClick(EditorShareActivity.this, adID, eventPoint);
                        }
                        return true;
                    }
                    
                });
                break;
            
            default:
                    break;
            }
        }
        
        @Override
        public void onAdvertiseGetFailed(int adID) {
            // Only the banner slot has a fallback; failures for the photo and item slots change
            // nothing on screen.
            switch (adID) {
            case TaltaTorManager.SHARE_BANNER_POS_ID:
                // No ad for the app slot: show one of our own apps instead
                initNativeAppLogic();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Each icon array holds one drawable; initNativeAppLogic shows mIcons[0].
     */
    private int[] mIconsFilter = {
        R.drawable.banner_filtercollage,
    };
    
    private int[] mIconsCrazyEmoji = {
        R.drawable.banner_crazyemoji,
    };
    
    private int[] mIconsHerCamera = {
        R.drawable.banner_hercamera,
    };
    
    /**
     * Three of the app's own apps: display name, package, launcher activity, icons and the class
     * passed to NativeApp. initNativeAppLogic picks one at random for the banner.
     */
    private NativeApp[] mNativeAppArray = {
        new NativeApp("FilterCollage", "com.melnetor.filtercollage", 
                "com.melnetor.filtercollage.StartActivity", mIconsFilter, FilterCollageActivity.class),
        new NativeApp("CrazyEmoji", AppUtils.PackageNameCrazyEmoji, 
                AppUtils.LaunchActivityCrazyEmoji, mIconsCrazyEmoji, CrazyEmojiActivity.class),
        new NativeApp("HerCamera", "com.thundersoft.hz.selfportrait", 
                "com.thundersoft.hz.selfportrait.MainActivity", mIconsHerCamera, HerCameraActivity.class),
    };
    
    /**
     * onActivityResult adopts a returned Uri and path only while this is true, and clears it when
     * it does.
     */
    private boolean mBooleanChangedBmp = false;
    /**
     * Field initializers run after the BaseActivity constructor, so mConfig must already be set by
     * then for this lookup to work.
     */
    private ShareUtil mShareutil = ShareUtil.getInstance(mConfig.appContext);
    /**
     * Created and configured on the first Renren tap, then reused.
     */
    private RennClient rennClient = null;
    /**
     * Created only when Sina finds no valid stored token; onActivityResult forwards results to it
     * so the SSO login can finish.
     */
    private SsoHandler mSsoHandler = null;
    /**
     * Authorization code from the Weibo login bundle, read by the token-exchange thread in
     * AuthDialogListener.
     */
    private String mTokenCode = null;
    /**
     * Set from data.id in a Tencent Weibo response; only written in this code.
     */
    private String mLastAddTweetId = null;

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        // Must run before addWaterMark starts the decode thread, which reads mDiskCache.
        initCache();
        // QQAuth and Tencent are built with the same app id; loginQQ writes the login result into
        // both so their session checks agree.
        mQQAuth = QQAuth.createInstance(ShareItemAppkeys.APP_ID_QQ, getApplicationContext());
        Log.d("share_debug", "oncreate" + (mQQAuth ==null));
        mTencent = Tencent.createInstance(ShareItemAppkeys.APP_ID_QQ, this);
        mQQShare = new QQShare(this, mQQAuth.getQQToken());
        // The layout must be set before initControls and the findViewById calls below.
        setContentView(R.layout.act_editor_share_main);
        initControls();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // mFilePath has to be read here, before addWaterMark, because the decode thread starts
        // decoding it at once.
        Intent intent = getIntent();
        if (intent != null) {
            mUriData = intent.getData();
            mFilePath = intent.getStringExtra(FILEPATH);
        }
        findViewById(R.id.share_camera_btn_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mJumpTag tells the caller where to go next: 0 here, -1 for the home button and 1
                // after a picked photo; -1 passed to setResult equals Activity.RESULT_OK.
                mConfig.mJumpTag = 0;
                setResult(-1, new Intent());
                finish();
            }
        });
        findViewById(R.id.share_photo_btn_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Lets the user choose another picture; the result arrives in onActivityResult
                // under PHOTO_PICKED_WITH_NAME, and a device with no picker only gets a toast.
                final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, PHOTO_PICKED_WITH_NAME);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showShortToast(mConfig.appContext, R.string.edit_operation_failure_tip);
                }
                
            }
        });
        findViewById(R.id.share_home_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mConfig.mJumpTag = -1;
                setResult(-1, new Intent());
                finish();
            }
        });
        
        // Looked up before initNativeAppLogic, which sets its image and click listener.
        mLoveAppImage = (com.melnetor.crazyface.RoundImageView)findViewById(R.id.share_app_image);
        initNativeAppLogic();
        // Starts the decode and watermark thread; it runs while the rest of the screen is set up.
        addWaterMark();
        GridView mGridView = (GridView) findViewById(R.id.share_item_grid);
        mShareItemAdapter = new ShareItemAdapter(this);
        mGridView.setAdapter(mShareItemAdapter);
        mGridView.setOnItemClickListener(this);
        // The dialog is created once and reused; taps outside it do not close it, so only its
        // cancel and share buttons do.
        mShareDialog  = new Dialog(this,  R.style.ShareDialog);
        mShareDialog.setContentView(R.layout.dialog_share_alert);
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.findViewById(R.id.dialog_share_alert_cancelbutton)
                                  .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (mShareDialog.isShowing())
                   mShareDialog.dismiss();
            }            
        });
        mShareDialog.findViewById(R.id.dialog_share_alert_sharebutton)
                                  .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Reads the edited text and sends to the platform saved in mShareItemID.
               getShareDlgContentAndShare();
            }            
        });
        
		if (mPageTime < 1) {
			mPageTime++;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("page_in", "share_page_p");
			StatApi.onEvent(mConfig.appContext, "page_event", map);
		}
		
		// Finds the two item ad views; must run before addViewMap registers them and before
		// onResume requests ads for them.
		initShareItemAdvertise();
	     mYoudaoImageView = (ImageView)findViewById(R.id.share_photo_youdao_image);
	     
	     
	        
        // Registers each slot id with its view so the manager can place the ad image for that
        // slot.
        advertiseManager.initShareAdMap();
        advertiseManager.addViewMap(TaltaTorManager.SHARE_PHOTO_POS_ID, mYoudaoImageView);
        advertiseManager.addViewMap(TaltaTorManager.SHARE_ITEM_POS1_ID, mItemYouDaoImage3);
        advertiseManager.addViewMap(TaltaTorManager.SHARE_ITEM_POS2_ID, mItemYouDaoImage4);
        advertiseManager.addViewMap(TaltaTorManager.SHARE_BANNER_POS_ID, mLoveAppImage);
	}
	
	@Override
	protected void onResume() {
 
        // Ads are requested only when online and when the remote config parameter "ad2018" reads
        // "on". Old ad maps and resources are cleared first, so each resume requests all four
        // slots afresh.
        if (AppConfig.getInstance().isNetworkConnected(this)) {
            if (MobclickAgent.getConfigParams(this, "ad2018").equals("on")) {
                AppConfig.getInstance().clearShareAdMap();
                advertiseManager.recyckeAdRes();
                advertiseManager.requestForAdvertise(this, 
                        TaltaTorManager.AD_CHANNEL_YOUDAO, TaltaTorManager.SHARE_PHOTO_POS_ID, mYoudaoImageView
                        , advertiseListener);
                advertiseManager.requestForAdvertise(this, 
                        TaltaTorManager.AD_CHANNEL_YOUDAO, TaltaTorManager.SHARE_ITEM_POS1_ID, mItemYouDaoImage3
                        , advertiseListener);
                advertiseManager.requestForAdvertise(this, 
                        TaltaTorManager.AD_CHANNEL_YOUDAO, TaltaTorManager.SHARE_ITEM_POS2_ID, mItemYouDaoImage4
                        , advertiseListener);
                advertiseManager.requestForAdvertise(this, 
                        TaltaTorManager.AD_CHANNEL_YOUDAO, TaltaTorManager.SHARE_BANNER_POS_ID, mLoveAppImage
                        , advertiseListener);
            }
        }
	    super.onResume();
	}
	
	@Override
	public void finish() {
	    // Every exit from this screen goes through finish, so the ad manager is released on each
	    // of them.
	    advertiseManager.destory();
	    super.finish();
	}
	
    private void initNativeAppLogic() {        
        mLoveAppImage.setVisibility(View.VISIBLE);        
        // Math.random is in [0, 1), so with three apps the index is 0, 1 or 2, e.g. 0.999 * 3 =
        // 2.997 gives 2; the clamp below only matters at the top end.
        int index = (int)(Math.random() * mNativeAppArray.length);
        if (index >= mNativeAppArray.length) {
            index = mNativeAppArray.length - 1;
        }
        final NativeApp mNativeApp = mNativeAppArray[index];
        // The chosen entry is captured final so the click listener opens the same app whose icon
        // is shown.
        if (mNativeApp != null) {
            mLoveAppImage.setImageResource(mNativeApp.mIcons[0]);
        }
        
        mLoveAppImage.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                jumpToNativeApp(mNativeApp);
            }
        });    
    }
    
    /**
     * Returns at once for null. An installed app is launched through an explicit launcher intent;
     * otherwise the matching download helper runs. The statistic is sent on both paths.
     */
    private void jumpToNativeApp(NativeApp app) {
        if (app == null) {
            return;
        }
        
        if (AppUtils.isAppInstalled(app.packName, getApplicationContext())) {
            StatApi.onEvent(getApplicationContext(), "modeselect_event", app.umengTag);
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName(app.packName, 
                        app.launchAct);
                intent.setComponent(cn);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName(app.packName, 
                        app.launchAct.replace("StartActivity", "MainActivity"));
                intent.setComponent(cn);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            StatApi.onEvent(getApplicationContext(), "modeselect_event", app.umengTag);
            // These compare references; they match because mNativeAppArray is built from the same
            // string literals, which Java interns, and from the same AppUtils constant.
            if (app.packName == "com.melnetor.filtercollage") {
                AppUtils.downloadFilterCollage(this);
            } else if (app.packName == AppUtils.PackageNameCrazyEmoji) {
                AppUtils.downloadCrazyEmoji(this);
            } else if (app.packName == "com.thundersoft.hz.selfportrait") {
                AppUtils.downloadHerCamera(this);
            }
        }
     
    }
	
	@Override
	protected void onDestroy() {
		
		// The decode thread may still be copying mBmpThunmb, so it is waited for before the
		// bitmap is recycled.
		try {
			mThreadDecode.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mBmpThunmb != null && !mBmpThunmb.isRecycled()) {
			mBmpThunmb.recycle();
			mBmpThunmb = null;
		}
		if (mByteThumb != null && mByteThumb.length > 0) {
			mByteThumb = null;
		}
		// Drops a pending FINISH_MSG so it cannot run after the activity is destroyed. stopSDK
		// pairs with initSDK in onCreate.
		mHandler.removeMessages(FINISH_MSG);
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	/**
	 * Wires the back arrow to finish, which also releases the ad manager.
	 */
	private void initControls() {
	    findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with null data are ignored entirely: they are not passed to the QQ or Weibo SDKs
		// and do not reach super.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				if (mBooleanChangedBmp) {
					mBooleanChangedBmp = false;
					mUriData = uri;
					mFilePath = data.getStringExtra(FILEPATH);
				}
			}
			// Both SDK logins come back through this method, so forwarding here is what lets
			// loginQQ's listener and AuthDialogListener fire.
			if(mTencent!=null)
				mTencent.onActivityResult(requestCode, resultCode, data);
			if(mSsoHandler!=null)
			    mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			// Only RESULT_OK results reach the switch and super.onActivityResult.
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case PHOTO_PICKED_WITH_NAME: {
				    if (data == null)
				        break;      
				    // Clears any earlier URL before the background job sets the new one, so the
				    // caller never sees a stale picture.
				    mConfig.mShareUrl = null;
				    final Uri url = data.getData();
				    // The job sets jump tag 1 and the picked Uri in mConfig, then finishes this
				    // screen so the caller can open the new picture.
				    Util.startBackgroundJob(this, "", "", new Runnable() {
				        public void run() {
				            mConfig.mJumpTag = 1;
				            mConfig.mShareUrl = url;
				            setResult(-1, new Intent());
				            finish();
				        }
				    }, mHandler);
				   
					break;
				}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Hands the bitmap over through mConfig, finishes this screen and then starts
	 * FacePointActivity.
	 */
	private void jumpTopFacePoint(Bitmap bmp) {
		mConfig.setmCamerBitmap(bmp);
		Intent intent = new Intent();
		intent.setClass(this, FacePointActivity.class);
		finish();
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's item is a ShareItem whose id selects the platform below.
		ShareItem mItem = (ShareItem)mShareItemAdapter.getItem(position);
		String shareName = null;
		if (mItem != null) {
			mShareItemID = mItem.getId();
			// Offline, only More still runs, since it hands off to other apps; every other item
			// shows the no-network toast.
			if (!ShareCommentUtil.isNetWork(this))	{
				if (mShareItemID == SHARE_ITEM_MORE) {
					More();
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {							
							ToastUtil.showShortToast(EditorShareActivity.this, getString(R.string.net_bad));
						}
					});
				}
				return;
			}
			// Each branch also records a name for the share statistic; an unknown id leaves the
			// name null and runs no share.
			switch (mShareItemID) {
			case SHARE_ITEM_QQ:
				QQ();
				shareName = "QQ";
				break;

			case SHARE_ITEM_QZONE:
				QZone();
				shareName = "QZone";
				break;

			case SHARE_ITEM_WECHAT:
				Wechat();
				shareName = "Wechat";
				break;

			case SHARE_ITEM_WECHAT_QUAN:
				WechatQuan();
				shareName = "Moments";
				break;

			case SHARE_ITEM_SINA:
				Sina();
				shareName = "Sina";
				break;

			case SHARE_ITEM_TWEITENG:
				TCweibo();
				shareName = "TctWeibo";
				break;

			case SHARE_ITEM_RENREN:
				Renren();
				shareName = "Renren";
				break;

			case SHARE_ITEM_MORE:
				More();
				shareName = "Other";
				break;

			case SHARE_ITEM_QQ_AVATAR:
				QQAvatar();
				shareName = "QQAvatar";
				break;
			case SHARE_ITEM_FACEBOOK:
				Facebook();
				shareName = "facebook";
				break;
			case SHARE_ITEM_TWITTER:
				Twitter();
				shareName = "twitter";
				break;
			case SHARE_ITEM_INSTAGRAM:
				Instagram();
				shareName = "instagram";
				break;
			default:
				break;
			}
			// Sent for every online tap, including unknown ids, after the platform method has
			// returned or started its async work.
			StatApi.onEvent(mConfig.appContext, "share", shareName);
		}
	}
	
	/**
	 * Sends mUriData straight to the Instagram app with a fixed hashtag caption; if the app is
	 * missing only a toast is shown.
	 */
	private void Instagram() {
		if (Util.isAppInstalled("com.instagram.android", this)) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, mUriData);
			shareIntent.setPackage("com.instagram.android");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "#CartoonFace");
			startActivity(shareIntent);

		} else {
			ToastUtil.showShortToast(this, getString(R.string.instagram_notinstall_alert));
		}
	}
		
	
	/**
	 * Same as Instagram, but with no text extra.
	 */
	private void Facebook() {
		if (Util.isAppInstalled("com.facebook.katana", this)) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, mUriData);
			shareIntent.setPackage("com.facebook.katana");
			startActivity(shareIntent);
		} else {
			ToastUtil.showShortToast(this, getString(R.string.facebook_notinstall_alert));
		}			
	}
	
	/**
	 * Goes through the ShareSDK one-key share, targeting the Twitter platform in non-silent mode.
	 */
	private void Twitter() {
		showShare(false, Twitter.NAME); 
	}

	
	/**
	 * Builds a OnekeyShare with the image at mFilePath and a single-space text. With a non-null
	 * platform it goes straight to that platform; with null it lists every platform. Success and
	 * error show toasts; cancel does nothing.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
				
		oks.setText(" ");
		
		// Nothing here waits for mThreadDecode, so mFilePath is the watermarked copy only once the
		// decode thread has swapped it.
		oks.setImagePath(mFilePath);
		
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		
		oks.setDialogMode();
		
		// Makes authorization go through ShareSDK's own web login instead of an installed client.
		oks.disableSSOWhenAuthorize();
		
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable arg2) {
				showShareFailed();
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				showShareComplete();
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Log.d(TAG, "onShare=" + platform.getName());
			}
		});
		
		oks.show(this);
	}
	
	/**
	 * What is posted under these what-codes to mHandler, inherited from BaseActivity, is handled
	 * there; addWaterMark posts both.
	 */
	private static final int FINISH_MSG = 4098;
	private static final int SHOW_TOAST_ID_MSG = 4100;
	
	/**
	 * onItemClick switches on ShareItem.getId() against these. They run 0x00010000 to 0x00010009
	 * (65536 to 65545), then MORE is 0x00010010 (65552) and INSTAGRAM is 0x00010012 (65554); all
	 * are distinct.
	 */
	private static final int SHARE_ITEM_QQ_AVATAR = 0x00010000;
	private static final int SHARE_ITEM_QQ = 0x00010001;
	private static final int SHARE_ITEM_WECHAT = 0x00010002;
	private static final int SHARE_ITEM_WECHAT_QUAN = 0x00010003;
	private static final int SHARE_ITEM_SINA = 0x00010004;
	private static final int SHARE_ITEM_TWEITENG = 0x00010005;
	private static final int SHARE_ITEM_QZONE = 0x00010006;
	private static final int SHARE_ITEM_RENREN = 0x00010007;
	private static final int SHARE_ITEM_FACEBOOK = 0x00010008;
	private static final int SHARE_ITEM_TWITTER = 0x00010009;
	private static final int SHARE_ITEM_MORE = 0x00010010;
	private static final int SHARE_ITEM_INSTAGRAM = 0x00010012;
	

	/**
	 * Three outcomes: no QQ app gives a toast; a valid session with an open id sets the avatar at
	 * once; otherwise loginQQ runs, and its success handler sees mShareItemID is the avatar item
	 * and calls setQQAvatar.
	 */
	public void QQAvatar() {
		if (!ShareCommentUtil.isMobileQQInstalled(getApplicationContext())) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShortToast(EditorShareActivity.this, R.string.share_text_qq_notinstall);
				}
			});
			return;
		} else if (mQQAuth.isSessionValid() && mQQAuth.getQQToken().getOpenId() != null) {
			setQQAvatar(mUriData);
			return;
		} else {
			loginQQ();
		}
	}
	
	/**
	 * Uploads the picture at uri as the QQ avatar, with BaseUIListener handling the result and
	 * R.anim.zoomout as the animation.
	 */
	private void setQQAvatar(Uri uri) {
		QQAvatar qqAvatar = new QQAvatar(this,  mQQAuth.getQQToken());		
		qqAvatar.setAvatar(this, uri, new BaseUIListener(this),R.anim.zoomout);
	}
	
	/**
	 * Needs only the QQ app, with no login check, because shareToQQ goes through the app.
	 */
	public void QQ() {
		if (!ShareCommentUtil.isMobileQQInstalled(getApplicationContext())) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShortToast(EditorShareActivity.this, R.string.share_text_qq_notinstall);
				}
			});
			return;
		} else {
			SendToQQ(mFilePath);	
		}
	}
	
	/**
	 * With a valid session the edit dialog opens; otherwise loginQQ opens it after a successful
	 * login, and its share button then calls sendToQzone.
	 */
	public void QZone() {
		if (mQQAuth.isSessionValid() && mQQAuth.getQQToken().getOpenId() != null) {
			showShareDlg();
			return;
		} else {
			loginQQ();
		}
	}
	
	/**
	 * Unlike Wechat, substitutes a fixed path and a resource bitmap when mFilePath or mBmpThunmb
	 * is still null, so a share is always attempted once WeChat is installed.
	 */
	public void WechatQuan() {
		
		if (!mShareutil.isWxInstalled()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShortToast(EditorShareActivity.this, R.string.share_text_wechat_notinstall);
				}
			});
			return;
		} else {
		    mFilePath = (null == mFilePath ? "/storage/emulated/0/DCIM/CrazyEmoji/icon.jpg" : mFilePath);
		    mBmpThunmb = (null == mBmpThunmb ? 
		            BitmapFactory.decodeResource(getResources(), R.drawable.close_noraml) : mBmpThunmb);
		    if (mFilePath != null && mFilePath != "" && mBmpThunmb != null) {
                if (mByteThumb == null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    
                    // Lower the JPEG quality until the thumbnail is at most 30 KB
                    int qulity = 70;
                    mBmpThunmb.compress(Bitmap.CompressFormat.JPEG, qulity, baos);
                    // Integer division rounds down, so up to 31,743 bytes pass as 30 KB. Example:
                    // 40,000 bytes at quality 70 gives 39 > 30, so it retries at 65, 60 and so on.
                    // Quality never goes below 5.
                    while ((baos.toByteArray().length / 1024) > 30) {
                        baos.reset();
                        qulity -= 5;
                        if (qulity <= 0) {
                            qulity = 5;
                        }
                        mBmpThunmb.compress(Bitmap.CompressFormat.JPEG, qulity, baos);
                    }
                    // The result is kept in mByteThumb, so later WeChat shares reuse it without
                    // compressing again.
                    mByteThumb = baos.toByteArray().clone();
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Posts to WeChat Moments with the file path and the compressed thumbnail.
                mShareutil.snsUploadPicWeChatFriendGRoup(this, mFilePath, mByteThumb);
            }
		    return;
		}
	}
	
	/**
	 * On the first tap the Renren client is set up with the app keys, the permission list and
	 * bearer tokens. If already logged in the edit dialog opens; otherwise the login listener
	 * opens it on success, and a cancelled login does nothing.
	 */
	public void Renren() {
		if (rennClient == null) {
			rennClient = RennClient.getInstance(this);
			rennClient.init(ShareItemAppkeys.RENREN_APPID, ShareItemAppkeys.RENREN_APIKEY, ShareItemAppkeys.RENREN_SECRETKEY);
			rennClient.setScope("read_user_blog read_user_photo read_user_status " +
					"read_user_album read_user_comment read_user_share publish_blog " +
					"publish_share send_notification photo_upload status_update " +
					"create_album publish_comment publish_feed");
			rennClient.setTokenType("bearer");
		}
		if (rennClient.isLogin()) {
			showShareDlg();
			return ;
		}
		rennClient.setLoginListener(new RennClient.LoginListener(){
			public void onLoginSuccess() {
				showShareDlg();
			}
			
			public void onLoginCanceled() {
			}
		});
		rennClient.login(this);
	}
	
	/**
	 * Called from the dialog's share button; uploads the file at mFilePath with the dialog text.
	 * Both results close the dialog and show a toast. With a null path nothing is sent.
	 */
	private void doSendToRenRen() {
		if (mFilePath != null) {
			mShareutil.snsUploadPicRenren(this, new File(mFilePath), mShareContent, new RennExecutor.CallBack() {
				@Override
				public void onSuccess(RennResponse arg0) {
					Log.d("sendRenRen", "complete");
					showShareComplete();
					dimissShareDlg();
				}
				@Override
				public void onFailed(String arg0, String arg1) {
					showShareFailed();
					dimissShareDlg();
				}
			});
		}
	}
	
	/**
	 * A stored, still-valid token opens the dialog at once. Otherwise SSO login starts; its result
	 * returns through onActivityResult to mSsoHandler and then to AuthDialogListener.
	 */
	public void Sina() {
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mConfig.appContext);
		if (accessToken.isSessionValid()) {
            showShareDlg();
            return;
        } else {
		    mSsoHandler = new SsoHandler(this, mShareutil.getWeibo());
		    mSsoHandler.authorize(new AuthDialogListener());
        }
	}
	
	private class AuthDialogListener implements WeiboAuthListener {
	    @Override
	    public void onComplete(Bundle values) {
	        mTokenCode = values.getString("code");
	        if (mTokenCode != null) {
	            Log.d(TAG, "SinaAuth code received");
	            // Exchange the authorization code for an access token off the UI thread
	            new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WeiboParameters params=new WeiboParameters();
                            params.add("client_id", ShareUtil.CONSUMER_KEY_SINA);
                            params.add("client_secret", ShareUtil.APP_SECRECT_SINA);
                            params.add("grant_type", "authorization_code");
                            params.add("redirect_uri", ShareUtil.REDIRECT_URL);
                            params.add("code", mTokenCode);
                            // POSTs client id, secret, grant type, redirect URI and code; the JSON
                            // reply must carry access_token and expires_in, or JSONException ends
                            // the attempt with no dialog.
                            String result = HttpManager.openUrl("https://api.weibo.com/oauth2/access_token", "POST", params, null);
                            JSONObject json = new JSONObject(result);
                            String token = json.getString("access_token");
                            String expires_in = json.getString("expires_in");
                            Log.d("token", "expires_in " + expires_in);
                            Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
                            if (accessToken.isSessionValid()) {
                                AccessTokenKeeper.keepAccessToken(mConfig.appContext, accessToken);
                                Log.d(TAG, "SinaAuth complete");
                                showShareDlg();
                            }
                        } catch (WeiboException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }                    
                }).start();
	        } else {
	            String token = values.getString("access_token");
                String expires_in = values.getString("expires_in");
                Log.d("token", "expires_in " + expires_in);
                Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
                if (accessToken.isSessionValid()) {
                    AccessTokenKeeper.keepAccessToken(mConfig.appContext, accessToken);
                    Log.d(TAG, "SinaAuth complete");
                    showShareDlg();
                }
	        }
	    }

        /**
         * Login errors, cancellation and Weibo exceptions are ignored, so the user just sees no
         * dialog.
         */
        @Override
        public void onError(WeiboDialogError e) {
            
        }

        @Override
        public void onCancel() {
            
        }

        @Override
        public void onWeiboException(WeiboException e) {
            
        }
	    
	    
	}
	
	
	/**
	 * Result listener for snsUploadPicSina: IO and API errors show the failure toast and a
	 * completed upload the success toast; binary results are ignored.
	 */
	private RequestListener mListenSina = new RequestListener() {
		@Override
		public void onIOException(IOException arg0) {
			showShareFailed();
		}
		@Override
		public void onError(WeiboException arg0) {
			Log.d("errinshareAct", arg0.getStatusCode()+"");
			showShareFailed();
		}
		@Override
		public void onComplete(String arg0) {
			Log.d(TAG, "sina Upload gif OnComplete");
			showShareComplete();
		}
		@Override
		public void onComplete4binary(ByteArrayOutputStream arg0) {			
		}	
	};

	/**
	 * Uses the same QQ session check as QZone; after login the dialog's share button calls
	 * doShareToWeibo.
	 */
	public void TCweibo() {
		if (mQQAuth.isSessionValid() && mQQAuth.getQQToken().getOpenId() != null) {
			showShareDlg();
			return;
		} else {
			loginQQ();
		}
	}
		
		
	/**
	 * Needs WeChat, a non-null mFilePath and a decoded mBmpThunmb; until the decode thread has set
	 * the bitmap, a tap sends nothing and shows nothing.
	 */
	public void Wechat() {
		if (!mShareutil.isWxInstalled()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShortToast(EditorShareActivity.this, R.string.share_text_wechat_notinstall);
				}
			});
			return;
		} else if (mFilePath != null && mFilePath != "" && mBmpThunmb != null) {
			if (mByteThumb == null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				// Lower the JPEG quality until the thumbnail is at most 30 KB
				int qulity = 70;
				mBmpThunmb.compress(Bitmap.CompressFormat.JPEG, qulity, baos);
				while ((baos.toByteArray().length / 1024) > 30) {
					baos.reset();
					qulity -= 5;
					if (qulity <= 0) {
						qulity = 5;
					}
					mBmpThunmb.compress(Bitmap.CompressFormat.JPEG, qulity, baos);
				}
				mByteThumb = baos.toByteArray().clone();
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Sends to a WeChat chat with the same 30 KB thumbnail rules as WechatQuan.
			mShareutil.snsUploadPicWeChatFriend(this, mFilePath, mByteThumb);
		}
	}
	/**
	 * Hands mUriData, with no text, to ShareUtils.otherShare in JPEG format; it is the only item
	 * that runs offline.
	 */
	public void More(){
		ShareUtils.otherShare(this, mUriData, null, Bitmap.CompressFormat.JPEG);
	}
		
	/**
	 * Fills the bundle shareToQQ reads: local image path, app name, request type and cflag. The
	 * call runs on a new thread, and its listener reports back through the toast helpers, which
	 * post to mHandler.
	 */
	private void SendToQQ(String filePath) {
			final Bundle bundle = new Bundle();	
			bundle.putString("imageLocalUrl", filePath);
			bundle.putString("appName", getResources().getString(R.string.app_name));
			bundle.putInt("req_type", 5);
			bundle.putInt("cflag", 0);
			Log.d("doSendtoQQ", "filepath=" + filePath);
			Log.d("doSendtoQQ", "app_name=" + getResources().getString(R.string.app_name));
			Log.d("doSendtoQQ", "type=5");
			
			Thread th = new Thread(new Runnable() {	
				@Override
				public void run() {
					mTencent.shareToQQ(EditorShareActivity.this, bundle, new IUiListener() {
						
						@Override
						public void onCancel() {
							Log.d("doSendtoQQ", "onCancel=");
							
						}
						
						@Override
						public void onComplete(Object arg0) {
							Log.d("doSendtoQQ", "onComplete=");
							showShareComplete();
						}
						
						@Override
						public void onError(UiError arg0) {
							Log.d("doSendtoQQ", "onError=" + arg0.errorCode +", " + arg0.errorMessage);
							// Only error code -6 shows the SDK's message; other errors and
							// cancellation are only logged.
							if (arg0.errorCode == -6) {
								showShareErr(arg0.errorMessage);
							}
						}
					});
				}
			});
			th.start();
	}
	
	/**
	 * Parses a Tencent Weibo reply. ret 0 means success. For ret 100030, reauthorization is posted
	 * to the UI thread only when mNeedReAuth is set; doShareToWeibo passes false. Other codes read
	 * errcode: ret 4 with errcode 10 shows the too-fast toast, ret 6 its own message, and the rest
	 * log, close the dialog and show failure.
	 */
	private class TQQApiListener extends BaseUIListener {
		private  String mScope = "all";
		private  Boolean mNeedReAuth = false;
		private  Activity mActivity;
		public  TQQApiListener(String scope, boolean needReAuth, Activity activity) {
			super(activity);
			mScope = scope;
			mNeedReAuth = needReAuth;
			mActivity = activity;
		}
		
		@Override
		public void onComplete(Object arg0) {
			final Activity activity = EditorShareActivity.this;
			try {
				int ret = ((JSONObject)arg0).getInt("ret");					
				JSONObject jsondata = null ;
				// Keeps the id of the new post when the reply has data.id.
				if(((JSONObject)arg0).has("data")){
					jsondata = ((JSONObject)arg0).getJSONObject("data");
					if(jsondata.has("id")){
						mLastAddTweetId = jsondata.getString("id");
					}
					
				}
				if (ret == 0) {
					showShareComplete();
				} else if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
						    public void run() {
						    	mQQAuth.reAuth(activity, mScope, new BaseUIListener(EditorShareActivity.this));
						    }
						};
						EditorShareActivity.this.runOnUiThread(r);	
					}
					
				} else {
					// Read for every ret other than 0 and 100030; a reply without errcode raises
					// JSONException and shows no toast.
					int errcode = ((JSONObject)arg0).getInt("errcode");
					if (ret == 4 && errcode == 10) {
						showPublicFastAlert();
					} else if (ret == 6) {
						showShareErr(R.string.tcweibo_notopened);
					} else {
						String msg = ((JSONObject)arg0).getString("msg");
						Log.d("QQWeiBo", "ret=" + ret + " errorcode=" + errcode + " " + msg);
						dimissShareDlg();
						showShareFailed();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}			
	}
	
	/**
	 * Handles QZone album replies by scope. add_album, and list_album with ret 0, do nothing.
	 * upload_pic shows the success toast. Because the scope is tested first, the ret 100030
	 * reauthorization and the ret 100031 log are reached only for other scopes.
	 */
	private class AlbumListListener extends BaseUIListener {
		 private  String mScope = "all";
         private  Boolean mNeedReAuth = false;
         private  Activity mActivity;
         public  AlbumListListener(String scope, boolean needReAuth, Activity activity) {
             super(activity);
             mScope = scope;
             mNeedReAuth = needReAuth;
             mActivity = activity;
         }

		@Override
		public void onComplete(Object arg0) {
			try {
				final Activity activity = EditorShareActivity.this;
				int ret = ((JSONObject)arg0).getInt("ret");
				if ((ret == 0 && mScope.equals("list_album")) || mScope.equals("add_album")) {
					// Nothing to do for album listing or album creation
				} else if (mScope.equals("upload_pic")) {
					Log.d("share_debug", "upload_pic onComplete");
					showShareComplete();
				} else if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
						    public void run() {
						    	mQQAuth.reAuth(activity, mScope, new BaseUIListener(EditorShareActivity.this));
						    }
						};
						EditorShareActivity.this.runOnUiThread(r);	
					}
				} else if(ret == 100031){
					// Only logs a fixed message; no toast is shown for this code.
					Log.d("share_debug", "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u6434\u65c8\u6553\u93c2\u3086\u5af9\u5a0c\uffe0\u6553\u9359\ue0a2\ue1ee\u95c8\u2542\u5af9api\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u950b\u6f48\u95bf\u71b8\u67bb\u93b7\ufffd\u951f\ufffd\u951f\ufffd\u951f\ufffd\u95bf\u71bb\ue1e0\u9359\u6226\u6553\u93c2\u3086\u5af9\u95bf\u71ba\u7cb8\u7ead\u950b\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9OpenAPI\u93c9\u51ae\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9");	
				}
			} catch (JSONException e) {
				Log.d("share_debug", "onComplete() JSONException: " + arg0.toString());
			}
		}			
	}	
	
	/**
	 * Uploads the picture with the summary and, when a location is available, its latitude and
	 * longitude as strings; without one both are empty strings. The listener uses scope upload_pic
	 * with reauthorization allowed.
	 */
	private void sendToQzone(String filePath, String summary) {
		mAlbums = new Albums(this, mQQAuth.getQQToken());
		Location location =  ShareCommentUtil.getLocation(this);
		String lastLatitude = "";
		String lastLongitude = "";
		if (location != null) {
			lastLatitude = location.getLatitude() + "";
			lastLongitude = location.getLongitude() + "";
		}
		
		mAlbums.uploadPicture(filePath, summary, null,
				lastLatitude, lastLongitude, new AlbumListListener("upload_pic", true, this));
	}
	
	/**
	 * Posts the text and picture to Tencent Weibo with mQQAuth's token; TQQApiListener reports the
	 * result with reauthorization off.
	 */
	private void doShareToWeibo(String filePath, String text) {
		mWeibo = new Weibo(this, mQQAuth.getQQToken());
		mWeibo.sendPicText(text, filePath, new TQQApiListener("add_t", false, this));
	}
	
	private void loginQQ() {
		// Asks for scope all. On success the reply's token, open id and expiry are saved, then set
		// on both mTencent and mQQAuth. After that either the avatar is set or the edit dialog
		// opens, depending on mShareItemID. Errors and cancellation do nothing.
		mTencent.login(EditorShareActivity.this, "all", new IUiListener() {
			@Override
			public void onError(UiError arg0) {
				
			}
			@Override
			public void onComplete(Object arg0) {
				try {
                    JSONObject response = (JSONObject) arg0;
                    String access_token = response.getString("access_token");
                    String opinid = response.getString("openid");
                    String expires = response.getString("expires_in");
                    ShareCommentUtil.saveSessionQQ(mConfig.appContext, access_token, opinid, expires);
                    mTencent.setAccessToken(access_token, expires);
                    mTencent.setOpenId(opinid);
                    // The session checks and the QZone, Weibo and avatar calls read mQQAuth's token.
                    mQQAuth.getQQToken().setAccessToken(access_token, expires);
                    mQQAuth.getQQToken().setOpenId(opinid);
                    if (mShareItemID == SHARE_ITEM_QQ_AVATAR) {
                    	setQQAvatar(mUriData);
                    } else {
						showShareDlg();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
			@Override
			public void onCancel() {
				
			}
		});
	}
	
	/**
	 * Like the other toast helpers below, posts to mHandler, because SDK callbacks and the share
	 * threads call these from other threads.
	 */
	private void showShareComplete() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShortToast(EditorShareActivity.this, R.string.share_sharefinished);
			}
		});
	}
	
	/**
	 * Shows a message from a string resource id; the String overload below shows text from the
	 * SDK.
	 */
	private void showShareErr(final int id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShortToast(EditorShareActivity.this, id);
			}
		});
	}
	
	private void showShareFailed() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShortToast(EditorShareActivity.this, R.string.share_fail);				
			}
		});
	}
	
	private void showShareErr(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShortToast(EditorShareActivity.this, msg);				
			}
		});
	}

	/**
	 * Used by TQQApiListener for ret 4 with errcode 10.
	 */
	private void showPublicFastAlert() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShortToast(EditorShareActivity.this, R.string.public_too_fast);				
			}
		});
	}
	
	// Decodes the picture and caches a copy with the watermark in the bottom-right corner
	private void addWaterMark() {
		// Runs off the UI thread. A bitmap left from an earlier run is recycled first. A file that
		// fails to decode ends the screen through the toast and FINISH_MSG. Otherwise the
		// watermarked copy is made only on a cache miss, then the cached path replaces mFilePath.
		mThreadDecode = new Thread(new Runnable() {
			@Override
			public void run() {
				if (mBmpThunmb != null && !mBmpThunmb.isRecycled()) {
					mBmpThunmb.recycle();
					mBmpThunmb = null;
				}
				// Decodes at full size; mBmpThunmb itself stays free of the watermark, so the
				// dialog preview and WeChat thumbnail show the plain picture.
				mBmpThunmb = BitmapFactory.decodeFile(mFilePath);
				if (mBmpThunmb == null) {
					// Decode failed: this posts the invalid-file toast and then FINISH_MSG to
					// mHandler. onDestroy removes any pending FINISH_MSG.
					Message msg = Message.obtain(mHandler, SHOW_TOAST_ID_MSG, R.string.invalide_file, 0);
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(FINISH_MSG);
				} else {
					Log.d("share_debug", "mBmpThumb.w="+mBmpThunmb.getWidth() +",mBmpThumb.h="+ mBmpThunmb.getHeight());
					
					String tFilePath = null;	
					// A cache hit skips the drawing below; the path swap further down still
					// happens.
					if(mDiskCache!=null){
						 tFilePath = mDiskCache.getFilePath(mFilePath);	
					}				
					if (tFilePath == null) {
						Bitmap bmp;
						int w = mBmpThunmb.getWidth();
						int h = mBmpThunmb.getHeight();
						bmp = null;
						try {
							// A mutable copy is needed to draw on. Out of memory leaves bmp null,
							// so nothing is cached and mFilePath stays the original path.
							bmp = mBmpThunmb.copy(Bitmap.Config.ARGB_8888, true);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						if (bmp != null) {
							Canvas canvas = new Canvas(bmp);
					        BitmapFactory.Options opts = new BitmapFactory.Options();
					        opts.inSampleSize = 1;
					        opts.inJustDecodeBounds = false;
					        Bitmap BitmapWaterMarkBox = BitmapFactory.decodeResource(getResources(), R.drawable.icn_watermark, opts);
					        int boxW = BitmapWaterMarkBox.getWidth();
					        int boxH = BitmapWaterMarkBox.getHeight();
					        int dipPadding = DensityUtil.dip2px(getApplicationContext(), 5);
					        // Bottom-right corner, inset by 5 dp on both axes. Example: a 1080 x
					        // 1440 picture, a 200 x 80 watermark and 15 px padding give the
					        // rectangle (865, 1345, 1065, 1425).
					        RectF dstR = new RectF(w - dipPadding - boxW,
				        			h - dipPadding - boxH, 
				        			w - dipPadding, 
				        			h - dipPadding);
					        // The source rectangle is the whole watermark and dstR has the same
					        // size, so it is drawn unscaled.
					        canvas.drawBitmap(BitmapWaterMarkBox, new Rect(0, 0, boxW, boxH), dstR, null);
					        BitmapWaterMarkBox.recycle();
					        
					        // The copy is stored under the original path and then recycled here;
					        // the cache holds its own data for it.
					        mDiskCache.put(mFilePath, bmp);
					        bmp.recycle();
					        
						}
					}
					// On a hit, later shares send the cached watermarked file; with no entry the
					// original path stays.
					String temp= mDiskCache.getFilePath(mFilePath);
					if (temp != null)
						mFilePath = temp;
					Log.d(TAG, "Thread.mFilePath = " + mFilePath + ", length = " + mFilePath.getBytes().length);
				}
			}
		});
		mThreadDecode.start();
	}
	
	/**
	 * Joins the decode thread so the preview shows the final mBmpThunmb. Earlier text is cleaned
	 * before it is shown: a trailing topic tag is cut off, and in the 360 event mode the text is
	 * replaced by the event topic. With no earlier text, the EditText is set only in that mode.
	 */
	private void showShareDlg() {
		try {
			mThreadDecode.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		((ImageView)mShareDialog.findViewById(R.id.dialog_share_alert_image)).
								setImageBitmap(mBmpThunmb);
		if (mShareContent != null && mShareContent != "") {
			String shareTop = getResources().getString(R.string.share_topic);
			if (mConfig.isAction360() && mConfig.is360BackGroud())
			{
				shareTop = getResources().getString(R.string.share_topic_event);
			}
			if (mShareContent.endsWith(shareTop)) {
				// split takes the topic as a regex. Example: "Nice face#T#" with topic "#T#" gives
				// ["Nice face"]. Text equal to the topic gives an empty array, because trailing
				// empty strings are dropped, so the content becomes null.
				String []names = mShareContent.split(shareTop);
				if (names != null && names.length > 0) {
					mShareContent = names[0];
				} else {
					mShareContent = null;
				}
			}	
			
			
			if (mConfig.isAction360() && mConfig.is360BackGroud())
			{
				shareTop = getResources().getString(R.string.share_topic_event);
				mShareContent = shareTop;
				
			}
			
			((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context)).
			setText(mShareContent);
		}
		else
		{
			if (mConfig.isAction360() && mConfig.is360BackGroud())
			{
				String shareTop = getResources().getString(R.string.share_topic_event);
				mShareContent = shareTop;
				Log.d("share_debug", "mShareContent=========" + mShareContent);
				((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context)).
				setText(mShareContent);
			}
			
		}
		mShareDialog.show();
	}
	
	/**
	 * Checks isShowing first, so calling it when the dialog is closed does nothing.
	 */
	private void dimissShareDlg() {
		if (mShareDialog.isShowing())
			mShareDialog.dismiss();
	}
	
	/**
	 * Closes the dialog, then posts the send to mHandler. The EditText text is read inside the
	 * runnable; the dialog is only dismissed, so its views still hold the text. Ids without a case
	 * here send nothing.
	 */
	private void getShareDlgContentAndShare() {
		dimissShareDlg();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mShareContent = ((EditText)mShareDialog.findViewById(
						R.id.dialog_share_alert_context)).getText().toString();
				switch (mShareItemID) {				
				case SHARE_ITEM_SINA:
				{
					String topic = getResources().getString(R.string.share_topic);
					// Between these three checks the topic ends up in the text once: empty text
					// becomes the topic, "Hi" becomes "Hi" plus the topic, and text that already
					// contains it is left alone.
					if (mShareContent == null || mShareContent == "") {
						mShareContent += topic;
					}
					if (mShareContent != null && mShareContent.equals("")) {
						mShareContent += topic;
					}
					if (mShareContent != null && !mShareContent.contains(topic)) {
						mShareContent += topic;
					}
					
					mShareutil.snsUploadPicSina(EditorShareActivity.this, mShareContent, mFilePath, mListenSina);
				}
					break;
					
				case SHARE_ITEM_TWEITENG:
					// Tencent Weibo and Renren add the topic only when the text is empty;
					// otherwise the user's text is sent as is.
					if (mShareContent == null || mShareContent.equals("")) {
						mShareContent += getResources().getString(R.string.share_topic);			
					}
					doShareToWeibo(mFilePath, mShareContent);
					break;					
				case SHARE_ITEM_RENREN:					
					if (mShareContent == null || mShareContent.equals("")) {
						mShareContent += getResources().getString(R.string.share_topic);			
					}
					doSendToRenRen();
					break;
					
				// QZone sends the text unchanged as the picture summary.
				case SHARE_ITEM_QZONE:					
					sendToQzone(mFilePath, mShareContent);				
					break;
				default:
					break;
				}
			}	
		});
	}
	
	/**
	 * Opens a 20 MB disk cache in the .thumbnails subdirectory that getDiskCacheDir resolves for
	 * this context.
	 */
	private void initCache() {
		File cacheDir = DiskLruCache.getDiskCacheDir(this, DISK_CACHE_SUBDIR);
		Log.d(TAG, "cacheDir.path = " + cacheDir.getPath() + " length=" +cacheDir.getPath().getBytes().length);
		mDiskCache = DiskLruCache.openCache(this, cacheDir, DISK_CACHE_SIZE);
	}
    
    /**
     * Finds the two share-item ad layouts and their images; onCreate calls it before these views
     * are registered with the ad manager and before onResume requests ads for them.
     */
    private void initShareItemAdvertise() {
        Log.d(TAG, "initShareItemAdvertise");
        mItemYouDaoLayout3 = (RelativeLayout)findViewById(R.id.youdao_share_item_rl3);
        mItemYouDaoImage3 = (CircleImageView)findViewById(R.id.youdao_share_circle3);
        
        mItemYouDaoLayout4 = (RelativeLayout)findViewById(R.id.youdao_share_item_rl4);
        mItemYouDaoImage4 = (CircleImageView)findViewById(R.id.youdao_share_circle4);
    }
}
