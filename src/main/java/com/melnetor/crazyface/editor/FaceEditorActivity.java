/*
 * Hosts the face editor: it swaps between editor pages, builds the default avatar from the camera
 * photo, and hands the result on to the filter screen. onCreate shows the shared background page
 * and loads that page's data, from cache or on a worker thread. A background job then clones the
 * photo's face onto a template chosen by gender and fills the shared Composer with default chin,
 * hair, background, glasses and text. handleMessage swaps pages with leave and enter animations,
 * and message 12290 records the chosen parts and opens FilterActivity once the Composer is done
 * loading. When the filter screen returns OK, the editor either goes back to the camera or reloads
 * the shared image for face point editing; in both cases finish tears down the shared singletons.
 */
package com.melnetor.crazyface.editor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.melnetor.ad.gdt.AdUtils;
import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.CameraActivity;
import com.melnetor.crazyface.CrazyFaceEngine;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.TemplateBg;
import com.melnetor.crazyface.composer.TemplateChin;
import com.melnetor.crazyface.composer.TemplateFace;
import com.melnetor.crazyface.composer.TemplateGlasses;
import com.melnetor.crazyface.composer.TemplateHair;
import com.melnetor.crazyface.composer.TemplateText;
import com.melnetor.crazyface.composer.WidgetCtrlTransList;
import com.melnetor.crazyface.facepoint.FacePointActivity;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.crazyface.store.ResourceDownloadService;
import com.melnetor.util.BitmapUtil;
import com.melnetor.util.LogUtil;
import com.melnetor.util.Util;

import java.util.HashMap;

import taltator.TaltaTorManager;

/**
 * Implements OnCloneListener so the engine reports the end of a face clone through onCloneFinish.
 */
public class FaceEditorActivity extends BaseActivity implements CrazyFaceEngine.OnCloneListener {
	private static final int CALLER_FACEEDITOR_ACTIVITY = 1;
	/**
	 * Set in onCreate and cleared in finish, so it is null whenever no editor instance is running.
	 */
	public static FaceEditorActivity INSTANCE = null;
	/**
	 * The page now on screen; handleMessage replaces it, and ad callbacks and redraws always reach
	 * whichever page it holds at that moment.
	 */
	public EditorViewBase mEditorView = null;
	/**
	 * Kept for the whole activity so message 2 can return to the same background page without
	 * rebuilding it.
	 */
	public EditorViewBackGround mEditBackGround;
	private CrazyFaceEngine mEngine = null;
	private Uri mSavedUri = null;
	private boolean mIsChin;
	/**
	 * Starts at 0 for each activity instance, so the page_in event in onCreate fires once per
	 * instance.
	 */
	private int mPageTime;
	
	private TaltaTorManager advertiseManager = TaltaTorManager.getInstance();
    /**
     * Results are forwarded to mEditorView as it is when the callback arrives, which may be a
     * different page from the one that asked.
     */
    private TaltaTorManager.requestOneAdvertiseListener advertiseListener = new TaltaTorManager.requestOneAdvertiseListener() {
		@Override
		public void onAdvertiseGetSucceed(int viewId, Bitmap resource, String url, String clickUrl) {
			mEditorView.onAdvertiseGetSucceed(resource);
		}
		@Override
		public void onAdvertiseGetFailed(int viewId) {
			mEditorView.onAdvertiseGetFailed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		if(mEditBackGround == null){
			mEditBackGround = new EditorViewBackGround(this);
		}
		// The background page is always the first page shown.
		mEditorView = mEditBackGround;
		setContentView(mEditorView);
		
		// Gives the page this activity's handler, so the page's actions come back into
		// handleMessage.
		mEditorView.setHandler(mHandler);
		mEditorView.mActivity = this;
		mEngine = CrazyFaceEngine.getInstance();
		mEngine.setOnCloneListener(this);
		// A cache hit marks the page online at once; on a miss, load() runs off the main thread
		// and message 3 rebuilds the list when it ends.
		if(mEditBackGround.mDataSource.loadCache()){
			mEditBackGround.isOnline = true;
		} else {
			new Thread(new Runnable(){
				public void run() {
					mEditBackGround.isOnline = mEditBackGround.mDataSource.load();
					// 3: refresh the background list once the data source is loaded
					mHandler.sendEmptyMessage(3);
				}
			}).start();
		}
		// Fills the list with whatever data is present now; message 3 calls this again after a
		// slow load.
		mEditBackGround.initApaterView();
		Util.startBackgroundJob(this, "", "", new Runnable() {
			@Override
			public void run() {
				// The camera bitmap is recycled once process has used it; process returns the
				// template image, and that value is ignored here.
				Bitmap bmp = mConfig.getmCamerBitmap();
				if (bmp != null) {
					process(bmp);
					bmp.recycle();
				} else {
					// 4098 has no case in handleMessage, so it goes to the base class through the
					// default branch.
					mHandler.sendEmptyMessage(4098);
				}
				// postInvalidate is used because this runnable runs as a background job, not on
				// the UI thread.
				mEditorView.postInvalidate();
			}
		}, this.mHandler);
		if(mPageTime<1)
		{
			mPageTime++;
			HashMap<String,String> args = new HashMap<String,String>();
			args.put("page_in", "edit_page_p");
			StatApi.onEvent(mConfig.appContext,"page_event",args);
		}
        // Page ads are set up first, then the ad manager registers the listener that delivers
        // later editor ad results.
        mEditBackGround.initAds();
        advertiseManager.initEditorAdMap(this, advertiseListener);
	}
	/**
	 * Only viewId and the view reach the ad manager.
	 */
	public void requestForAdvertise(int adChl, int viewId,ImageView view) {
		advertiseManager.requestForEditorAdvertise(viewId,view);
	}
	public void handleAdvertiseClick(int viewId,Point[] mStart) {
		advertiseManager.handleAdvertiseClick(this,viewId,mStart);
	}
	public View getContentView() {
		return mEditorView;
	}

	/**
	 * The base finish runs first, then the shared Composer, ad manager, widget list and download
	 * tasks are torn down, and the shared camera bitmap is recycled.
	 */
	public void finish() {
		super.finish();
		Composer.destoryInstance();
		INSTANCE = null;
		advertiseManager.destory();
		WidgetCtrlTransList.destroyInstance();
		ResourceDownloadService.getInstance().clearDownloadTask();
		ResourceDownloadService.getInstance().clearOnDownladListener();
		if (mConfig.getmCamerBitmap() != null)
			mConfig.getmCamerBitmap().recycle();
	}

	@Override
	public void onCloneFinish(int result, Bitmap bmp, Bitmap facePixel) {
		if (facePixel != null)
			facePixel.recycle();
		mEditorView.postInvalidate();
	}

	public Bitmap process(Bitmap img) {
		LogUtil.startLogTime("process");
		String facePath = null;
		// The gender picks the template folder: male, female or the boy-girl folder.
		if (mConfig.getGender() == AppConfig.GENDER_BOY) {
			facePath = "dstmale/face";
		} else if (mConfig.getGender() == AppConfig.GENDER_GIRL)
			facePath = "dstfemale/face";
		else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL)
			facePath = "dstbadygirl/face";
		TemplateFace tmp = new TemplateFace("/" + facePath);
		Bitmap mod = tmp.getImage();
		mIsChin = getIntent().getBooleanExtra("face_chin", false);
		// Face points come from the "face_new_point" extra. The clone flag is 1 only for girls and
		// 0 for boys and boy-girl. If no face loads, 4100 is sent with the no-face string id in
		// arg1.
		if (mEngine.loadImage(img, getIntent().getLongArrayExtra("face_new_point")))
			mEngine.avatarCloneGenger(mod, tmp.getFaceRect(), tmp.getFaceFeats(), mConfig.getGender() == AppConfig.GENDER_GIRL ? 1 : 0);
		else 
			Message.obtain(mHandler, 4100, R.string.err_noface, 0).sendToTarget();
		
		LogUtil.stopLogTime("process");
		// The Composer gets the template face and the default parts even when face loading failed.
		Composer c = Composer.getInstance();
		c.setFace(mod, tmp.getFaceRect(), tmp.getFaceFeats(), tmp.getSampleSize());
		TemplateBg bg;
		TemplateHair hair = null;
		TemplateChin chin = null;
		String chinPath = null;
		String pathBg = null;
		int hairStyle = 0;
		// Every gender branch passes chin style -1 and takes entry 0 of its index tables.
		int chinStyle = -1;

		if (mConfig.getGender() == AppConfig.GENDER_BOY) {
			chinPath = "dstmale/chin/" + EditorMaleIndex.getPath(EditorMaleIndex.CHIN_TAB)[0];
			// The hair style comes from the engine with argument 0 for boys and boy-girl, and 1
			// for girls.
			hairStyle = mEngine.getHairStyle(0);
			hair = TemplateHair.createInstane(hairStyle, 0);
			chinStyle = -1;
			chin = TemplateChin.createInstane(chinStyle, 0);
			pathBg = "dstmale/bg/base/" + EditorMaleIndex.getPath(EditorMaleIndex.BG_BASE_TAB)[0];
			// Action mode swaps the base background for the first action background; only the boy
			// and girl branches have this switch.
			if (mConfig.isAction360()) {
				pathBg = "dstmale/bg/action/" + EditorMaleIndex.getPath(EditorMaleIndex.BG_ACTION_TAB)[0];
			}
		} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
			chinPath = "dstfemale/chin/" + EditorFemaleIndex.getPath(EditorFemaleIndex.CHIN_TAB)[0];
			hairStyle = mEngine.getHairStyle(1);
			hair = TemplateHair.createInstane(hairStyle, 1);
			chinStyle = -1;
			chin = TemplateChin.createInstane(chinStyle, 1);
			pathBg = "dstfemale/bg/base/" + EditorFemaleIndex.getPath(EditorFemaleIndex.BG_BASE_TAB)[0];
			if (mConfig.isAction360()) {
				pathBg = "dstfemale/bg/action/" + EditorFemaleIndex.getPath(EditorFemaleIndex.BG_ACTION_TAB)[0];
			}
		} else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
			chinPath = "dstbadygirl/chin/" + EditorBadyGirlIndex.getPath(EditorBadyGirlIndex.CHIN_TAB)[0];
			hairStyle = mEngine.getHairStyle(0);
			hair = TemplateHair.createInstane(hairStyle, 0);
			chinStyle = -1;
			chin = TemplateChin.createInstane(chinStyle, 0);
			pathBg = "dstbadygirl/bg/base/" + EditorBadyGirlIndex.getPath(EditorBadyGirlIndex.BG_BASE_TAB)[0];
		}
		// chin and hair stay null if the gender matches none of the three branches.
		c.setChin(chin);
		c.setHair(hair);

		bg = new TemplateBg("/" + pathBg);
		c.setBg(bg);
		// Glasses and text bubble come from the general folder, which all genders share.
		TemplateGlasses glasses = new TemplateGlasses("/"
				+ "dstgeneral/glasses/" + EditorGeneralIndex.getPath(EditorGeneralIndex.GLASSES_TAB)[0]);
		c.setGlasses(glasses);

		TemplateText mTemplateText = new TemplateText("/" + "dstgeneral/text/"
				+ EditorGeneralIndex.getPath(EditorGeneralIndex.BASE_TXT_TAB)[0]);
		c.setTextBubble(mTemplateText);
		return mod;
	}

	protected void handleMessage(Message msg) {
		// The old page is captured before the switch so its leave animation still runs after
		// mEditorView is replaced.
		EditorViewBase lastView = mEditorView;
		// Messages that switch the editor page fall through to the page transition below
		switch (msg.what) {
		case 0:
			// Returns early when already on this page, so no transition plays.
			if (!(mEditorView instanceof EditorViewMain)) {
				mEditorView = new EditorViewMain(this);
			} else {
				return;
			}
			break;
		case 2:
			if (!(mEditorView instanceof EditorViewBackGround)) {
				mEditorView = mEditBackGround;
			} else {
				return;
			}
			break;
		// Leaves mEditorView unchanged, so the transition below replays the leave and enter
		// animations on the same page.
		case 4:
			
			break;
		case 3:
			// Only refreshes the list; the page stays as it is, with no transition.
			if (mEditorView instanceof EditorViewBackGround) {
				mEditBackGround.initApaterView();
			}
			return;
		// Page unchanged; the selections are recorded each time, but the filter screen opens only
		// when the Composer's load status is done.
		case 12290:
			Composer composer = Composer.getInstance();
			confirmUmengData(composer);
			if(composer.getLoadStatus() == Composer.LoadStatus.done){
				jumpToFilter();
			}
			break;
		case 12294:
			// On the background page this asks whether to leave the editor. On any other page it
			// builds a new background page rather than reusing mEditBackGround.
			if (mEditorView instanceof EditorViewBackGround) {
				showBackEditor();
				return;
			} else {
				mEditorView = new EditorViewBackGround(this);
			}
			break;
		case 6:
			if (mEditorView instanceof EditorViewCollocation) {
				return;
			} else {
				mEditorView = new EditorViewCollocation(this);
			}
			break;
		default:
			super.handleMessage(msg);
			return;
		}
		// Ads start 800 ms after the switch. mEditorView is read when the runnable runs, so a
		// quicker second switch gets the ads instead.
		mHandler.postDelayed(new Runnable(){
			public void run() {
				mEditorView.initAds();
			}
		}, 800);
		mEditorView.setHandler(mHandler);
		// The new page is set as content when the old page's leave animation starts, not when it
		// ends. The swap is posted so it runs after the callback returns.
		lastView.startLeaveAnimation(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setContentView(mEditorView);
						mEditorView.startEnterAnimation(null);
					}
				});
			}
		});
	}
	
	/**
	 * For each gender it sends one event each for chin, hair, glasses and text, using their
	 * toString. It then sends one background event chosen by substring, in order: "base" or
	 * "football" first, then "sb", then "avatar". The boy-girl branch has no avatar case. Example:
	 * a boy whose background name contains both "football" and "sb" is counted only as a nanshen
	 * type.
	 */
	private void confirmUmengData(Composer composer){
		if (mConfig.getGender() == AppConfig.GENDER_BOY){
			HashMap<String,String> argsChin = new HashMap<String,String>();
			argsChin.put("1_nan_chin_p", composer.getChin().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_nan_chin_event",argsChin);
			
			HashMap<String,String> argsHair = new HashMap<String,String>();
			argsHair.put("1_nan_hair_p", composer.getHair().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_nan_hair_event",argsHair);
			
			HashMap<String,String> argsGlass = new HashMap<String,String>();
			argsGlass.put("1_nan_glass_p", composer.getGlasses().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_nan_glass_event",argsGlass);
			
			HashMap<String,String> argsWord = new HashMap<String,String>();
			argsWord.put("1_nan_word_p", composer.getTextBubble().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_nan_word_event",argsWord);
			String name = composer.getBg().toString();
			if(name.contains("base")||name.contains("football")){
				HashMap<String,String> argsBase = new HashMap<String,String>();
				argsBase.put("1_nanshen_p", name);
				StatApi.onEvent(mConfig.appContext,"confirm_nanshen_type_event",argsBase);
			}else if(name.contains("sb")){
				HashMap<String,String> argsErHuo = new HashMap<String,String>();
				argsErHuo.put("1_erhuo_p", name);
				StatApi.onEvent(mConfig.appContext,"confirm_erhuo_type_event",argsErHuo);
			}else if(name.contains("avatar")){
				HashMap<String,String> argsTouxiang = new HashMap<String,String>();
				argsTouxiang.put("1_nan_touxiang_p", name);
				StatApi.onEvent(mConfig.appContext,"confirm_nanTouxiang_type_event",argsTouxiang);
			}
		}else if(mConfig.getGender() == AppConfig.GENDER_GIRL){
			HashMap<String,String> argsChin = new HashMap<String,String>();
			argsChin.put("1_nv_chin_p", composer.getChin().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_nv_chin_event",argsChin);
			
			HashMap<String,String> argsHair = new HashMap<String,String>();
			argsHair.put("1_nv_hair_p", composer.getHair().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_nv_hair_event",argsHair);
			
			HashMap<String,String> argsGlass = new HashMap<String,String>();
			argsGlass.put("1_nv_glass_p", composer.getGlasses().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_nv_glass_event",argsGlass);
			
			HashMap<String,String> argsWord = new HashMap<String,String>();
			argsWord.put("1_nv_word_p", composer.getTextBubble().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_nv_word_event",argsWord);
			String name = composer.getBg().toString();
			if(name.contains("base")||name.contains("football")){
				HashMap<String,String> argsBase = new HashMap<String,String>();
				argsBase.put("1_nvshen_p", name);
				StatApi.onEvent(mConfig.appContext,"confirm_nvshen_type_event",argsBase);
			}else if(name.contains("sb")){
				HashMap<String,String> argsErHuo = new HashMap<String,String>();
				argsErHuo.put("1_menmenda_p", name);
				StatApi.onEvent(mConfig.appContext,"confirm_menmenda_type_event",argsErHuo);
			}else if(name.contains("avatar")){
				HashMap<String,String> argsTouxiang = new HashMap<String,String>();
				argsTouxiang.put("1_nv_touxiang_p", name);
				StatApi.onEvent(mConfig.appContext,"confirm_nvTouxiang_type_event",argsTouxiang);
			}	
		}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
			HashMap<String,String> argsChin = new HashMap<String,String>();
			argsChin.put("1_badygirl_chin_p", composer.getChin().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_badygirl_chin_event",argsChin);
			
			HashMap<String,String> argsHair = new HashMap<String,String>();
			argsHair.put("1_badygirl_hair_p", composer.getHair().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_badygirl_hair_event",argsHair);
			
			HashMap<String,String> argsGlass = new HashMap<String,String>();
			argsGlass.put("1_badygirl_glass_p", composer.getGlasses().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_badygirl_glass_event",argsGlass);
			
			HashMap<String,String> argsWord = new HashMap<String,String>();
			argsWord.put("1_badygirl_word_p", composer.getTextBubble().toString());
			StatApi.onEvent(mConfig.appContext,"confirm_badygirl_word_event",argsWord);
			
			String name = composer.getBg().toString();
			if(name.contains("base")||name.contains("football")){
				HashMap<String,String> argsBase = new HashMap<String,String>();
				argsBase.put("1_niceboy_p", name);
				StatApi.onEvent(mConfig.appContext,"confirm_niceboy_type_event",argsBase);
			}else if(name.contains("sb")){
				HashMap<String,String> argsErHuo = new HashMap<String,String>();
				argsErHuo.put("1_coolgirl_p", name);
				StatApi.onEvent(mConfig.appContext,"confirm_coolgirl_type_event",argsErHuo);
			}	
		}
	}

	/**
	 * Close and cancel only dismiss the dialog; confirm dismisses it and then finishes the
	 * activity. Touches outside the dialog do not close it.
	 */
	private void showBackEditor(){
		final Dialog mDialog = new Dialog(this,R.style.Theme_dialog);
		mDialog.setContentView(R.layout.editor_back_dialog);
		mDialog.findViewById(R.id.close_image).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.sure_image).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				FaceEditorActivity.this.finish();
			}
		});
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	
	/**
	 * Tapping the message image dismisses the dialog and sends 20481, which handleMessage passes
	 * to the base class. The close button only dismisses.
	 */
	public void showLockDialog(final String key) {
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		dialog.setContentView(R.layout.youdao_dialog_bg);
		ImageView contextImage = (ImageView)dialog.findViewById(R.id.youdao_msg_image);
		contextImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Message msg = new Message();
				msg.what = 20481;
				mHandler.sendMessage(msg);
			}
		});
		dialog.findViewById(R.id.youdao_close_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void onBackPressed() {
		// If the page handles back itself and is not the background page, the editor returns to
		// the background page. Otherwise, including on the background page, the exit dialog is
		// shown.
		if (mEditorView.onBackPressed() && !(mEditorView instanceof EditorViewBackGround)) {
			mHandler.sendEmptyMessage(2);
		} else {
		    showBackEditor();
		}
	}

	private void jumpToFilter() {
        Intent intent = new Intent(this, FilterActivity.class);  
        // Request code 1 is what onActivityResult checks to recognise the filter screen's result.
        startActivityForResult(intent, CALLER_FACEEDITOR_ACTIVITY); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the current page when the activity comes back to the front.
		mEditorView.postInvalidate();
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// mJumpTag 0 goes back to the camera. Tag 1 reloads the shared image, bounded by 1024 by
    	// 1024, for face point editing.
    	if (resultCode == RESULT_OK && requestCode == CALLER_FACEEDITOR_ACTIVITY) {
			int tag = mConfig.mJumpTag;
			if(tag == 0)
			{
				Intent intent = new Intent(this,CameraActivity.class);
				startActivity(intent);
			}else if(tag == 1){
				Util.startBackgroundJob(this, "", "", new Runnable(){
					@Override
					public void run() {
						// The image is decoded inside a background job; the bitmap is then stored
						// as the shared camera bitmap before FacePointActivity starts.
						Bitmap bmp = BitmapUtil.getBitmap(mConfig.mShareUrl, mConfig.appContext, 1024, 1024);
						jumpTopFacePoint(bmp);
					}
				}, mHandler);
			}
    		finish();
		}
    	super.onActivityResult(requestCode, resultCode, data);
	}
    private void jumpTopFacePoint(Bitmap bmp){
		mConfig.setmCamerBitmap(bmp);
		Intent intent = new Intent();
		intent.setClass(this, FacePointActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		// Only the banner of the page on screen at destroy time is released here.
		AdUtils.destory(mEditorView.mGdtBannerView);
		super.onDestroy();
	}
}
