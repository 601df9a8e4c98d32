/*
 * Shows a picked image file as an animated preview and offers a grid of targets that share it to
 * several social networks. A tap on a grid item goes through onClick, which records the target in
 * mClickIndex, checks the network and sets mIsClickState so later taps are ignored. The
 * per-network method then logs in, uploads the file to get a URL, or opens the share dialog. The
 * dialog's share button reads the typed text and dispatches on mClickIndex to the network call,
 * and that call's listener closes the progress dialog, shows a toast and clears mIsClickState.
 * Dialog and toast work is posted to mHandler because callers include worker threads and SDK
 * callbacks. mGifUrl caches the uploaded URL for the current file and is cleared when a new file
 * is picked from the gallery.
 */
package com.melnetor.crazyface.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.ant.liao.GifDecoder;
import com.ant.liao.GifView;
import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.gallery.GalleryActivity;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.util.DensityUtil;
import com.melnetor.util.ShareUtils;
import com.melnetor.util.ToastUtil;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.sns.JSONObjectRet;
import com.sns.ShareItem;
import com.sns.Util;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for every grid cell, because ShareItemAdapter.getView
 * registers it on each inflated item view.
 */
public class PreShareActivity extends BaseActivity implements OnClickListener{

	private static final String TAG = "PreShareActivity";
	private Dialog mAlertDlgShowOnComplete;
	private Dialog mShareDialog;
	private ImageView mBtnBack = null;
	private ShareItemAdapter mShareItemAdapter;
	private TextView mDlgTvGetDiamondcount = null;
	/**
	 * Built while the activity object is constructed, before onCreate runs, from the shared
	 * mConfig.appContext rather than from this activity.
	 */
	private ShareUtil mShareutil = ShareUtil.getInstance(mConfig.appContext);
	private QQAuth mQQAuth;
	private Tencent mTencent = null;
	/**
	 * Path of the picked file, taken from the "filePath" extra. It feeds the thumbnail, the
	 * preview and the shares that send the file itself (Sina, Tencent Weibo, QQ, Renren and WeChat
	 * friend).
	 */
	private String mFilePath = null;
	/**
	 * A null value means the current file has not been uploaded yet. Facebook, Twitter and WeChat
	 * moments check it to decide between uploading first and sharing the cached URL.
	 */
	private String mGifUrl = null; // temporary record share url
	private String mShareContent = "";// saving share context
	private String mFaceClapGifDesc = ""; // temporary save share context for faceClap
	/**
	 * Holds the last text sent to Facebook or Twitter. A new text equal to it, ignoring case, sets
	 * mShareStatus, which the ShareSDK error listener reads for Twitter.
	 */
	private String mShareOldContext = "oldcontext"; // temporary save share context for compare share
	private byte[] mGifPerArrayByte = null;
	private SsoHandler mSsoHandler;
	/**
	 * Set by onClick: 0 Sina and event, 1 QQ, 2 Tencent Weibo, 3 WeChat friend, 4 WeChat moments,
	 * 5 other, 6 Renren, 7 Facebook, 8 Twitter. getShareDlgContentAndShare and the upload callback
	 * dispatch on this value.
	 */
	private int mClickIndex = -1;
	/**
	 * Read from Util in initControls and written back with Util.saveShareCount in onDestroy.
	 */
	private int mShareCount = -1; //Number of shares
	private boolean mIsShareToQQ = false;
	private boolean mIsShareToQzone = false;
	private boolean mIsShareToWechatFG = false;
	/**
	 * Completion, failure and cancel paths clear it, and so does onResume. A flow whose listener
	 * never reports back is therefore unlocked when the user returns to the activity.
	 */
	private boolean mIsClickState = false; // true while a share item click is being handled
	private boolean isReg = false;
	private boolean mStartGifFirstLoad = true; // load the gif preview on next window focus
	private boolean mIsQQfirstLogin = false; // be true after QQ login
	private boolean mIsDebugMode = false;
	IWXAPI api = null; // WeChat API
	/**
	 * The intent's data URI. The upload and the "other" share use it, while the other paths use
	 * mFilePath.
	 */
	private Uri mUriData = null; 
    /**
     * Built as a 90x90 bitmap on the worker thread started in initDate, so it stays null until
     * decoding finishes. This is why the WeChat paths test it before compressing.
     */
    private Bitmap mBmpThunmb = null; // gif first frame thumbnail
    private Bitmap mWechatThumb = null;
	private String mTokenCode = null; // token code of SinaWeibo auth
	//for event 
	private String mEventTopic = "";
	private GifDecoder mGifDecoder = null;
	private GifView mGifView = null; //PreView Gifview
	private boolean mIsPreviewFromGallery = false; // true once the gif preview is started
	private boolean mIsDestory = false; // true after onDestroy, controls whether to show ui 
	//facefy work
	private boolean mIsFromFaceWarp = false; // records whether from faceWarp
	//showShareDlg 
	private boolean mIsShareDlgFirstShow = false;
	//Alert dialog click listen
	private OnClickListener mAlertDlgShowOnCompletelisten = null;
	/**
	 * mIsEventAlive 
	 * 如果是从faceWarp过来的，记录是否选中了事件选项
	 * */
	private boolean mIsEventAlive = false;
    
	/**
	 * initDate runs only when an intent is present. Otherwise mFilePath stays null and both the
	 * thumbnail and the preview are skipped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Register ShareSdk 
		if (this != null) {
			// ShareSDK is initialised here and stopped in onDestroy, bracketing the Facebook and
			// Twitter calls that go through platformlisten.
			ShareSDK.initSDK(this);
		}
		setContentView(R.layout.activity_previewithshare);
		
		//注册qq
		this.mQQAuth=QQAuth.createInstance(ShareItemAppkeys.APP_ID_QQ,this.getApplicationContext());
		
		Intent intent = getIntent();
	 	if (intent != null) { // get gifpath
	 		// initDate is also called from onActivityResult with the gallery's result intent, so
	 		// it must work for a second file as well as the first.
	 		initDate(intent);
	 	}
		initControls();
	}
	
	/**
	 * init date
	 * */
	private void initDate(Intent intent) {
		// Both the URI and the path are taken from the same intent. Later code mixes them, using
		// the URI for uploading and the path for direct shares.
		mUriData = intent.getData();
		mFilePath = intent.getStringExtra("filePath");
		mShareContent = "";
		//whether from faceWarp
 		if (mShareContent != null && mShareContent != "") {
			mIsFromFaceWarp = true;
 			mFaceClapGifDesc = mShareContent;
 		} 
		Log.d(TAG,"mFilePath="+mFilePath);
		
		// The stream is opened here so a missing file is caught below, while decoding and scaling
		// run on a worker thread so the UI thread is not blocked by a large image.
		try {
			final InputStream is = new FileInputStream(mFilePath);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap temp = BitmapFactory.decodeStream(is);
					int tempW = temp.getWidth();
					int tempH = temp.getHeight();
					// Fits the image inside a 90x90 square, keeping its aspect ratio and centring
					// it. For example, a 300x600 image has tempH > tempW, so it is scaled by
					// 90/600 = 0.15 to 45x90 and shifted right by (90 - 45) / 2 = 22.5 px.
					int sc = 90;
					mBmpThunmb = Bitmap.createBitmap(sc, sc, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(mBmpThunmb);
					Paint paint = new Paint();
					Matrix matrix = new Matrix();
					if (tempH > tempW) {
						matrix.postScale(sc / (float) tempH, sc / (float) tempH);
						matrix.postTranslate((sc - sc * tempW / (float) tempH) / 2.0f, 0);
					} else { 
						matrix.postScale(sc / (float) tempW, sc / (float) tempW);
						matrix.postTranslate(0, (sc - sc * tempH / (float) tempW) / 2.0f);
					}
					// The area outside the scaled image stays transparent, because the ARGB_8888
					// bitmap starts empty.
					canvas.drawBitmap(temp, matrix, paint);
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.d("mBmpThumb","decodeGifFirstFrame success");
				}
			}).start();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
		
	
	/**
	 * start the gif preview on the first window focus
	 * */
	@Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        super.onWindowFocusChanged(hasFocus);  
        // The flag makes the preview start once per file. onActivityResult sets it again after a
        // gallery pick, so the new file's preview starts when focus returns to this activity.
        if(mStartGifFirstLoad){  
        	Log.d("focus", ">>>>>>>>>>>>>>>>>>>> ");
        	startGifView();
        	mStartGifFirstLoad = false;
        	Log.d("focus", "<<<<<<<<<<<<<<<<<<<<< ");
        }  
	} 
	
	/**
	 * init Controller
	 */
	private void initControls() {
		mEventTopic = "e";
		GridView mGridView = null;
		mGridView = (GridView) findViewById(R.id.share_item_grid);	
		mShareItemAdapter = new ShareItemAdapter(this);
		mGridView.setAdapter(mShareItemAdapter);
		mShareCount = Util.getShareCount(mConfig.appContext);
		mBtnBack = (ImageView) findViewById(R.id.share_title_btn_back);
		mGifView = (GifView) findViewById(R.id.gifview);
		// One dialog instance is reused for every target. Its dismiss listener clears
		// mIsClickState, so closing the dialog in any way unlocks the grid.
		mShareDialog = new Dialog(this, R.style.ShareDialog);
		mShareDialog.setContentView(R.layout.dialog_share_alert);
		mShareDialog.setCanceledOnTouchOutside(false);
		mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	            @Override
	            public void onDismiss(DialogInterface arg0) {
	            	mIsClickState = false;
	            }
	        });

		// Leaves through finish(), which this class overrides to free the preview's GIF decoder.
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreShareActivity.this.finish();
			}
		});
		
		//Alert对话框点击事件监听
		mAlertDlgShowOnCompletelisten = new View.OnClickListener() {
			public void onClick(View v) {
				mIsClickState = false;
				if (mAlertDlgShowOnComplete.isShowing()&&mAlertDlgShowOnComplete!=null) {
					mAlertDlgShowOnComplete.dismiss();
				}
			}
		};
		
		//分享对话框
		mShareDialog.findViewById(R.id.dialog_share_alert_cancelbutton)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dimissShareDlg();
					}
				});

		mShareDialog.findViewById(R.id.dialog_share_alert_sharebutton)
			.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareDlgContentAndShare();
			}
		});
		
		
		// Opens the gallery with request code 10. onActivityResult reloads the file only for that
		// code and only when a result intent comes back.
		findViewById(R.id.top_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("from_share", true);
				intent.putExtra("isEmoji",true);
				intent.setClass(PreShareActivity.this,GalleryActivity.class);				
				startActivityForResult(intent,10);
			}
		});

	}
	
	
	@Override
	protected void onPause() {
		Log.d("onpause", "share onpause");
		// Closes the progress dialog through the handler, so a spinner left by an unfinished flow
		// does not reappear when the activity resumes.
		closeProgressDlg();
		super.onPause();		
	}
	@Override
	protected void onResume() {
		// Clears the click lock on every resume, so returning from QQ, WeChat or a login screen
		// re-enables the grid even if no callback arrived.
		mIsClickState = false;
		closeProgressDlg();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (this != null) {
			ShareSDK.stopSDK(this);
		}
		// Persists the share count through Util before the activity goes away.
		Util.saveShareCount(mConfig.appContext, mShareCount);
		if (mWechatThumb != null) {
			mWechatThumb.recycle();
		}
		// Runnables posted by showShareDlg after this point read the flag and skip showing the
		// dialog on a destroyed activity.
		mIsDestory = true;
		super.onDestroy();
	}
	
	@Override  
	public void onBackPressed() {
		// While a progress dialog is showing, Back closes it and unlocks the grid instead of
		// leaving, so a stalled share can be abandoned. A second press then leaves the activity.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mIsClickState = false;
			if (mIsEventAlive) {
				mIsEventAlive = false;
			}
		}else {
			super.onBackPressed();
		}
		return;
	}
	
	
	
	
	/**
	 * judge If internet are available
	 * 判断当前网络环境
	 * */
	private boolean judgeInternetAvailableWithIndex (int index) {
		// The lock and the index are set before the network check, and the lock is released again
		// when offline. For example, tapping Twitter offline leaves mClickIndex at 8, shows the
		// network toast and sets mIsClickState back to false.
		boolean isOk = false;
		mIsClickState = true;
		mClickIndex = index;
		if (!Util.isNetworkAvailable(mConfig.appContext)) {
			showNetErrInfo();
			mIsClickState = false;
		}else {
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * 分享列表的点击事件监听
	 * */
	public void onClick(View v) {
		String shareName = null;
		// The tag is the ShareItem that ShareItemAdapter.getView attached to the tapped cell.
		ShareItem item = (ShareItem) v.getTag();
		
		// Each case acts only when no other share is in progress. The event case reuses Sina's
		// index 0 and adds mIsEventAlive, the "other" case skips the network check and the lock,
		// and the QQ Zone case only records the statistic.
		switch (item.getId()) {
		case R.id.share_item_renren:
			shareName = "RENREN";
			if (!mIsClickState) {
				if (judgeInternetAvailableWithIndex(6)) {
					sendToRenRen(); 
				}
			}
			break;
		
		case R.id.share_item_facebook:
			shareName = "FACEBOOK";
			if (!mIsClickState) {
				if (judgeInternetAvailableWithIndex(7)) {
					sendtoFacebook();
					
				}
			}
			break;
		
		case R.id.share_item_twitter:
			shareName = "TWITTER";
			if (!mIsClickState) {
				if (judgeInternetAvailableWithIndex(8)) {
					sendtoTwitter();
				}
			}
			break;
		
		case R.id.share_item_other:
			shareName = "OTHER";//其他
			if (!mIsClickState) {
				mClickIndex = 5;
				showShareMore();
			}
			break;
			
		case R.id.share_item_qq:
			shareName = "QQ";
			if (!mIsClickState) {
				if (judgeInternetAvailableWithIndex(1)) {
					sendToQQ();
				}
			}
			break;
			
		case R.id.share_item_tcweibo:
			shareName = "TCWEIBO";
			if (!mIsClickState) {
				if (judgeInternetAvailableWithIndex(2)) {
					sendToTcWeibo();
				}
			}
			break;
			
		case R.id.share_item_sina:
			shareName = "SINA";
			Log.d("PreShareActivity", "share_sina_Click");
			if (!mIsClickState) {
				if (judgeInternetAvailableWithIndex(0)) {
					sendToSina();
				}
			}		
			break;
		case R.id.share_item_event:		
			shareName = "Event";
			Log.d("PreShareActivity", "share_sina_Click");
			if (!mIsClickState) {
				if (judgeInternetAvailableWithIndex(0)) {
					mIsEventAlive = true;
					sendToSina();
				}
			}		
			break;
		case R.id.share_item_qzone:
			shareName = "QZONE";
			break;
		case R.id.share_item_weichatf:
			shareName = "WECHAT";
			if (!mIsClickState) {
				if (judgeInternetAvailableWithIndex(3)) {
					sendToWechatF();
				}
			}
			break;
		case R.id.share_item_weichatfg:
			shareName = "WECHATGP";
			if (!mIsClickState) {
				if (judgeInternetAvailableWithIndex(4)) {
					sendToWechatFG();					
				}
			}
			break;
		}
		Log.d(TAG,"shareName="+shareName);
		// The statistic is logged for every recognised tap, including taps ignored because another
		// share was busy.
		if (shareName != null) {
			StatApi.onEvent(mConfig.appContext, "UseShare", shareName);
		}
	}
	
	//------------------------------------shareBtn_friends----------------------------------------------
	
	/**
	 * send To Facebook
	 * */
	public void sendtoFacebook(){
		// Facebook and Twitter share the uploaded URL, so only the first of them for a picked file
		// uploads; later ones open the dialog straight away.
		if (mGifUrl != null) {
			showShareDlg();
		}else {
			uploadAndRUrl(mFilePath,mShareContent);
		}
	}
	
	/**
	 * send to Twitter
	 * */
	public void sendtoTwitter(){
		// Works like sendtoFacebook. After the upload, handleMessage(TWITTER) opens the dialog.
		if (mGifUrl != null) {
			showShareDlg();
		}else {
			uploadAndRUrl(mFilePath,mShareContent);
		}
			
	}
	
	private RennClient rennClient = null;
	private Dialog mProgressDialog;
	/**
	 * Upload to Renren 
	 * */
	 private void sendToRenRen() {
	        // The Renren client is created and configured once, then reused for later taps in the
	        // same activity.
	        if (rennClient == null) {
	            rennClient = RennClient.getInstance(this);
	            rennClient.init(ShareItemAppkeys.RENREN_APPID, ShareItemAppkeys.RENREN_APIKEY, ShareItemAppkeys.RENREN_SECRETKEY);
	            rennClient
	                    .setScope("read_user_blog read_user_photo read_user_status read_user_album read_user_comment "
	                                    + "read_user_share publish_blog publish_share send_notification "
	                                    + "photo_upload status_update create_album publish_comment publish_feed");
	            rennClient.setTokenType("bearer");
	        }
	        // With a saved login the dialog opens at once. Otherwise the login listener opens it
	        // after a successful login, and a cancelled login does nothing here.
	        if (rennClient.isLogin()) {
	            showShareDlg();
	        } else {
	        
	        	rennClient.setLoginListener(new RennClient.LoginListener() {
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
	



	//--------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Share to others
	 * */
	private void showShareMore() {
		// Hands the data URI to ShareUtils.otherShare with JPEG as the format, without opening the
		// share dialog.
		ShareUtils.otherShare(this, mUriData, null, Bitmap.CompressFormat.JPEG);
	}
	
	//----------------------------------------------------------------------------------------
	
	/**
	 * Get share context from share Dialog
	 * to upload
	 * */
	private void getShareDlgContentAndShare() {
		// Dismissal and the read below are both posted to mHandler, so the dialog closes first.
		// The EditText keeps its text, so the content can still be read after the dialog is gone.
		// The dismissal clears mIsEventAlive, so the event choice is read before it.
		final boolean isEventAlive = mIsEventAlive;
		dimissShareDlg();
		mHandler.post(new Runnable() {
			public void run() {
					EditText dialog_share_alert_context = ((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context));
					mShareContent = dialog_share_alert_context.getText().toString();
						// Index 0 covers both Sina and the event item. The topic string is
						// appended to the typed text before the file is uploaded with mListenSina
						// as the result listener.
						if (mClickIndex == 0) {
							showProgressDlg();
							String topic = getResources().getString(R.string.share_topic);
							mShareContent= mShareContent+topic;
							if (mShareContent != null&& mShareContent.equals("")) {
								mShareContent= mShareContent+topic;
							}
							if (mShareContent != null&& !mShareContent.contains(topic)) {
								mShareContent= mShareContent+topic;
							}
							
							// The extra call with mAttListener is made only when the file came
							// from faceWarp and the event item was chosen, using the value
							// captured before the dialog was dismissed.
							if (mIsFromFaceWarp&&isEventAlive) {
								mShareutil.snsAttEmojiSinaWeibo(PreShareActivity.this,mAttListener);
							}
							mShareutil.snsUploadPicSina(PreShareActivity.this, mShareContent,
									mFilePath,mListenSina );
							// Cleared here as well as by the dismissal, so the next Sina share is
							// not treated as an event share.
							mIsEventAlive = false;
						}
						
						// Tencent Weibo posts the text and file through doShareToWeibo, which
						// shows its own progress dialog.
						if (mClickIndex == 2) {
							mShareContent= mShareContent+getResources().getString(R.string.share_topic);
							//shareToTcweibo
							doShareToWeibo(mFilePath,mShareContent);
						}
						
						// Renren shows progress here and posts the file with the topic appended.
						// The progress dialog is closed by the Renren callback.
						if (mClickIndex == 6) {
							showProgressDlg();
							mShareContent = mShareContent
									+ getResources().getString(R.string.share_topic);
							doSendToRenRen();
						}
						
						// For Facebook, the repeat check against mShareOldContext runs before
						// mShareOldContext is replaced, so it compares against the previous
						// share's text.
						if (mClickIndex == 7) {//facebook
							if (mShareContent == null) {
								mShareContent = mShareContent+ getResources().getString(R.string.share_topic);
							}
							if (mShareContent.equalsIgnoreCase(mShareOldContext)) {
								mShareStatus = true;
							}
							mShareOldContext = mShareContent;
							doSendToFacebook();
						}
						
						// Twitter follows the same steps as Facebook. A repeated text here is what
						// the Twitter branch of platformlisten.onError turns into the same-status
						// message.
						if (mClickIndex == 8) {//twitter
							if (mShareContent == null) {
								mShareContent = mShareContent+ getResources().getString(R.string.share_topic);
							}
							if (mShareContent.equalsIgnoreCase(mShareOldContext)) {
								mShareStatus = true;
							}
							mShareOldContext = mShareContent;
							doSendToTwitter();
						}
			}
		});	
	}
	
	
	
	
	private void doSendToFacebook() {
		// Sends the uploaded URL, the typed text and the app name through ShareUtil. The result
		// arrives at platformlisten.
		mShareutil.snsSendLinkToFaceBook(this, platformlisten, mShareContent, mGifUrl, getString(R.string.app_name));
	}
	
	
	private void doSendToTwitter() {
		// Twitter takes a single status text, so the typed text and the URL are joined with a
		// space.
		mShareutil.snsSendLinkToTwitter(this, platformlisten, mShareContent + " "+ mGifUrl);
	}
	
	private void doSendToRenRen() {
		// Nothing is sent when there is no file path. Both outcomes close the progress dialog and
		// dismiss the share dialog, which also clears the click lock.
		if (mFilePath != null) {
			mShareutil.snsUploadPicRenren(PreShareActivity.this, new File(mFilePath), mShareContent, new RennExecutor.CallBack() {
				@Override
				public void onSuccess(RennResponse response) {
					Log.d("sendRenRen", "complete");
					showShareComplete();
					closeProgressDlg();
					dimissShareDlg();
				}
				@Override
				public void onFailed(String errorCode, String message) {
					showShareErr();
					dimissShareDlg();
					closeProgressDlg();
				}
			});
		}
	}
	private void showNetErrInfo() {
		// Posted so that judgeInternetAvailableWithIndex can show the toast from any thread.
		mHandler.post(new Runnable() {
			public void run() {
				ToastUtil.showShortToast(PreShareActivity.this, R.string.common_network_error);
			}
		});
	}
	/**
	 * Dismiss ShareDialog
	 * */
	private void dimissShareDlg() {
		// Besides closing the dialog, this is the general end-of-flow reset. The posted runnable
		// clears both the click lock and the event flag.
		mHandler.post(new Runnable() {
			public void run() {
				if (mShareDialog.isShowing()) {
					mShareDialog.dismiss();
				}
				mIsClickState = false;
				mIsEventAlive = false;
			}
		});
	}
	
	/**
	 * Show ShareDialog
	 * */
	private void showShareDlg() {
		// Posting lets worker threads and SDK callbacks call this. The thumbnail is reapplied each
		// time, so a file picked later from the gallery shows its own image.
		mHandler.post(new Runnable() {
			public void run() {
				ImageView dialog_share_alert_image = ((ImageView) mShareDialog.findViewById(R.id.dialog_share_alert_image));
				EditText dialog_share_alert_context = ((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context));
					dialog_share_alert_image.setImageBitmap(mBmpThunmb);
					// The text is cleared on every show and prefilled only for faceWarp files. In
					// event mode mEventTopic comes first and the cursor is placed right after it.
					dialog_share_alert_context.setText("");
					if (mFaceClapGifDesc != null && mFaceClapGifDesc!= ""&&mIsFromFaceWarp) {
						if (mIsEventAlive) {
							((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context)).setText(mEventTopic+mFaceClapGifDesc);
							((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context)).setSelection(mEventTopic.length());
						}else {
							((EditText)mShareDialog.findViewById(R.id.dialog_share_alert_context)).setText(mFaceClapGifDesc);
						}
					}
				// Skipped after onDestroy, because a show posted from a late callback would
				// otherwise target a destroyed window.
				if (!mIsDestory) {
					mShareDialog.show();
				}
			}
		});
	}
	
	
	/**
	 * sendToTcWeibo
	 * */
	private void sendToTcWeibo() {
        if (mTencent == null) { 
        	// The stored QQ session values are applied to mTencent before its validity is checked,
        	// so a previous login is reused across launches.
        	mTencent = Tencent.createInstance(ShareUtil.APP_ID_QQ,mConfig.appContext);
        }
		//判断access_token是否存在    
		String token = Util.readQQ_AccessToken(mConfig.appContext);
		String openId = Util.readQQ_OpenId(mConfig.appContext);
		String expires = Util.readQQ_Expires(mConfig.appContext);
		mTencent.setAccessToken(token,expires);
		mTencent.setOpenId(openId);
		Log.d("PreShareActivity", ""+mTencent.isSessionValid()+" "+mTencent.getOpenId());
		// QQ login runs when the session is invalid or no open id was stored. Otherwise the
		// stored token is reused and the share dialog opens directly.
		if(!mTencent.isSessionValid()||mTencent.getOpenId()==null){
			loginQQ();
		}else{
			showShareDlg();
		}
	}
	
	/**
	 * sendToTweibo
	 * */
	private Weibo mWeibo = null;
	private String mLastAddTweetId = null;
	private void doShareToWeibo(String filePath, String content) {
		// A new Weibo object is built for each post from mTencent's current token, which requires
		// sendToTcWeibo or loginQQ to have set it first.
		mWeibo = new Weibo(this, mTencent.getQQToken());
		// The listener is created with needReAuth false, so the 100030 branch in TQQApiListener
		// starts no re-authorisation for these posts.
		mWeibo.sendPicText(content, filePath, new TQQApiListener("add_t",false,
				PreShareActivity.this));
		showProgressDlg();
	}
	
	
	
	
	
		/**弹出toast*/
		private void showToast(final int id){
			// Posted so callers on worker threads and SDK callbacks can show toasts.
			mHandler.post(new Runnable() {
				public void run() {
					ToastUtil.showShortToast(PreShareActivity.this, id);
				}
			});
		}
		
		/**
		 * sendToWechatFG
		 * */
		private void sendToWechatFG() {
			// There are three paths. If WeChat is missing, a toast is shown and the grid unlocked.
			// If a URL is cached, the web page is shared at once. Otherwise the file is uploaded,
			// and handleMessage(WechatFG) continues after the upload.
			if(!mShareutil.isWxInstalled()){
				showToast(R.string.share_text_wechat_notinstall);
				mIsClickState = false;
			}else if(mGifUrl!=null){
				
				showProgressDlg();
	            // The thumbnail may still be null if its worker thread has not finished, in which
	            // case nothing is sent from this branch.
	            if (mGifUrl != null && mGifUrl!="" && mBmpThunmb != null ) {
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                mBmpThunmb.compress(Bitmap.CompressFormat.PNG,100,baos);
                	mShareutil.snsUploadWebPageWechatFG(this,mGifUrl,baos.toByteArray(),false,null);
	                // Cleared right after handing off to WeChat, because no result callback is
	                // registered for this share.
	                mIsClickState = false;
	                try {
	                    baos.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
			}else{
				uploadAndRUrl(mFilePath,mShareContent);
			}
			
		}

		/**
		 * sendToWechatF
		 * */
		private void sendToWechatF() {
			// WeChat friend shares send the local file with a PNG of the thumbnail, so unlike
			// moments no upload is needed.
			if(!mShareutil.isWxInstalled()){
				showToast(R.string.share_text_wechat_notinstall);
				mIsClickState = false;
			}else if(mFilePath!=null&&mFilePath!=""&&mBmpThunmb!=null){
				
				showProgressDlg();
				Log.d("mBmpThunmb.getWidth,mBmpThunmb.getHeight",mBmpThunmb.getWidth()+" "+mBmpThunmb.getHeight());
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            mBmpThunmb.compress(Bitmap.CompressFormat.PNG,100,baos);
	            int sizeofBaos = baos.toByteArray().length;
	            Log.d(TAG, "----->sizeofBaos=" + sizeofBaos);
	            // The PNG bytes of the 90x90 thumbnail go along as the preview image. The logged
	            // size shows how large they are.
	            mShareutil.snsUploadGifWeChatFriend(this,mFilePath,baos.toByteArray());
	            mIsClickState = false;
	            try {
	                baos.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
			}
			
		}
		
		
		/**
		 * Upload the picture and keep the returned url for sharing
		 * */
		private void uploadAndRUrl(final String filePath,final String content) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d("upload", "upload_start>>>>>>>");
					// Looper.prepare gives this worker thread a message queue. Dialog changes are
					// still posted to mHandler.
					Looper.prepare();
					// Closes any open share dialog and shows progress before the upload starts,
					// both through posted runnables.
					dimissShareDlg();
					showProgressDlg();
					JSONObjectRet ret = new JSONObjectRet() {
						
						@Override
						public void onSuccess(JSONObject obj) {
							String rUrl = null;
							String hash = null;
							String arg = null;
							try {
								hash = obj.getString("hash");
								arg = obj.getString("x:arg");
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.d("hash", "" + hash);
							// The share URL is the upload domain followed by the returned hash. It
							// is cached only when a hash came back, so a failed parse leaves
							// mGifUrl null and the next click uploads again.
							rUrl = "http://"+Util.mDomain+"/"+hash;
							if(hash!=null){
								mGifUrl=rUrl;
								// Picks the handler message from the target that started the
								// upload: 4 for WeChat moments, 7 for Facebook and 8 for Twitter.
								if (mClickIndex == 4) {
									mHandler.sendEmptyMessage(WechatFG);
								}
								
								if (mClickIndex == 7) {//facebook
									mHandler.sendEmptyMessage(FACEBOOK);
								}
								
								if (mClickIndex == 8) {//twitter
									mHandler.sendEmptyMessage(TWITTER);
								}
								closeProgressDlg();
							}
						}
						
						@Override
						public void onFailure(Exception ex) {
							closeProgressDlg();
							mIsClickState = false;
							showqiniuUploadErr();
							ex.printStackTrace();
						}
					};
					// The upload token is read from Util's JSON. The upload reads mUriData, so the
					// filePath and content arguments are not passed to it.
					String uploadToken = Util.resolveJson(Util.getJson(),"token");
					Util.doUpload(getApplicationContext(), mUriData, uploadToken, ret);			
					// The previous timer is cancelled first, so only the latest upload's timeout
					// can fire. Timer(true) runs on a daemon thread, which does not keep the
					// process alive.
					try {
						if(mTimer!=null){
							mTimer.cancel();
						}
						mTimer = new Timer(true);
						// A TimerTask runs on one schedule only, so each upload gets a new one
						// that runs the timeout task once.
						mTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								task.run();
							}
						}, 7000);
					} catch (IllegalArgumentException e) {
					} catch (IllegalStateException e) {
					}
				}
			}).start();
		}
		
		//分享项列表适配ShareItemAdapter
		public class ShareItemAdapter extends BaseAdapter{
			public static final String TAG = "ShareItemAdapter";
			private Context mContext = null;
			private ShareItem[] mShareItems = null;
			public ShareItemAdapter(Context context){
				mContext = context;
			    // The grid's items and their order come from ShareItem.sortedValues.
			    mShareItems = ShareItem.sortedValues(mConfig.appContext,true);
				Log.d(TAG, mShareItems.length+"");
			}
			
			//获取列表长度
			public int getCount() {
				return mShareItems.length;
			}

			//获取item
			public Object getItem(int position) {
				return mShareItems[position];
			}

			//获取每一项的id
			public long getItemId(int position) {
				// Every item reports id 0. Click handling reads the ShareItem tag instead of this
				// id.
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new view is inflated for each position, and convertView is not reused.
				View view = LayoutInflater.from(mContext).inflate(R.layout.share_item, null);
				ImageView imageView = (ImageView)view.findViewById(R.id.icon_image);
				imageView .setImageResource(mShareItems[position].getIcon());
				view.setOnClickListener(PreShareActivity.this);
				view.setTag(mShareItems[position]);
				return view;
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// The Tencent and Sina SSO handlers get the result first, so their login listeners
			// fire before the gallery check below.
			if (mTencent != null) {
				mTencent.onActivityResult(requestCode, resultCode, data);  
			}
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
			// A gallery result (request 10) swaps the file. The old decoder is freed, the preview
			// restarts on next focus, and initDate rebuilds the thumbnail.
			if(requestCode == 10 && data != null){
				mStartGifFirstLoad = true;
				mGifView.gifDecoder.free();
				// The URL uploaded for the old file must not be shared for the new one.
				mGifUrl = null;
				initDate(data);
			}
		}

		
		
		/**
		 * Handles the Sina SSO login started in sendToSina. On success it saves the token and
		 * opens the share dialog, and every other outcome unlocks the grid.
		 */
		class AuthDialogListener implements WeiboAuthListener {

			public void onComplete(Bundle values) {
				//sinaWeibo认证成功
				mTokenCode = values.getString("code");
				// An authorisation code must be exchanged for a token over HTTP, so the exchange
				// runs on a worker thread. Without a code, the bundle already carries the token.
				if (mTokenCode != null) {
					Log.d(TAG, "SinaAuth code received");
					new Thread(new Runnable() {
						public void run() {
							try {
								WeiboParameters params = new WeiboParameters();
								params.add("client_id", ShareUtil.CONSUMER_KEY_SINA);
								params.add("client_secret", ShareUtil.APP_SECRECT_SINA);
								params.add("grant_type", "authorization_code");
								params.add("redirect_uri", ShareUtil.REDIRECT_URL);
								params.add("code", mTokenCode);
								String result = HttpManager.openUrl("https://api.weibo.com/oauth2/access_token", "POST", params, null);
								JSONObject json = new JSONObject(result);
								String token = json.getString("access_token");
								String expires_in = json.getString("expires_in");
								Log.d("token", "expires_in "+expires_in);
								Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
								// The token is saved and the dialog opened only when the token is
								// valid.
								if (accessToken.isSessionValid()) {
									AccessTokenKeeper.keepAccessToken(mConfig.appContext, accessToken);
									Log.d(TAG, "SinaAuth complete");
									showShareDlg();
								}
							} catch (WeiboException e) {
								// A failed exchange or unparsable response unlocks the grid and
								// shows the share-failed toast.
								e.printStackTrace();
								mIsClickState = false;
								showShareFailed();
							} catch (JSONException e) {
								e.printStackTrace();
								mIsClickState = false;
								showShareFailed();
							}
						}
					}).start();	
				}else {
					// This branch runs on the callback's thread and builds the token straight from
					// the returned bundle values.
					String token = values.getString("access_token");
					String expires_in = values.getString("expires_in");
					Log.d("token", "expires_in "+expires_in);
					Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
					if (accessToken.isSessionValid()) {
						AccessTokenKeeper.keepAccessToken(mConfig.appContext, accessToken);
						Log.d(TAG, "SinaAuth complete");
						showShareDlg();
					}
				}
			}

			/**
			 * An auth dialog error, a cancel and a Weibo exception all just release the click
			 * lock.
			 */
			public void onError(WeiboDialogError e) {
				mIsClickState = false;
			}

			public void onCancel() {
				mIsClickState = false;
			}

			public void onWeiboException(WeiboException e) {
				mIsClickState = false;
			}
		}

		
		
		
		/**
		 * sendToSina
		 * */
		private void sendToSina() {
			// A valid saved token skips login. Otherwise the SSO handler is stored in mSsoHandler
			// so onActivityResult can forward the login result to it.
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mConfig.appContext);
			if (accessToken.isSessionValid()) {
				showShareDlg();
			}else {
				 // SSO 授权
		        mSsoHandler = new SsoHandler(this, mShareutil.getWeibo());  
		        mSsoHandler.authorize(new AuthDialogListener()); 
			}
		}

		/**
		 * sendToQQ
		 * */
		private void sendToQQ() {
	        if (mTencent == null) { 
	        	mTencent = Tencent.createInstance(ShareUtil.APP_ID_QQ,this.getApplicationContext());
	        }
			// QQ sharing needs the mobile QQ client. The file is sent directly with no share
			// dialog, so typed text is not used.
			boolean isInstall = Util.isMobileQQInstalled(this.getApplicationContext());
			if(!isInstall){
				showToast(R.string.share_text_qq_notinstall);
				mIsClickState = false;
			}else{
				doSendtoQQ(mFilePath);
			}
		}
		
		
		/**
		 * Result listener for shareToQQ. Each outcome unlocks the grid and closes both dialogs,
		 * and only a completion shows the finished toast.
		 */
		private class BaseUiListener implements IUiListener {
			@Override
			public void onComplete(Object response) {
				mIsClickState = false;
				Log.d("sendqq", "complete");
				showShareComplete();
				closeProgressDlg();
				dimissShareDlg();
			}

			@Override
			public void onError(UiError e) {
				mIsClickState = false;
				showShareErr();
				dimissShareDlg();
				closeProgressDlg();
				Log.d("sendqq", "err"+e.errorCode+" "+e.errorMessage);
			}

			@Override
			public void onCancel() {
				mIsClickState = false;
				dimissShareDlg();
				closeProgressDlg();
				Log.d("sendqq", "cancel");
			}
		}


		
		public void showShareComplete() {
			// Also closes the progress dialog, so success paths that do not close it themselves
			// still end with no spinner.
			mHandler.post(new Runnable() {
		        public void run() {
		        	closeProgressDlg();
					ToastUtil.showShortToast(PreShareActivity.this,R.string.share_sharefinished);
		        }
		    });
		}
		private void showShareFailed() {
			mHandler.post(new Runnable() {
		        public void run() {
		        	ToastUtil.showShortToast(PreShareActivity.this, R.string.share_fail);
		        }
		        });
		}
		/**
		 * Set by getShareDlgContentAndShare when a Facebook or Twitter text repeats the previous
		 * one, and cleared by the Twitter branch of platformlisten.onError.
		 */
		private boolean mShareStatus = false;
		private void showShareFailedWithSameStatus(){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.showShortToast(PreShareActivity.this, R.string.share_failwithsamestatus);
				}
			});
		}
		
		
		private void showShareErr() {
			mHandler.post(new Runnable() {
		        public void run() {
		        	ToastUtil.showShortToast(PreShareActivity.this, R.string.share_qq_err);
		        }
		        });
		}
		
		private void showqiniuUploadErr() {
			// Upload failures reuse the general share-failed text.
			showToast(R.string.share_fail);
		}
		
		private void showPublicFastAlert() {
			mHandler.post(new Runnable() {
		        public void run() {
		        	ToastUtil.showShortToast(PreShareActivity.this, R.string.public_too_fast);
		        }
		    });
		}

		/**
		 * doSendtoQQ
		 * */
		private void doSendtoQQ(String filepath) {
			 final Bundle bundle = new Bundle();
		     // Bundle keys follow the Tencent shareToQQ parameters. imageLocalUrl carries the
		     // local file path, and appName is the app's display name.
		     bundle.putString("imageLocalUrl", filepath);
		     bundle.putString("appName", getResources().getString(R.string.app_name)); // 手Q客户端顶部，替换“返回”按钮文字，
		     bundle.putInt("req_type", 5);
		     bundle.putInt("cflag", 0);
			 // shareToQQ is called from a new thread, and its results arrive at BaseUiListener.
			 new Thread(new Runnable() {
				public void run() {
					 mTencent.shareToQQ(PreShareActivity.this, bundle,  new BaseUiListener());
				}
			}).start();
		}
		
		/**
		 * showProgressDlg
		 * */
		private void showProgressDlg() {
			mHandler.post(new Runnable() {
				public void run() {
		    		// A single progress dialog is created on first use and reused afterwards. It
		    		// can be cancelled with Back but not by touching outside it.
		    		if (mProgressDialog == null) {			
		    			mProgressDialog = android.app.ProgressDialog.show(
		    					PreShareActivity.this, "",
		    					PreShareActivity.this.getString(R.string.waiting_text1), true, false);
		    			mProgressDialog.setCancelable(true);
		    			mProgressDialog.setCanceledOnTouchOutside(false);
		    		}else {
						if (!mProgressDialog.isShowing()) {
							mProgressDialog.show();
						}	
					}
		    		
		    	}
		    });
			
		}
		
		/**
		 * closeProgressDlg
		 * */
		public void closeProgressDlg() {
			// Posted, so it runs after any showProgressDlg posted earlier from the same thread.
			mHandler.post(new Runnable() {
				public void run() {
		    		if (mProgressDialog != null && mProgressDialog.isShowing()) {
		    			mProgressDialog.dismiss();
		    		}
		    	}
		    });	
		}
		
	    
	    /**
	     * Handler message codes sent from the upload callback in uploadAndRUrl and handled in
	     * handleMessage below.
	     */
	    private static final int FACEBOOK = 16391;
		private static final int TWITTER = 16392;
		private static final int WechatFG = 16389;


		
		/**
		 * handleMessage
		 * */
		protected void handleMessage(android.os.Message msg) {
			// Runs after an upload has set mGifUrl. WechatFG repeats the cached-URL branch of
			// sendToWechatFG, FACEBOOK and TWITTER open the share dialog, and any other code goes
			// to the base class.
			switch (msg.what) {
			case WechatFG:// WECHAT friendgroup share
				
				if (mGifUrl != null && mGifUrl!="" && mBmpThunmb != null ) {
					Log.d("mBmpThunmb.getWidth,mBmpThunmb.getHeight",mBmpThunmb.getWidth()+" "+mBmpThunmb.getHeight()+" "+(mBmpThunmb.getRowBytes()*mBmpThunmb.getHeight()));
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                mBmpThunmb.compress(Bitmap.CompressFormat.PNG,100,baos);
                	mShareutil.snsUploadWebPageWechatFG(this,mGifUrl,baos.toByteArray(),false,null);
	                mIsClickState = false;
	                try {
	                    baos.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
				break;

             case FACEBOOK:
             	if (mGifUrl != null&&mGifUrl!="") {
             		showShareDlg();
				}
             	break;
             	
             case TWITTER:
              	if (mGifUrl != null&&mGifUrl!="") {
              		showShareDlg();
 				}
              	break;
				
			default:
				super.handleMessage(msg);
				break;
			}
		}
		
		private void startGifView(){
			if(mFilePath!=null){
				// Two streams are opened on the same file. The first is decoded and closed, and
				// the second is handed to the GifView for playback.
				InputStream is = null;
				InputStream is2 = null;
		        try {
		            is = new FileInputStream(mFilePath);
		            is2 = new FileInputStream(mFilePath);
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		        }
		        BitmapFactory.decodeStream(is);
		        try {
		            is.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
				mIsPreviewFromGallery = true;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGifView.getLayoutParams();
				// The preview is a fixed 207 dp square converted with DensityUtil. On a screen
				// with density 2 that is 414 px per side.
				layoutParams.width = DensityUtil.dip2px(this, 207);
				layoutParams.height = DensityUtil.dip2px(this, 207);
				mGifView.setLayoutParams(layoutParams); 
				mGifView.setGifImageType(GifView.GifImageType.COVER);
				mGifView.setShowDimension(DensityUtil.dip2px(this, 207), DensityUtil.dip2px(this, 207));
				mGifView.setVisibility(View.VISIBLE);
				mGifView.setGifImage(is2);
			}
			
		}
		/**
		 * 登陆qq
		 * */
		private void loginQQ() {
			// A successful login saves the session through Util, applies it to mTencent and opens
			// the share dialog. An error or cancel unlocks the grid and closes the progress
			// dialog.
			mTencent.login(this, "all", new IUiListener() {
				@Override
				public void onError(UiError error) {
					mIsClickState = false;
					closeProgressDlg();
				}
				
				@Override
				public void onCancel() {
					mIsClickState = false;
					closeProgressDlg();
				}
				
				@Override
				public void onComplete(Object response) {
					try {
						JSONObject response2 = (JSONObject)response;
						String access_token = response2.getString("access_token");
					    String opinid = response2.getString("openid");
					    String expires = response2.getString("expires_in");
					    Util.saveSessionQQ(mConfig.appContext, access_token, opinid, expires);
					    mTencent.setAccessToken(access_token, expires);
					    mTencent.setOpenId(opinid);
					    mIsQQfirstLogin = true;
					    showShareDlg();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		/**
		 * Result listener of the Tencent Weibo post
		 */
		private class TQQApiListener extends BaseUIListener {

			private String mScope = "all";
			private Boolean mNeedReAuth = false;
			private Activity mActivity;

			public TQQApiListener(String scope, boolean needReAuth, Activity activity) {
				super(activity);
				mScope = scope;
				mNeedReAuth = needReAuth;
				mActivity = activity;
			}

			/**
			 * Records the new post's id when data.id is present, then dispatches on ret. A ret of
			 * 0 shows success, ret 4 with errcode 10 shows public_too_fast, ret 6 shows
			 * tcweibo_notopened, and any other code is logged before the dialog is dismissed and
			 * the failure toast shown.
			 */
			public void onComplete(Object response) {
				final Activity activity = PreShareActivity.this;
				try {
					int ret = ((JSONObject) response).getInt("ret");
					if (((JSONObject) response).has("data")) {
						JSONObject data = ((JSONObject) response).getJSONObject("data");
						if (data.has("id")) {
							mLastAddTweetId = data.getString("id");
						}
					}
					if (ret == 0) {
						showShareComplete();
					} else if (ret == 100030) {
						// Re-authorisation runs on the UI thread with the scope given to the
						// constructor.
						if (mNeedReAuth) {
							Runnable r = new Runnable() {
								public void run() {
									mQQAuth.reAuth(activity, mScope, new BaseUIListener(PreShareActivity.this));
								}
							};
							PreShareActivity.this.runOnUiThread(r);
						}
					} else {
						int errcode = ((JSONObject) response).getInt("errcode");
						if (ret == 4 && errcode == 10) {
							showPublicFastAlert();
						}else if (ret == 6) {
							showToast(R.string.tcweibo_notopened); 
						} else {
							String msg = ((JSONObject) response).getString("msg");
							Log.d("QQWeiBo", "ret="+ret+" errorcode="+errcode+" "+msg);
							dimissShareDlg();
							showShareFailed();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		
		@Override
		public void finish() {
			super.finish();
			// The decoder is freed only when startGifView has set up a preview.
			if (mGifView!=null&&mIsPreviewFromGallery) {
				mGifView.gifDecoder.free();
				mIsPreviewFromGallery = false;
			}
		}
		
		//声明定时器  
		private Timer mTimer = new Timer(true);  
			//声明定时器任务   
		private TimerTask task = new TimerTask() {  
		    // Runs once, 7 s after each upload starts, from the one-shot task uploadAndRUrl
		    // schedules. It only shows the timeout message if no share URL has arrived by then.
		    @Override  
		    public void run() {
		    	if (mGifUrl == null) {
					closeProgressDlg();
					showToast(R.string.req_timeout);
				}
		    	task.cancel();
		    }
		};  
		
		
		
    /**
     * Listener for the faceWarp event call made with the Sina share. Every handler is empty, so
     * its results have no effect on the UI.
     */
    private RequestListener mAttListener = new RequestListener() {
		
		@Override
		public void onIOException(IOException e) {
		}
		
		@Override
		public void onError(WeiboException e) {
		}
		
		@Override
		public void onComplete4binary(ByteArrayOutputStream arg0) {
		}
		
		@Override
		public void onComplete(String arg0) {
		}
	};

	
	/**
	 * Listener of ShareSDK platforms
	 * */
	private PlatformActionListener platformlisten = new PlatformActionListener() {

		// A Twitter error while mShareStatus is set shows the same-status message and resets the
		// flag. Any other error is logged and the progress dialog replaced by the failure toast.
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			if (Twitter.NAME.equalsIgnoreCase(platform.getName())&&mShareStatus) {
				mShareStatus = false;
				showShareFailedWithSameStatus();
			} else {
				Log.d(TAG, "onError "+platform.getName());
				t.printStackTrace();
				closeProgressDlg();
				showShareFailed();
			}
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Log.d(TAG, "onComplete "+platform.getName()+" action(format)="+Util.actionToString(action));
			closeProgressDlg();
			showShareComplete();
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			Log.d(TAG, "onCancel "+platform.getName());
		}
	};
	
	/**
	 * Listener of sinaSdk 
	 * */
	private RequestListener mListenSina = new RequestListener() {
		// Result of the Sina file upload. Each outcome closes the progress dialog and releases the
		// click lock before its toast.
		@Override
		public void onIOException(IOException arg0) {
			closeProgressDlg();
			mIsClickState = false;
			showShareFailed();
		}

		@Override
		public void onError(WeiboException error) {
			Log.d("errinshareAct", ""+error.getStatusCode());
			closeProgressDlg();
			mIsClickState = false;
			showShareFailed();
		}

		@Override
		public void onComplete(String arg0) {
			Log.d(TAG, "sina Upload gif OnComplete");
			closeProgressDlg();
			mIsClickState = false;
			
			showShareComplete();
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream arg0) {
			// Not parsing binary data
		}
	};
	
}
