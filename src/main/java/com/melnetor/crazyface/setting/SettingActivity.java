/*
 * Builds the settings screen: toggle rows for saving originals and sound, links to camera
 * settings, feedback, rating and version check, plus one feed ad image. onCreate wires each row
 * and restores its state from the shared mConfig object. Update checks flow from checkVersion
 * through checkUpdate's Umeng callback into showUpdateDialog and doUpdate, with the response
 * cached in mConfig.mUpdateResponeInfo. A feedback badge is driven by a "dev_reply" flag in
 * SharedPreferences. The ad is requested in onCreate, delivered to onReceiveAdvertise, and its
 * listener is removed in finish.
 */
package com.melnetor.crazyface.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.CircleImageView;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.UpdateAgent;
import com.melnetor.crazyface.editor.DMOnClickListener;
import com.melnetor.util.ManifestUtil;
import com.melnetor.util.ToastUtil;
import com.melnetor.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xxc.utils.comm.IADWalkListener;
import com.xxc.utils.comm.ZXFAD;
import com.xxc.utils.comm.feeds.ZXFFeeds;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingActivity extends BaseActivity implements IADWalkListener
{

	/**
	 * Assigned here but not read anywhere in this class.
	 */
	private UpdateAgent mUpdateAgent = null;
	private ImageView mSaveImage = null;
	private ImageView mSoundImage = null;
	private RelativeLayout frontCameraLayout;
	/**
	 * Made visible when a cached or freshly fetched update response has hasUpdate set;
	 * checkVersion reads this visibility to decide whether to show the dialog at once.
	 */
	private ImageView checkImage; // 有更新时的提示
	/**
	 * Shown when the "dev_reply" preference is true or a sync returns developer replies; hidden
	 * again when the feedback screen is opened.
	 */
	private ImageView fbCheckImage; // 有新的反馈时的提示

	/**
	 * SharedPreferences file that holds the "dev_reply" flag shared by onCreate and the help row's
	 * click handler.
	 */
	private static final String PREFERENCE_NAME = "umeng_fb";
	private SharedPreferences preference;
	/**
	 * Single editor reused by the sync callback and the help click, each of which commits straight
	 * after its put.
	 */
	private SharedPreferences.Editor editor;
	private FeedbackAgent agent;
	private CircleImageView mYoudaoImageView;
	/**
	 * Kept so finish can unregister this activity as its ad listener; stays null when no ad was
	 * requested.
	 */
	private ZXFFeeds feeds;
	/**
	 * Sent as the "mid" parameter of the feed request.
	 */
	private static final String AdID = "YOUR_AD_MID";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 添加 自动更新代码　在onCreate方法中
		UmengUpdateAgent.update(this);
		
		Configuration cfg=mConfig.appContext.getResources().getConfiguration();
		setContentView(R.layout.main_setting);

		// Locale.ENGLISH has no country, so a locale such as en_US does not equal it and these two
		// texts are hidden as well.
		if(!cfg.locale.equals(Locale.ENGLISH)){
			findViewById(R.id.weibo_txt).setVisibility(View.GONE);
			findViewById(R.id.weixin_txt).setVisibility(View.GONE);			
		}
		// goback
		findViewById(R.id.setting_back).setOnClickListener(new DMOnClickListener(this)
		{
			@Override
			public void mHonClick(View v)
			{
				finish();
			}
		});
		// gotocamera
		findViewById(R.id.after_camera_rl).setOnClickListener(new DMOnClickListener(this)
		{
			@Override
			public void mHonClick(View v)
			{
				Intent itent = new Intent(SettingActivity.this, SettingCameraActivity.class);
				itent.putExtra("camera_front", false);
				startActivity(itent);
			}
		});
		// 帮助与反馈
		findViewById(R.id.help_rl).setOnClickListener(new DMOnClickListener(this)
		{
			@Override
			public void mHonClick(View v)
			{
				if (mConfig.isNetTip())
				{
					if (isNetworkAvailable(SettingActivity.this))
					{
						// Clears the flag before opening feedback so the badge does not come back
						// on the next onCreate unless a new sync sees replies.
						editor.putBoolean("dev_reply",false);
						editor.commit();
						FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
						agent.startFeedbackActivity();
						fbCheckImage.setVisibility(View.GONE);
					}
					else
					{
						ToastUtil.showToast(SettingActivity.this, Toast.LENGTH_SHORT, R.string.common_network_error);						
					}
				}
				else
				{
					// Runs only when mConfig.isNetTip() is false.
					showNetTipDialog(4);
				}
			}
		});
		// 是否要保存原图
		findViewById(R.id.save_pic_rl).setOnClickListener(new DMOnClickListener(this)
		{
			@Override
			public void mHonClick(View v)
			{
				// The icon and the stored flag change together, so the icon set at the end of
				// onCreate always matches the stored value.
				if (mConfig.isSaveOriginalOn())
				{
					mSaveImage.setImageResource(R.drawable.switch_off);
					mConfig.setSaveOriginalOn(false);
				}
				else
				{
					mSaveImage.setImageResource(R.drawable.switch_on);
					mConfig.setSaveOriginalOn(true);
				}

			}
		});
		findViewById(R.id.switch_sound_rl).setOnClickListener(new DMOnClickListener(this)
		{
			@Override
			public void mHonClick(View v)
			{
				if (mConfig.isSoundOn())
				{
					mSoundImage.setImageResource(R.drawable.switch_off);
					mConfig.setSoundOn(false);
				}
				else
				{
					mSoundImage.setImageResource(R.drawable.switch_on);
					mConfig.setSoundOn(true);
				}
			}
		});
		mSaveImage = (ImageView) findViewById(R.id.save_open);
		mSoundImage = (ImageView) findViewById(R.id.sound_open);
		frontCameraLayout = (RelativeLayout) findViewById(R.id.front_camera_rl);

		frontCameraLayout.setOnClickListener(new DMOnClickListener(this)
		{
			@Override
			public void mHonClick(View v)
			{
				Intent intent = new Intent(SettingActivity.this, SettingCameraActivity.class);
				intent.putExtra("camera_front", true);
				startActivity(intent);
			}
		});

		// The front camera row only makes sense when the device has a second camera, so it is
		// hidden on single-camera devices.
		if (Camera.getNumberOfCameras() > 1)
		{
			frontCameraLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			frontCameraLayout.setVisibility(View.GONE);
		}

		findViewById(R.id.check_rl)
		.setOnClickListener(
				new DMOnClickListener(this) {
					@Override
					public void mHonClick(View v) {
						// 检查更新条目
						checkVersion();
					}
				});

		checkImage = (ImageView) findViewById(R.id.opter_save_image);
		checkImage.setVisibility(View.GONE);
		fbCheckImage = (ImageView) findViewById(R.id.opter_fb_image);
		preference = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
		editor = preference.edit();
		// When the flag is already true the badge is shown without syncing; a sync is attempted
		// only when it is false and a network is connected.
		Boolean bDevReply=preference.getBoolean("dev_reply", false);

		if(bDevReply){
			fbCheckImage.setVisibility(View.VISIBLE);
		}
		else {
			fbCheckImage.setVisibility(View.GONE);

			if(isNetworkAvailable(this)){
				agent = new FeedbackAgent(this);
				agent.getDefaultConversation().sync(new Conversation.SyncListener() {
					@Override
					public void onReceiveDevReply(List<DevReply> devReplies) {
						// Only a non-null, non-empty list of developer replies sets the badge and
						// persists the flag for later launches.
						if(!(devReplies == null) && !devReplies.isEmpty()){
							fbCheckImage.setVisibility(View.VISIBLE);
							editor.putBoolean("dev_reply", true);
							editor.commit();
						}
					}

					@Override
					public void onSendUserReply(List<Reply> userReplies) {
					}
				});
			}
		}

		TextView versionTxt = (TextView) findViewById(R.id.version_txt);
		versionTxt.setText(getString(R.string.update_version) + ManifestUtil.getVersionName(this));

		// Restores the badge from a response cached in mConfig by an earlier check, so no request
		// is needed to show it.
		if (mConfig.mUpdateResponeInfo != null && mConfig.mUpdateResponeInfo.hasUpdate)
		{
			checkImage.setVisibility(View.VISIBLE);
		}

		if (mConfig.isSaveOriginalOn())
		{
			mSaveImage.setImageResource(R.drawable.switch_on);
		}
		else
		{
			mSaveImage.setImageResource(R.drawable.switch_off);
		}
		
		if (mConfig.isSoundOn())
		{
			mSoundImage.setImageResource(R.drawable.switch_on);
		}
		else
		{
			mSoundImage.setImageResource(R.drawable.switch_off);
		}
		
		findViewById(R.id.love_rl)
		.setOnClickListener(
				new DMOnClickListener(this) {
					@Override
					public void mHonClick(View v) {
						// Continues only if Util.checkNetworkShowAlert returns true; a missing
						// app-store app surfaces as ActivityNotFoundException and becomes a toast.
						if(Util.checkNetworkShowAlert(SettingActivity.this)){
							try{
							  Util.showLikeAppDialog(SettingActivity.this, true);
							}catch(ActivityNotFoundException e){
								ToastUtil.showShortToast(SettingActivity.this, R.string.text_not_installed_market_app);
							}
						}
						
					}
				});
		
		mYoudaoImageView = (CircleImageView)findViewById(R.id.setting_youdao_btn);
		// The ad is requested only with a connected network and the online config value "ad2018"
		// equal to "on"; otherwise the ad view keeps its layout state.
		if (isNetworkAvailable(this) && MobclickAgent.getConfigParams(this, "ad2018").equals("on")) { 
			initXingZheAdsView(); 
		}
	}

	private void initXingZheAdsView() { 
		 // The same map is given both to the constructor and to requestFeeds; results arrive later
		 // in onReceiveAdvertise.
		 Map<String,Object> params = new HashMap<String, Object>(); 
		 params.put("mid", AdID); 
		 feeds = new ZXFFeeds(params);
		 feeds.registAdListener(this);
		 feeds.requestFeeds(params);
	}

	/**
	 * Scans every network the ConnectivityManager reports and returns true at the first one in
	 * CONNECTED state; a null manager, a null array or no connected entry all give false.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private void checkVersion() {
			// A visible badge means a response with an update is already cached, so the dialog is
			// shown straight from it instead of asking the server again.
			if (checkImage.getVisibility() == View.VISIBLE)
			{
				showUpdateDialog();
			}
			else
			{
				checkUpdate();
			}
	}

	/**
	 * Starts an Umeng update check and routes its result through the listener: status 0 with a
	 * non-null response caches it in mConfig, then either marks the badge and opens the dialog or
	 * shows update_info_1; every other outcome shows the same toast.
	 */
	public void checkUpdate() {
		UmengUpdateAgent.update(this);
		// 非Wi-Fi网络下也检查更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);

		// 回调接口
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
			{
				if (updateStatus == 0 && updateInfo != null)
				{
					mConfig.mUpdateResponeInfo = updateInfo;
					if (mConfig.mUpdateResponeInfo != null)
					{
						if (mConfig.mUpdateResponeInfo.hasUpdate)
						{

							checkImage.setVisibility(View.VISIBLE);
							showUpdateDialog();
						}
						else
						{
							ToastUtil.showShortToast(mConfig.appContext,
									R.string.update_info_1);
						}
					}
					else
					{
						ToastUtil.showShortToast(mConfig.appContext, R.string.update_info_1);
					}

				}
				else
				{
					ToastUtil.showShortToast(mConfig.appContext, R.string.update_info_1);
				}
			}
		});

	}

	private Dialog mUpdateDialog;

	private void showNetTipDialog(int style)
	{
	}

	private void showUpdateDialog() // 直接提示更新信息
	{
		// A new dialog is built only when none exists or the last one is no longer showing, so
		// repeated taps do not stack dialogs.
		if (mUpdateDialog == null || !mUpdateDialog.isShowing())
		{
			mUpdateDialog = new Dialog(this, R.style.Theme_dialog);
			mUpdateDialog.setContentView(R.layout.dialog_update);
			TextView nameTxt = (TextView) mUpdateDialog.findViewById(R.id.update_version);
			nameTxt.setText(this.mConfig.mUpdateResponeInfo.version);
			// The full package size is used unless the response is a delta, in which case the
			// patch size is shown instead.
			int size = Integer.valueOf(this.mConfig.mUpdateResponeInfo.target_size);
			if (mConfig.mUpdateResponeInfo.delta)
			{
				size = Integer.valueOf(this.mConfig.mUpdateResponeInfo.size);
			}
			// Bytes are converted to megabytes with two decimals, e.g. 3145728 / 1024 / 1024 =
			// 3.0, formatted by "##0.00" as "3.00" and shown as "3.00MB".
			float sizeM = size / 1024.0F / 1024.0F;
			DecimalFormat fnum = new DecimalFormat("##0.00");
			String sizeStr = fnum.format(sizeM);
			nameTxt = (TextView) mUpdateDialog.findViewById(R.id.update_size);
			nameTxt.setText(sizeStr + "MB");

			nameTxt = (TextView) mUpdateDialog.findViewById(R.id.update_exitor);
			nameTxt.setText(this.mConfig.mUpdateResponeInfo.updateLog);

			mUpdateDialog.findViewById(R.id.cancel_image).setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							closeDialog(mUpdateDialog);
						}
					});
			mUpdateDialog.findViewById(R.id.dialog_rightbutton).setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							closeDialog(mUpdateDialog);
							doUpdate();
						}
					});
			// Touching outside does not dismiss, so the dialog closes only through the cancel
			// image or the update button.
			mUpdateDialog.setCanceledOnTouchOutside(false);
			mUpdateDialog.show();
		}
	}

	private void closeDialog(Dialog dialog)
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	private void doUpdate()
	{
		// Re-checks connectivity because time may have passed since the response was cached; the
		// download uses that cached response.
		if (Util.isNetworkAvailable(mConfig.appContext))
		{
			UmengUpdateAgent.startDownload(this, this.mConfig.mUpdateResponeInfo);
		}
		else
		{
			ToastUtil.showShortToast(this, R.string.common_network_error);
		}
	}

	@Override
	public void finish() {
		// Unregisters this activity from the feed object and drops the reference before the
		// activity finishes.
		if (feeds != null) {
			feeds.removeAdListener(this);
			feeds = null;
		}
		super.finish();
	}

	@Override
	public void onReceiveAdvertise(String reason, final List<ZXFAD> zxfads) {
		runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				if (null != zxfads && zxfads.size() > 0) {
					if (null != zxfads.get(0) && !TextUtils.isEmpty(zxfads.get(0).getImageUrl())) {
						Log.e("AdFeeds", "===setting==Success=====");  
						final ZXFAD zxfad = zxfads.get(0);
						Log.e("AdFeeds", "setting uril========" +zxfad.getImageUrl());  
						// Skips the Glide load when the activity has already been destroyed by the
						// time the runnable executes.
						if(!isDestroyed()){
							Glide.with(SettingActivity.this)
							.load(zxfad.getImageUrl())
							.listener(new RequestListener<String, GlideDrawable>() {
								@Override
								public boolean onException(Exception e, String model,
										Target<GlideDrawable> target,
										boolean isFirstResource) {
									// A failed image load hides the ad view; returning false lets
									// Glide go on with its default failure handling.
									mYoudaoImageView.setVisibility(View.GONE);
									return false;
								}
								@Override
								public boolean onResourceReady(
										GlideDrawable resource, String model,
										Target<GlideDrawable> target,
										boolean isFromMemoryCache,
										boolean isFirstResource) {
									// Exposure is reported only once the image is ready, just
									// before the view becomes visible.
									zxfad.exposureAdOpen(mYoudaoImageView);
									mYoudaoImageView.setVisibility(View.VISIBLE);
									
									mYoudaoImageView.setOnTouchListener(new View.OnTouchListener() {
										// 按下和抬起的坐标，跨事件保留
										private final Point[] points = new Point[2];
										
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											// A DOWN stores the press point and the matching UP
											// stores the release point, then hands both to the
											// ad's onClick; returning true consumes every touch on
											// the view.
											int action = event.getAction();
											if (action == MotionEvent.ACTION_DOWN) {
												points[0] = new Point((int)event.getX(), (int)event.getY());
											}else if (action == MotionEvent.ACTION_UP) {
												points[1] = new Point((int)event.getX(), (int)event.getY());
												zxfad.onClick(points);
											}
											return true;
										}
									});
									
									return false;
								}
							}).into(mYoudaoImageView)
							;
						}
					} else {
						Log.e("AdFeeds", "==setting==Fail=======");  
						mYoudaoImageView.setVisibility(View.GONE);
					}
				} else {    
					Log.e("AdFeeds", "==setting==Fail=======");  
					mYoudaoImageView.setVisibility(View.GONE);
				}
				
			}
		});
		
	}
}
