/*
 * Shows a chosen image, draws a watermark onto a copy kept in a disk cache, and offers a grid of
 * share targets that each go to a platform SDK or to a system send intent. onCreate reads the
 * image Uri and path from the launching intent and calls addWaterMark, whose background thread
 * replaces mBmpThunmb and, once the watermarked copy is cached, points mFilePath at the cached
 * file. A grid tap stores mShareItemID and calls the matching method; targets that need login
 * authorize first, then showShareDlg waits for the decode thread and opens a shared dialog whose
 * share button calls getShareDlgContentAndShare, which switches on mShareItemID again. SDK
 * callbacks report results through toasts posted on mHandler, because some of them run on worker
 * threads such as the ones in SendToQQ and the Sina token exchange.
 */
package com.melnetor.crazyface.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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

import com.melnetor.ad.gdt.AdUtils;
import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.RoundImageView;
import com.melnetor.crazyface.gallery.GalleryActivity;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.util.DensityUtil;
import com.melnetor.util.ShareUtils;
import com.melnetor.util.ToastUtil;
import com.qq.e.ads.banner.BannerView;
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

/**
 * Acts as the click listener of the share grid, so onItemClick receives every tap on a share
 * target.
 */
public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	public static final String TAG = "ShareActivity";
	public static final String FILEPATH = "filePath";
	protected BannerView mGdtBannerView = null;
	
	/**
	 * Starts at 0 for each instance, so the page_in stat event in onCreate is sent once for each
	 * created activity.
	 */
	private int mPageTime;
	/**
	 * Holds watermarked bitmaps keyed by the original image path. It is opened in initCache before
	 * addWaterMark starts, because the decode thread reads it.
	 */
	public DiskLruCache mDiskCache = null;
	/**
	 * The most recent thread started by addWaterMark; each call replaces it. showShareDlg and
	 * onDestroy join it so the bitmap and mFilePath are final before they are used.
	 */
	private Thread mThreadDecode = null;
    private ShareItemAdapter mShareItemAdapter = null;
    private Uri mUriData = null;
	private String mFilePath = null;
	private String mShareContent = null;
	/**
	 * Full-size bitmap decoded from mFilePath by the decode thread with no sampling. It feeds the
	 * preview, the share dialog image and the WeChat thumbnail bytes.
	 */
	private Bitmap mBmpThunmb = null;
	/**
	 * JPEG bytes of mBmpThunmb at most about 30KB, built on the first WeChat or Moments share and
	 * reused while non-null.
	 */
	private byte[] mByteThumb = null;
	private Dialog mShareDialog = null;
	/**
	 * Id of the last tapped grid item, -1 until a tap. loginQQ and getShareDlgContentAndShare read
	 * it after asynchronous steps to choose what to do next.
	 */
	private int mShareItemID = -1;
	//QQ
	private QQShare mQQShare = null;
	private QQAuth mQQAuth = null;
    private Tencent mTencent = null;
    private Weibo mWeibo = null;
    private Albums mAlbums = null; //qzone
    private View loadYouDaoView;
    private ImageView mYoudaoImageView;
	
    /**
     * Set when the preview is tapped, so onActivityResult swaps the image only for that gallery
     * result and not for login results that pass through the same callback.
     */
    private boolean mBooleanChangedBmp = false;
	//WeChat
	private ShareUtil mShareutil = ShareUtil.getInstance(mConfig.appContext);
	//RenRen
    private RennClient rennClient = null;
    //Sina Weibo
    private SsoHandler mSsoHandler = null;
    /**
     * Authorization code from the Sina dialog, read by the worker thread that trades it for an
     * access token.
     */
    private String mTokenCode = null;
    /**
     * Updated from the data.id field of each TQQApiListener response that carries one.
     */
    private String mLastAddTweetId = null;
    private RoundImageView mCheckImageView;
    /**
     * Callbacks for the Sina upload started in getShareDlgContentAndShare: a text response shows
     * the finished toast, an I/O or Weibo error shows the failure toast, and binary responses are
     * ignored.
     */
    private RequestListener mListenSina = new RequestListener(){

		@Override
		public void onComplete(String response) {
            Log.d(TAG, "sina Upload gif OnComplete");
            showShareComplete();
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
			
		}

		@Override
		public void onIOException(IOException e) {
			showShareFailed();
		}

		@Override
		public void onError(WeiboException e) {
			Log.d("errinshareAct",e.getStatusCode()+"");
			showShareFailed();
		}
    	
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    ShareSDK.initSDK(this);
		// Must run before addWaterMark, since the decode thread reads mDiskCache.
		initCache();
		mQQAuth = QQAuth.createInstance(ShareItemAppkeys.APP_ID_QQ, getApplicationContext()); 
		Log.d("xuan", "oncreate" + (mQQAuth==null));
		mTencent = Tencent.createInstance(ShareItemAppkeys.APP_ID_QQ, this);
        // Built from the token of mQQAuth, so mQQAuth has to be created just above.
        mQQShare = new QQShare(this, mQQAuth.getQQToken());
	 
		setContentView(R.layout.act_main_share);
		initControls();
		
		// When both mConfig.isAction360() and mConfig.is360BackGroud() are true, save_360_image is
		// shown in place of save_line_image; showShareDlg checks the same pair to pick the event
		// topic text.
		if (mConfig.isAction360() && mConfig.is360BackGroud()) {
			findViewById(R.id.save_360_image).setVisibility(View.VISIBLE);
			findViewById(R.id.save_line_image).setVisibility(View.INVISIBLE);
		}
		
		loadYouDaoView = findViewById(R.id.share_item_list_view);
		mYoudaoImageView = (ImageView) loadYouDaoView.findViewById(R.id.gallery_share_youdao_image);
		//只有是中国的人的时候，才加载有道
		if (ShareCommentUtil.isChinese()) {
			loadYouDaoView.setVisibility(View.VISIBLE);
		}
		
		RelativeLayout mLayout = (RelativeLayout)findViewById(R.id.top_rl);
        mCheckImageView = new RoundImageView(this);
        // Tapping the preview opens GalleryActivity with request code 0; the picked image comes
        // back through onActivityResult, where the flag set here lets it replace the current one.
        mCheckImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mBooleanChangedBmp = true;
                Intent intent = new Intent();
                intent.putExtra("from_share", true);
                intent.putExtra("isEmoji", false);
                intent.setClass(ShareActivity.this, GalleryActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        RelativeLayout.LayoutParams pams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pams.addRule(RelativeLayout.CENTER_VERTICAL);
        Intent intent = this.getIntent();
        if(intent != null) {
            mUriData = intent.getData();
            // The filePath extra is required: it is dereferenced on the next line and is the file
            // the decode thread reads.
            mFilePath = intent.getStringExtra(FILEPATH);
        	Log.d(TAG, mFilePath.getBytes().length +" "+ mFilePath.length());
            mLayout.addView(mCheckImageView, pams);
           // Starts the decode thread that showShareDlg and onDestroy later join.
           addWaterMark();
           // When the caller passes isSave as true, save_txt_image is hidden.
           if (intent.getBooleanExtra("isSave", false)) {
        	   findViewById(R.id.save_txt_image).setVisibility(View.GONE);
            } 
        }
        
        ImageView hohoImageView = new ImageView(this);
        hohoImageView.setImageResource(R.drawable.hoho);
        RelativeLayout.LayoutParams hohoPams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hohoPams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        hohoPams.topMargin = DensityUtil.dip2px(this, 150);
        hohoPams.leftMargin = DensityUtil.dip2px(this, 0);
        // Displays wider than 1280 pixels get larger offsets: the hoho image moves from 150dp to
        // 300dp down and from 0 to 50dp in from the left.
        if (getWindowManager().getDefaultDisplay().getWidth() > 1280) {
        	hohoPams.topMargin = DensityUtil.dip2px(this, 300);
            hohoPams.leftMargin = DensityUtil.dip2px(this, 50);
		}
        mLayout.addView(hohoImageView, hohoPams);
        
       ImageView changeImageView = new ImageView(this);
       changeImageView.setImageResource(R.drawable.change);
       RelativeLayout.LayoutParams changePams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       changePams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       changePams.topMargin = DensityUtil.dip2px(this, 50);
       changePams.rightMargin = DensityUtil.dip2px(this, 0);
       // Same width test for the change image: 150dp down and 50dp in from the right instead of
       // 50dp and 0.
       if (getWindowManager().getDefaultDisplay().getWidth() > 1280) {
    	   changePams.topMargin = DensityUtil.dip2px(this, 150);
           changePams.rightMargin = DensityUtil.dip2px(this, 50);
	   }
       mLayout.addView(changeImageView, changePams);
       GridView mGridView = (GridView) findViewById(R.id.share_item_grid);
       mShareItemAdapter = new ShareItemAdapter(this);
       mGridView.setAdapter(mShareItemAdapter);
       mGridView.setOnItemClickListener(this);
       // One dialog is reused for every target that needs typed text. It can't be closed by an
       // outside touch, only by its cancel or share button.
       mShareDialog = new Dialog(this,R.style.ShareDialog);
       mShareDialog.setContentView(R.layout.dialog_share_alert);
       mShareDialog.setCanceledOnTouchOutside(false);
       mShareDialog.findViewById(R.id.dialog_share_alert_cancelbutton).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
		}
      });
      mShareDialog.findViewById(R.id.dialog_share_alert_sharebutton).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getShareDlgContentAndShare();
		}
      });
      // mPageTime is 0 here for a new instance, so the page event is sent and the counter moves to
      // 1.
      if (mPageTime < 1) {
    	  mPageTime ++;
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("page_in", "share_page_p");
			StatApi.onEvent(mConfig.appContext, "page_event", args);
      }
      
      // The banner is kept in mGdtBannerView so onDestroy can destroy it.
      initAds();
	}
	
	  @Override
	protected void onDestroy() {
		AdUtils.destory(mGdtBannerView);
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
    	// Only drops the reference; the byte array needs no recycling.
    	if (mByteThumb != null && mByteThumb.length > 0) {
    		mByteThumb = null;
		}
    	// Drops any 4098 message the decode thread queued, so it isn't handled after the activity
    	// is gone.
    	mHandler.removeMessages(4098);
		super.onDestroy();
		// The share SDK is stopped only after the base class has finished its own teardown.
		ShareSDK.stopSDK(this);
	}
	  
	private void initControls(){
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (null == data) {
	        return;
        }
	    
	    Uri uri = data.getData();
	    // Only a result with a Uri that follows a preview tap replaces the image: the new path
	    // comes from the filePath extra and the watermark thread runs again.
	    if (null != uri && mBooleanChangedBmp) {
	        mBooleanChangedBmp = false;
	        mUriData = uri;
	        mFilePath = data.getStringExtra("filePath");
	        addWaterMark();
        }
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
		super.onActivityResult(requestCode, resultCode, data); 
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		ShareItem mItem = (ShareItem)mShareItemAdapter.getItem(position);
		if(mItem == null) 
			return;
		mShareItemID = mItem.getId();
		String shareName = null;
		// Without network only the Other item (MORE) goes ahead, since More hands the image to
		// the system share. Every other item shows the net_bad toast, and no stat event is
		// recorded.
		if(!ShareCommentUtil.isNetWork(this)) {
			if (mShareItemID == ShareItem.MORE) {
				More();
			}else {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showShortToast(ShareActivity.this, ShareActivity.this.getString(R.string.net_bad));
						
					}
				});
			}
		} else {
			// Each case calls the target's method and names it for the stat event. Login, install
			// checks and the dialog happen inside those methods.
			switch(mShareItemID){
			case ShareItem.QQ_AVATAR:		 	//QQAvatar
				QQAvatar();
				shareName = "QQAvatar";
				break;
			case ShareItem.QQ:			   	    //QQ
				 QQ();
				 shareName = "QQ";
	   		     break;
	   		case ShareItem.WECHAT:		   	//Wechat
	   		     Wechat();
	   		     shareName = "Wechat";
	   		     break;
	   		case ShareItem.WECHAT_QUAN:			//Moments
	   			WechatQuan();
	   			shareName = "Moments";
	   			break;
	   		case ShareItem.SINA:			//Sina Weibo
	   		     Sina();
	   		     shareName = "Sina";
	   		     break;
	   		case ShareItem.TCWEIBO:			//TCWeibo
	   			 TCweibo();
	   			 shareName = "TctWeibo";
	   		     break;
	   		case ShareItem.QZONE:			//Qzone
	   			 QZone();
	   			 shareName = "QZone";
	   		     break;
	   		case ShareItem.RENREN:			//Renren
	   			 Renren();
	   			 shareName = "Renren";
	   		     break;
	   		case ShareItem.FACEBOOK:
	   			Facebook();
	   			shareName = "facebook";
	   			break;
	   		case ShareItem.TWITTER:
	   			Twitter();
	   			shareName = "twitter";
	   			break;
	   		case ShareItem.MORE:			//Other
	   			 More();
	   			 shareName = "Other";
	   		     break;
	   		case ShareItem.INSTAGRAM:		//Instagram
	   			Instagram();
	   			shareName = "instagram";
	   			break;
			// An unknown id does nothing, and the event below is still sent with a null name.
			default:
		     	break;
			}
			
			// Sent after dispatch, even when the target only showed a not-installed toast or
			// started a login.
			StatApi.onEvent(mConfig.appContext, "share", shareName);
		}
	}
	
	/**
	 * When the Instagram app is present, sends the original image Uri with a hashtag text through
	 * ACTION_SEND aimed at that package; otherwise shows the not-installed toast.
	 */
	private void Instagram()
	{
		if (ShareCommentUtil.isAppInstalled("com.instagram.android", this)) {
			//开始分享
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
	
	private void Facebook()
	{
		//判断是否安装Facebook应用，如果安装
		if (ShareCommentUtil.isAppInstalled("com.facebook.katana", this)) {
			//开始分享
			Intent shareIntent = new Intent(Intent.ACTION_SEND);  
			shareIntent.setType("image/*");  
			// Uses mUriData, the original image, not the watermarked file in mFilePath.
			shareIntent.putExtra(Intent.EXTRA_STREAM, mUriData);  
			shareIntent.setPackage("com.facebook.katana");  
			startActivity(shareIntent);
		} else {
			ToastUtil.showShortToast(this, getString(R.string.facebook_notinstall_alert));
		}
	}
	
	/**
	 * Goes through OnekeyShare with the Twitter platform preselected, not through a send intent.
	 */
	private void Twitter()
	{
		showShare(false, Twitter.NAME);
	}
	
	/**
	 * Builds a OnekeyShare for one platform, or for the user's pick when platform is null. The
	 * text is a single space and the image is the current mFilePath, which is the watermarked copy
	 * if the decode thread has finished. Errors and success show the usual toasts, cancel does
	 * nothing, and the customize callback only logs.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setText(" ");
		oks.setImagePath(mFilePath);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

				showShareFailed();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
			
				showShareComplete();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				
			}
		});

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,Platform.ShareParams paramsToShare) {
				Log.d(TAG, "onShare="+platform.getName());
			}
		});
		oks.show(this);
	}
	/**
	 * Needs the QQ app and a QQ session with an open id. Without them loginQQ runs, and its
	 * completion sets the avatar because mShareItemID is still QQ_AVATAR.
	 */
	public void QQAvatar() {
		//检测设备是否存在QQ
		if(!ShareCommentUtil.isMobileQQInstalled(getApplicationContext())){
		    mHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShortToast(ShareActivity.this, R.string.share_text_qq_notinstall);					
				}
			});
		} else {
			//检测当前账户是否已经登陆
			if (!mQQAuth.isSessionValid() || mQQAuth.getQQToken().getOpenId() == null){
				loginQQ();
			} else {
				setQQAvatar(mUriData);
			}
		}	
	}
	
	/**
	 * Passes the original mUriData, not the watermarked file, with the zoomout animation.
	 */
	private void setQQAvatar(Uri uri) {
		QQAvatar qqAvatar = new QQAvatar(this, mQQAuth.getQQToken());
		qqAvatar.setAvatar(this, uri ,new BaseUIListener(this), R.anim.zoomout);
	}
	
	/**
	 * Only checks that QQ is installed; no login is needed, since SendToQQ hands the file to the
	 * QQ app.
	 */
	public void QQ() {
		//检测设备是否存在QQ
		if(!ShareCommentUtil.isMobileQQInstalled(getApplicationContext())){
		    mHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShortToast(ShareActivity.this, R.string.share_text_qq_notinstall);					
				}
			});
		} else {
			SendToQQ(mFilePath);
		}
	}
	
	/**
	 * Has no install check; it logs in when the session or open id is missing, and otherwise opens
	 * the text dialog, whose share button calls sendToQzone.
	 */
	public void QZone() {
		//检测当前账户是否已经登陆
		if (!mQQAuth.isSessionValid() || mQQAuth.getQQToken().getOpenId() == null){
			loginQQ();
		} else {
			showShareDlg();    
		}
	}
	
	public void WechatQuan() {
		//检测设备是否存在微信
		if (!mShareutil.isWxInstalled()) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.showShortToast(ShareActivity.this, R.string.share_text_wechat_notinstall);
				}
			});
		}else {
			// Unlike Wechat, falls back to a fixed path when mFilePath is null and to a bundled
			// drawable when the decode thread has not yet produced a bitmap.
			mFilePath = mFilePath == null ? "/storage/emulated/0/DCIM/CrazyEmoji/icon.jpg" : mFilePath;
			mBmpThunmb = mBmpThunmb == null ? BitmapFactory.decodeResource(getResources(), R.drawable.close_noraml) : mBmpThunmb;
			if (mFilePath != null && mFilePath != "" && mBmpThunmb != null) {
				if (mByteThumb == null) {
					// shrink the thumbnail until it is at most 30KB
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Starts at quality 70 and drops by 5 on each pass while the integer kilobyte
					// count is above 30, so up to 31743 bytes is accepted (31743 / 1024 = 30).
					// Quality never goes below 5: 5 - 5 = 0 is reset to 5.
					int qulity = 70;
					mBmpThunmb.compress(Bitmap.CompressFormat.JPEG, qulity, baos);
					while (baos.toByteArray().length / 1024 > 30) {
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
				
				// Sends the image path with the compressed thumbnail to the Moments share.
				mShareutil.snsUploadPicWeChatFriendGRoup(this,mFilePath,mByteThumb);
			}
		}
	}
	
	/**
	 * The client is created and configured once, then reused. A logged-in user gets the dialog at
	 * once; otherwise the login listener opens it after a successful login, and a canceled login
	 * does nothing.
	 */
	public void Renren() {
		if(rennClient == null) {
        rennClient = RennClient.getInstance(this);
        rennClient.init(ShareItemAppkeys.RENREN_APPID, ShareItemAppkeys.RENREN_APIKEY, ShareItemAppkeys.RENREN_SECRETKEY);
        rennClient.setScope("read_user_blog read_user_photo read_user_status read_user_album read_user_comment " +
                "read_user_share publish_blog publish_share send_notification photo_upload status_update " +
                "create_album publish_comment publish_feed");
        rennClient.setTokenType("bearer");
		}
        
        if(rennClient.isLogin()){
        	showShareDlg();
        } else {  
        	rennClient.setLoginListener(new RennClient.LoginListener(){

				@Override
				public void onLoginSuccess() {
					showShareDlg(); 
				}

				@Override
				public void onLoginCanceled() {
				
				}
        		
        	});
        	rennClient.login(this);
        }
	}
	
	/**
	 * Uploads the file at mFilePath with the typed text. Success and failure each show a toast and
	 * close the dialog, which dimissShareDlg does only if it is still showing.
	 */
	private void doSendToRenRen() {
		if(mFilePath != null) {
		    mShareutil.snsUploadPicRenren(this,new File(mFilePath),mShareContent,new RennExecutor.CallBack(){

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
	 * A still-valid stored token opens the dialog directly. Otherwise the SSO handler is kept in
	 * mSsoHandler so onActivityResult can forward the authorization result, which arrives in
	 * AuthDialogListener.
	 */
	public void Sina() { 
        if (AccessTokenKeeper.readAccessToken(mConfig.appContext).isSessionValid()) {
        	showShareDlg(); 
        } else {  
        	mSsoHandler = new SsoHandler(this, mShareutil.getWeibo());
            mSsoHandler.authorize(new AuthDialogListener());
        }  
	}
	
	
	/**
	 * Uses the same QQ session test as QZone; the dialog's share button then calls doShareToWeibo.
	 */
	public void TCweibo() {
		//检测当前账户是否已经登陆
		if (!mQQAuth.isSessionValid() || mQQAuth.getQQToken().getOpenId() == null){
			loginQQ();
		} else {
			showShareDlg();   
		}
	}
	
	public void Wechat() {
		
		//检测设备是否存在微信
		if(!mShareutil.isWxInstalled()){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.showShortToast(ShareActivity.this, R.string.share_text_wechat_notinstall);
				}
			});
		}else {
			// Needs the decoded bitmap: if the decode thread has not finished, nothing is sent and
			// no toast is shown.
			if (mFilePath != null && mFilePath != "" && mBmpThunmb != null) {
	    		if (mByteThumb == null) {
					// shrink the thumbnail until it is at most 30KB
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int qulity = 70;
					mBmpThunmb.compress(Bitmap.CompressFormat.JPEG, qulity, baos);
					while (baos.toByteArray().length / 1024 > 30) {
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
			    // Sends to a single WeChat chat, while WechatQuan posts to Moments.
			    mShareutil.snsUploadPicWeChatFriend(this,mFilePath,mByteThumb);		
			}
		}
	}
	
    /**
     * Hands the original image Uri to the system share as JPEG; this is the only target that
     * onItemClick allows without network.
     */
    public void More() {
    	ShareUtils.otherShare(this, mUriData, null, Bitmap.CompressFormat.JPEG);
    }
	
	/**
	 * Handles Qzone album API responses for the scope it was built with. Branches are tested in
	 * order and only the first and the 100030/100031 tests look at ret, so with the upload_pic
	 * scope used by sendToQzone the finished toast is shown whatever ret holds.
	 */
	private class AlbumListListener extends BaseUIListener{
		
		private String mScope = "all";
		private Boolean mNeedReAuth = false;
		private Activity mActivity = null;
		public AlbumListListener(String scope, boolean needReAuth, Activity activity) {
			super(activity);
			mScope = scope;
			mNeedReAuth = needReAuth;
			mActivity = activity;
		}
		
		@Override
		public void onComplete(Object response) {
			try {
				int ret = ((JSONObject)response).getInt("ret");
				if (ret == 0 && mScope.equals("list_album")) {
					// nothing to do for album listing

				} else if (mScope.equals("add_album")) {

				} else if (mScope.equals("upload_pic")) {
					Log.d("xuan", "upload_pic onComplete");
					showShareComplete();
				} else if (ret == 100030) {
					// With mNeedReAuth set, authorization is asked again for the same scope on the
					// UI thread.
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								mQQAuth.reAuth(ShareActivity.this, mScope, new BaseUIListener(ShareActivity.this));
							}
						};
						runOnUiThread(r);
					}
				} else if (ret == 100031) {
					Log.d("xuan", "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u6434\u65c8\u6553\u93c2\u3086\u5af9\u5a0c\uffe0\u6553\u9359\ue0a2\ue1ee\u95c8\u2542\u5af9api\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u950b\u6f48\u95bf\u71b8\u67bb\u93b7\ufffd1\u951f\ufffd7,\u95bf\u71bb\ue1e0\u9359\u6226\u6553\u93c2\u3086\u5af9\u95bf\u71ba\u7cb8\u7ead\u950b\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9OpenAPI\u93c9\u51ae\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9");
				}
			} catch (JSONException e) {
				// A response without an integer ret lands here and is only logged.
				Log.d("xuan", "onComplete() JSONException: " + response.toString());
			}	
		}
	}	
			
	/**
	 * Handles Tencent Weibo post responses. Any data.id is kept in mLastAddTweetId; ret 0 shows
	 * the finished toast, and 100030 asks for authorization again only when mNeedReAuth is set,
	 * which doShareToWeibo never does.
	 */
	private class TQQApiListener extends BaseUIListener{
		
		private String mScope = "all";
		private Boolean mNeedReAuth = false;
		private Activity mActivity = null;
		public TQQApiListener(String scope, boolean needReAuth, Activity activity) {
			super(activity);
			mScope = scope;
			mNeedReAuth = needReAuth;
			mActivity = activity;
		}
		
		@Override
		public void onComplete(Object response) {
			try {
				int ret = ((JSONObject)response).getInt("ret");
				if (((JSONObject)response).has("data")) {
					JSONObject jso = ((JSONObject)response).getJSONObject("data");
					if (jso.has("id")) {
						mLastAddTweetId = jso.getString("id");
					}
				}
				
				if (ret == 0) {
					showShareComplete();
				} else if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								mQQAuth.reAuth(ShareActivity.this, mScope, new BaseUIListener(ShareActivity.this));
							}
						};
						
						runOnUiThread(r);
					}
				} else {
					// Other ret values must carry errcode; if it is missing a JSONException is
					// thrown and caught below, and no toast is shown.
					int errorCode = ((JSONObject)response).getInt("errcode");
					// ret 4 with errcode 10 shows the posting-too-fast toast, ret 6 the not-opened
					// message, and every other pair is logged with msg and reported as a failure.
					if (ret == 4 && errorCode == 10) {
						showPublicFastAlert();
					} else if (ret == 6){	
						showShareErr(R.string.tcweibo_notopened);
					} else {
						String msg = ((JSONObject)response).getString("msg");	
						Log.d("QQWeiBo","ret=" +ret + " errorcode="+errorCode + " " + msg);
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
	 * Builds the QQ share bundle for a local image and calls shareToQQ on a new thread, so the
	 * callbacks post their toasts through mHandler. Cancel is only logged, and of the errors only
	 * code -6 shows its message.
	 */
	private void SendToQQ(final String filePath) {
		final Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", filePath);
        bundle.putString("appName",  getResources().getString(R.string.app_name));  //display this app_name
        bundle.putInt("req_type", 5);
        bundle.putInt("cflag", 0x00);
        Log.d("doSendtoQQ", "filepath="+filePath);
        Log.d("doSendtoQQ", "app_name="+getResources().getString(R.string.app_name));
        Log.d("doSendtoQQ", "type=5");
        new Thread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQQ(ShareActivity.this, bundle, new IUiListener() {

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
						Log.d("doSendtoQQ", "onError="+arg0.errorCode +", "+arg0.errorMessage);
						if (arg0.errorCode == -6) {
							showShareErr(arg0.errorMessage);
						}
					}
				});	
			}  
        }).start();
	}
	
	private void sendToQzone(String filePath, String shareContent) {
		mAlbums = new Albums(this, mQQAuth.getQQToken());
		
		// Latitude and longitude stay empty strings when no location is available.
		String lati = "", longti = "";
		Location loc = ShareCommentUtil.getLocation(this);
		if (loc != null) {
			lati = loc.getLatitude() + "";
			longti = loc.getLongitude() +"";
		}
		// The upload_pic scope makes AlbumListListener show the finished toast, and true lets it
		// ask for authorization again.
		mAlbums.uploadPicture(filePath, shareContent, null, lati, longti, new AlbumListListener("upload_pic", true, this));
	}
	
	/**
	 * A new Weibo object is made for each post with the current QQ token; the add_t listener does
	 * not ask for authorization again.
	 */
	private void doShareToWeibo(String filePath, String shareContent) {
	    mWeibo = new Weibo(this, mQQAuth.getQQToken());
	    mWeibo.sendPicText(shareContent, filePath, new TQQApiListener("add_t", false, this)); 
	}
	
	/**
	 * Handles the Sina authorization result in two ways: a returned code is exchanged for a token
	 * on a worker thread, otherwise the token and expiry are read from the bundle. Either way a
	 * valid token is stored with AccessTokenKeeper and the dialog opens. Errors and cancel are
	 * ignored.
	 */
	private class AuthDialogListener implements WeiboAuthListener {

	      @Override
	      public void onComplete(Bundle values) {

		      mTokenCode = values.getString("code");
		      if(mTokenCode != null) {
		    	  Log.d(TAG, "SinaAuth complete");
		    	  // exchange the authorization code for an access token
		    	  new Thread(new Runnable() {
						@Override
						public void run() {
			    	  		try {
			    	  			WeiboParameters params = new WeiboParameters();
					    		params.add("client_id", ShareUtil.CONSUMER_KEY_SINA);
					    		params.add("client_secret", ShareUtil.APP_SECRECT_SINA);
					    		params.add("grant_type", "authorization_code");
					    		params.add("redirect_uri", ShareUtil.REDIRECT_URL);
					    		params.add("code", mTokenCode);
					    		// This blocking POST runs on the worker thread, not the UI thread;
					    		// a WeiboException or bad JSON is only printed and the dialog does
					    		// not open.
					    		String res = HttpManager.openUrl(
					    				"https://api.weibo.com/oauth2/access_token", "POST",
					    				params, null);
					            JSONObject jo = new JSONObject(res);
					            String token = jo.getString("access_token");
								String expires_in = jo.getString("expires_in");
								Log.d("token", "expires_in=" + expires_in);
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
					Log.d("token", "expires_in=" + expires_in);
					Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
					if (accessToken.isSessionValid()) {
		            	
		                AccessTokenKeeper.keepAccessToken(mConfig.appContext, accessToken);
		                Log.d(TAG, "SinaAuth complete");
		                showShareDlg(); 
		            }
		      }
	      }

	      @Override
	      public void onError(WeiboDialogError arg0) {  
	      }

	      @Override
	      public void onCancel() {
	    	  
	      }

	      @Override
	      	public void onWeiboException(WeiboException arg0) {
	      }
    }
    
    /**
     * Logs in to QQ with the all scope. On success the token, open id and expiry are saved with
     * ShareCommentUtil and set on mTencent. Errors and cancel do nothing, so the tapped target
     * just stops.
     */
    private void loginQQ() {
    	mTencent.login(this, "all", new IUiListener() {
			@Override
			public void onError(UiError arg0) {
				
			}
			@Override
			public void onCancel() {	
			}

			@Override
			public void onComplete(Object arg0) {
				if (arg0 != null) {
					try {
						JSONObject o = (JSONObject)arg0;
						String access_token = o.getString("access_token");
						
						String opinid = o.getString("openid");
						String expires = o.getString("expires_in");
						ShareCommentUtil.saveSessionQQ(mConfig.appContext, access_token, opinid, expires);
						mTencent.setAccessToken(access_token, expires);
						mTencent.setOpenId(opinid);
						
						// loginQQ serves QQAvatar, QZone and TCweibo. After login the avatar item
						// (QQ_AVATAR) sets the avatar; the others open the share dialog.
						if (mShareItemID == ShareItem.QQ_AVATAR) {
							setQQAvatar(mUriData);
						}else {
							showShareDlg();
						}
					} catch (JSONException e) {
						e.printStackTrace(); 
					}
				}

			}
    	});
    }
    
    /**
     * This and the helpers below post their toasts on mHandler, so SDK callbacks on any thread can
     * report results.
     */
    private void showShareComplete() {
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ToastUtil.showShortToast(ShareActivity.this, R.string.share_sharefinished);
			}
		});
    }
    
    private void showShareErr(final int id) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ToastUtil.showShortToast(ShareActivity.this, id);
			}
		});
    }
    
    private void showShareFailed() {
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ToastUtil.showShortToast(ShareActivity.this, R.string.share_fail);
			}
		});
    }
    
    private void showShareErr(final String msg) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ToastUtil.showShortToast(ShareActivity.this, msg);
			}
		});
    }
    
    private void showPublicFastAlert() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ToastUtil.showShortToast(ShareActivity.this, R.string.public_too_fast);
			}
		});
    }
    
    /**
     * Blocks the calling thread until the decode thread ends, so the dialog shows the final bitmap
     * and later shares use the final mFilePath.
     */
    private void showShareDlg() {
    	try {
    		mThreadDecode.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
    	((ImageView)mShareDialog.findViewById(R.id.dialog_share_alert_image)).setImageBitmap(mBmpThunmb);
    	if (mShareContent != null && mShareContent != "") {
       	 String shareTop = getResources().getString(R.string.share_topic);
	       	if (mConfig.isAction360() && mConfig.is360BackGroud()) {
	       		shareTop = getResources().getString(R.string.share_topic_event);
			}
       	// Text that ends with the topic is trimmed: the part before the topic is kept, or null
       	// when split yields no parts.
       	if (mShareContent.endsWith(shareTop)) {
				String[] names = mShareContent.split(shareTop);
				if (names != null && names.length > 0) {
					mShareContent = names[0];
				}else {
					mShareContent = null;
				}
			}
       	// In the 360 case the text is always replaced by the event topic. With no earlier text and
       	// no 360 case the box keeps whatever text it already holds.
       	if (mConfig.isAction360() && mConfig.is360BackGroud()) {
       		mShareContent = shareTop;
		}
    		((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context)).setText(mShareContent);
		} else {
			if (mConfig.isAction360() && mConfig.is360BackGroud()) {
			    String shareTop = getResources().getString(R.string.share_topic_event);
  			 	mShareContent = shareTop;
  			  Log.d("xuan","mShareContent========="+mShareContent);
   			 ((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context)).setText(mShareContent);
  			  
  		}
		}
    	mShareDialog.show();
    }
    /**
     * Only dismisses a dialog that is showing, so calling it twice does nothing.
     */
    private void dimissShareDlg() {
    	if (mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }	
    }
    
    /**
     * Closes the dialog, then on mHandler reads the typed text from its EditText, whose views
     * remain after dismissal, and sends it to the target in mShareItemID. Only Tencent Weibo,
     * Sina, Qzone and Renren are handled; any other id does nothing.
     */
    private void getShareDlgContentAndShare() {
    	dimissShareDlg();
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mShareContent = ((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context)).getText().toString();
				switch (mShareItemID) {
				case ShareItem.TCWEIBO:
					if(mShareContent == null || mShareContent == "") {
						mShareContent += getResources().getString(R.string.share_topic);
					}
					doShareToWeibo(mFilePath, mShareContent);
					break;
				case ShareItem.SINA:
					// Sina text always ends up with the topic: empty text becomes the topic alone,
					// and "hi" becomes "hi" followed by the topic. Text that already contains it
					// is left as is.
					String topic = getResources().getString(R.string.share_topic);
					if (mShareContent == null || mShareContent == "") {
						mShareContent += topic;
					}
					if (mShareContent != null && mShareContent.equals("")) {
						mShareContent += topic;
					}
					if (mShareContent != null && !mShareContent.contains(topic)) {
						mShareContent += topic;
					}
					mShareutil.snsUploadPicSina(ShareActivity.this,mShareContent,mFilePath,mListenSina);
					break;
				case ShareItem.QZONE:
					sendToQzone(mFilePath, mShareContent);
					break;
				case ShareItem.RENREN:
					if(mShareContent == null || mShareContent == "") {
						mShareContent += getResources().getString(R.string.share_topic);
					}
					doSendToRenRen();
					break;
				default:
					break;	
				}
			}
		});
    }

    /**
     * Opens the watermark cache in the .thumbnails subdirectory, limited to DISK_CACHE_SIZE bytes.
     */
    private void initCache() {
    	File cacheDir = DiskLruCache.getDiskCacheDir(ShareActivity.this, DISK_CACHE_SUBDIR);
    	Log.d(TAG, "cacheDir.path = "+ cacheDir.getPath() + " length="+cacheDir.getPath().getBytes().length);
    	mDiskCache = DiskLruCache.openCache(ShareActivity.this, cacheDir, DISK_CACHE_SIZE);
    }
    
    /**
     * Starts a thread that recycles any earlier bitmap, decodes mFilePath and shows it in the
     * preview. If no watermarked copy is cached under that path, it draws the watermark on a
     * mutable copy and stores it, then points mFilePath at the cached file. A file that fails to
     * decode sends message 4100 with the invalide_file string id as arg1, then an empty 4098.
     */
    private void addWaterMark() {
    	mThreadDecode = new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (mBmpThunmb != null && !mBmpThunmb.isRecycled()) {
					mBmpThunmb.recycle();
					mBmpThunmb = null;
				}
				
				mBmpThunmb = BitmapFactory.decodeFile(mFilePath);
				if (mBmpThunmb == null) {
				    Message msg = Message.obtain(mHandler, 4100, R.string.invalide_file, 0);
			        mHandler.sendMessage(msg);
			        mHandler.sendEmptyMessage(4098);
				}else {
					mHandler.post(new Runnable() {
			    		
						@Override
						public void run() {
							// Checked again because this runs later on the UI thread, and the
							// field may have changed since the post.
							if (mBmpThunmb != null) {
			    		        mCheckImageView.setBitmap(mBmpThunmb);
							}else {
							    Message msg = Message.obtain(mHandler, 4100, R.string.invalide_file, 0);
						        mHandler.sendMessage(msg);
						        mHandler.sendEmptyMessage(4098);
							}
			    	    };
			    	});  
					Log.d("xuan","mBmpThumb.w="+mBmpThunmb.getWidth()+",mBmpThumb.h="+mBmpThunmb.getHeight());
					String tFilePath = null;
				    // Keyed by the original path, so an image already watermarked is not drawn
				    // again.
				    if (mDiskCache != null)
				    	tFilePath = mDiskCache.getFilePath(mFilePath);
				    
				    if(tFilePath == null) {
				    	int bgW = mBmpThunmb.getWidth();
						int bgH = mBmpThunmb.getHeight();
						
						Bitmap bg2 = null;
						try
						{
							// The decoded bitmap is not mutable, so the drawing goes on an
							// ARGB_8888 copy. If that copy runs out of memory, no watermark is
							// made and mFilePath stays the original.
							bg2 = mBmpThunmb.copy(Bitmap.Config.ARGB_8888, true);
						}
						catch (OutOfMemoryError e)
						{
							e.printStackTrace();
						}
						
						if (bg2 != null)
						{
							Canvas canvas = new Canvas(bg2);
							
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inSampleSize = 1;
							opts.inJustDecodeBounds = false;
							
							Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.icn_watermark, opts);
							int markW = watermark.getWidth();
							int markH = watermark.getHeight();
							
							int margin = DensityUtil.dip2px(getApplicationContext(), 5);
							
							// draw the watermark in the bottom right corner
							RectF dst = new RectF(bgW-margin-markW, bgH-margin-markH, bgW-margin, bgH-margin);

							canvas.drawBitmap(watermark, new Rect(0, 0, markW, markH), dst, null);
							
							watermark.recycle();
							// The copy is recycled right after put; the cache keeps its own entry.
							mDiskCache.put(mFilePath, bg2);
							bg2.recycle();
						}
				    }  	
					// From here mFilePath names the watermarked file, so path-based shares send
					// the marked image, while mUriData still gives Instagram, Facebook, More and
					// the QQ avatar the original.
					String temp = mDiskCache.getFilePath(mFilePath);
					if (temp != null) {
						mFilePath = temp;
					}
					Log.d(TAG, "Thread.mFilePath = " + mFilePath + ", length = " + mFilePath.getBytes().length);
				}
			}
		});
    	mThreadDecode.start();
    }
    
    /**
     * 20 MiB, that is 20 × 1024 × 1024 bytes.
     */
    private static final int DISK_CACHE_SIZE = 20971520;
	private static final String DISK_CACHE_SUBDIR = ".thumbnails";
	
	protected void initAds() {
		// The banner view is kept so onDestroy can pass it to AdUtils.destory.
		mGdtBannerView = AdUtils.loadBannerAds(this, "2070712826211569");
	}

}
