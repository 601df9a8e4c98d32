/*
 * Holds app-wide state in one lazily created instance: screen and preview sizes, the selected
 * camera, captured data, assorted flags, and two static lookup maps between ad ids and URLs. It
 * also reads and writes settings in a private preferences file. Each preference method opens that
 * file through appContext on first use and keeps it in mPref, so appContext must be assigned
 * before any of them runs. Setters commit to the file and then update an in-memory copy. Cached
 * getters read the file only while that copy still holds its unloaded marker (-1 or null).
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateResponse;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import taltator.TaltaTorManager;

public class AppConfig {
	
	/**
	 * Carries one emoji package update offer: a version number, description text and download
	 * location, stored exactly as passed with no checks.
	 */
	public static class EmojiUpdateBean{
		public int version;
		public String decs;
		public String downloadUri;
		
		public EmojiUpdateBean(int ver, String dcs, String uril){
			version = ver;
			decs = dcs;
			downloadUri = uril;
		}
	}
	
	public final static String RES_PATH = "res";
	/**
	 * Evaluated once when the class loads, so it reflects the external storage directory at that
	 * moment, with a hidden folder appended.
	 */
	public final static String RES_LOCAL_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/.CrazyFace";
	/**
	 * Static and matched by substring in isBlackChannel and isWhiteChannel; while it is null, both
	 * return false.
	 */
	public static String channelName;					//输入渠道
    /**
     * Codes stored by setGender and returned by getGender; the value 3 stands for both.
     */
    public static final int GENDER_BOY_GIRL = 3;
    public static final int GENDER_GIRL = 2;
    public static final int GENDER_BOY = 1;
    
	/**
	 * Public keys into the same preferences file used by the private keys below.
	 */
	public static final String SP_KEY_GUIDE = "need_guide";
	public static final String SP_KEY_EDITOR_HELP = "need_editor_help";
	public static final String SP_KEY_CAMERA_HELP = "need_camera_help";
	public static final String SP_KEY_EDIT_TXT_HELP = "edit_txt_help";
	public static final String SP_KEY_EDIT_HELP = "edit_help";
	public static final String SP_KEY_CAMERA_ORIENTATION = "need_correct_orientation";
	public static final String SP_KEY_SHORTCUT = "need_shortcut";
	public static final String SP_KEY_NETWORK_TYPE = "network_type";
	public static final String SP_KEY_INIT_RESOURCE = "init_res";
	public static final String SP_KEY_EDIT_FIRST_BG = "edit_first_bg";
	public static final String SP_KEY_FIRST_DAPEI = "first_dapei";
	public static final String SP_KEY_FIRST_360    = "first_360";
	public static final String SP_KEY_FIRST_JINLI  = "first_jinli"; //金立
	public static final String SP_KEY_FIRST_91     = "first_91";
	public static final String SP_KEY_FIRST_LE     = "first_le";
	public static final String SP_KEY_FIRST_BAIDU  = "first_baidu";
	public static final String SP_KEY_FIRST_ANZHUO = "first_anzhuo";
	
	/**
	 * Defaults used when a setting has never been written: flash mode "auto", screen shot off,
	 * grid off, save original on.
	 */
	private static final String DEF_VALUE_FLASH = "auto";
	private static final boolean DEF_VALUE_SCREEN_SHOT = false;
	private static final boolean DEF_VALUE_GRID = false;
	private static final String SP_NAME = "config_pref";
	private static final String SP_KEY_PREVIEW_CORRECT = "preview_correct";
	private static final String SP_KEY_PICTURE_CORRECT = "picture_correct";
	private static final String SP_KEY_SCREEN_SHOT = "screen_shot";
	private static final String SP_KEY_GRID = "grid";
	private static final String SP_KEY_OPEN_SOUND  = "open_sound";
	private static final String SP_KEY_SAVE_ORIGINAL = "save_original";
	private static final boolean DEF_VALUE_SAVE_ORIGINAL = true;
	public static final String SP_KEY_DIAMOND_ACCOUNT = "diamond_account";

	/**
	 * The fields from here to mIsSound live only in memory and are not written to preferences.
	 */
	private int mGender;
	private boolean is360BackGroud;
	private boolean isAction360;
	private boolean isNetTip = true;
    private boolean isNotWifi;
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static AppConfig sInstance = null;
    public boolean mIsFromWx = false;  //是否从wx进来
    public boolean mToDestroy = false;
    public String TANSACTION = null;
    public UpdateResponse mUpdateResponeInfo = null;
	public int mJumpTag = -1;
	public Uri mShareUrl = null;
	private Bitmap mCamerBitmap;
	private boolean mIsSound;
	
	/** 
	* the context of application
	*/
	public Context appContext = null;
	
	/**
	 * the screen size of device
	 */
	
	public int screenWidth = 0;
	public int screenHeight = 0;
	
	/**
	 * the size of camera preview
	 */
	public int previewWidth = 0;
	public int previewHeight = 0;

	/** 
	* the id of current camera('0' is back-camera, '1' is front-camera)
	*/
	public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

	/** 
	* the number of camera that supported by device
	*/   
	public int cameraNumber = 0;
	
	/**
	 * the jpeg data of the captured picture
	 */
	public byte[] capturedJpeg = null;
	
	/**
	 * the screen width of device
	 */
	public int mScreenW;
	
	/**
	 * the screen height of device
	 */
	public int mScreenH;
	
	/**
	 * the flash mode when taking photo
	 */
	public String flashMode = DEF_VALUE_FLASH;
	
	/**
	 * the flag of whether to support of taking photo by touch screen
	 */
	public boolean enableTouchShot = false;
	
	/**
	 * the flag of whether to support of taking photo delay a few seconds
	 */
	public boolean enableTimerCount = false;
	
	private SharedPreferences mPref = null;
	
	/**
	 * Two slots indexed by camera id, so camId must be 0 or 1. A slot holding -1 has not yet been
	 * read from preferences.
	 */
	private int[] mPreviewCorrect = { -1, -1 };
	private int[] mPictureCorrect = { -1, -1 };
	/**
	 * null means not yet loaded; the matching getter fills each one on first use.
	 */
	private Boolean mIsScreenShotOn = null;
	private Boolean mIsGridOn = null;
	private Boolean mIsSaveOriginal = null;
	/**
	 * -1 means not yet loaded; a stored value of -1 is therefore re-read from the file on every
	 * call.
	 */
	private int mDiamondAccount = -1;
	
	/**
	 * Refreshed by getVersionInfo on every version query; they stay null and -1 if the package
	 * lookup fails.
	 */
	private String mVersionName = null;
	private int mVersionCode = -1;
	/**
	 * Static, so every caller shares these maps. mAdIdMap maps an ad id to a URL, and mAdUrlMap
	 * maps a URL to an ad id.
	 */
	private static Map<String, String> mAdIdMap = new HashMap<String, String>();
	private static Map<String, String> mAdUrlMap = new HashMap<String, String>();
	
	public boolean openAd = true;
	public boolean isGPlay = false;
	private EmojiUpdateBean emojiUpdateBean;
	public static final String LikeApp = "likeapp20151117";   //是否评价过
	public static final String ClickOk = "likeappOk";         //是否点击去评价
	public static final String LaunchCount = "launchCountIn7days";   //一周stat次数
	public static final String LastLaunchTime = "lastlaunchtime"; //上一次进入时间
	public static final String LimitCount = "limitlaunchlength";
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private AppConfig(){
	}

	public boolean isNetTip() {
		return isNetTip;
	}
	
	public boolean isNotWifi() {
		return isNotWifi;
	}

	public void setNotWifi(boolean isNotWifi) {
		this.isNotWifi = isNotWifi;
	}

	public void setNetTip(boolean isNetTip) {
		this.isNetTip = isNetTip;
	}

	public Bitmap getmCamerBitmap() {
		return mCamerBitmap;
	}

	public void setmCamerBitmap(Bitmap mCamerBitmap) {
		this.mCamerBitmap = mCamerBitmap;
	}
	
	/**
	 * Returns false for a null or empty package name, and also when the package manager throws
	 * NameNotFoundException; any successful lookup means the package is present.
	 */
	public boolean isPkgInstalled(Context context, String pkg) {
		if (pkg == null || "".equals(pkg)) {
			return false;
		}
		final PackageManager pm = context.getPackageManager();
		
		try {
			pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
	
	public boolean is360BackGroud() {
		return is360BackGroud;
	}

	public void setIs360BackGroud(boolean is360BackGroud) {
		this.is360BackGroud = is360BackGroud;
	}

	public boolean isAction360() {
		return isAction360;
	}
	
	/**
	 * Reads the online parameter nativeAppBlackList and tests whether the channel name occurs
	 * anywhere in it as a substring. For example, list "abc,def" and channel "ab" give true. A
	 * null channel, a missing parameter or an empty list gives false.
	 */
	public boolean isBlackChannel(){
	    String channList = MobclickAgent.getConfigParams(appContext, "nativeAppBlackList");
	    if(channelName != null && channList != null){
           return !channList.isEmpty() && channList.contains(channelName);
	    }
	    return false;
	}
	
/**
 * Runs the same substring test as isBlackChannel, but against the online parameter adBlackList.
 */
public boolean isWhiteChannel(){
        
        String channList = MobclickAgent.getConfigParams(appContext, "adBlackList");
        if(channelName != null && channList != null){
           return !channList.isEmpty() && channList.contains(channelName);
        }
        
        return false;
        
    }

	public void setAction360(boolean isAction360) {
		this.isAction360 = isAction360;
	}
	
	/**
	 * Returns true only when a non-null context yields an active network that reports itself
	 * available. A null context or no active network gives false.
	 */
	public boolean isNetworkConnected(Context context) {  
	    if (context != null) {  
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
	                .getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
	        if (mNetworkInfo != null) {  
	            return mNetworkInfo.isAvailable();  
	        }  
	    }  
	    return false;  
	}
	
	/**
	 * Upper-cases the default locale's language and country and maps them to a code. zh with CN
	 * gives ZH, zh with TW gives TR, pt with any country gives PT, and everything else gives EN;
	 * for example, zh with HK gives EN.
	 */
	public static String getLocalLanguage() {
		String currentLan = "EN";
		String lanCode = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
		String countryCode = Locale.getDefault().getCountry().toUpperCase(Locale.getDefault());
		if ("ZH".equals(lanCode) && "CN".equals(countryCode)) {
			currentLan = "ZH";
		} else if ("ZH".equals(lanCode) && "TW".equals(countryCode)) {
			currentLan = "TR";
		} else if ("PT".equals(lanCode)) {
			currentLan = "PT";
		} else {
			currentLan = "EN";
		}
		return currentLan;
	}
	
	public void setGender(int gender){
		mGender = gender;
	}
	
	public int getGender(){
		return mGender;
	}
	
	public static AppConfig getInstance() {
		if (null == sInstance) {
			sInstance = new AppConfig();
		}
		return sInstance;
	}
	
	/**
	 * Only the flash mode goes back to its default; every other field keeps its value.
	 */
	public void resetTempConfig() {
		flashMode = DEF_VALUE_FLASH;
	}
	
	/**
	 * A stored value of 0 means the flag is unset. In that case the method writes the current
	 * version code under the flag and returns true, so only the first call per flag returns true.
	 * For example, a stored 0 with version 12 writes 12 and returns true, and the next call reads
	 * 12 and returns false.
	 */
	public boolean isFirstLoad(String flag){   
		boolean bFirstLoad = false;
		if (mPref == null){
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		int currenVersion = mPref.getInt(flag, 0);
		if (currenVersion == 0){
			Editor editor = mPref.edit();
			editor.putInt(flag, getVersionCode());
			editor.commit();
			bFirstLoad = true;
		}
		return bFirstLoad;
	}
	
	/**
	 * Returns true whenever the stored value differs from the current version code, and then saves
	 * the current code. For example, stored 11 with current 12 returns true once and writes 12; a
	 * later call with 12 returns false.
	 */
	public boolean isFirstLoadAfterUpdate( String flag ){
		boolean bFirstLoad = false;
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		int currenVersion = mPref.getInt(flag, 0);
		if( getVersionCode() != currenVersion ){
			Editor editor = mPref.edit();
			editor.putInt(flag, getVersionCode());
			editor.commit();
			bFirstLoad = true;
		}
		return bFirstLoad;
	}
	
	/**
	 * Looks up the URL-to-id map; returns null for an unknown URL.
	 */
	public String getAdId(String url){
		return mAdUrlMap.get(url);
	}
	
	public void setAdId(String url, String adId){
		mAdUrlMap.put(url, adId);
	}
	
	/**
	 * Looks up the id-to-URL map filled by setUrl; returns null for an unknown id.
	 */
	public String getAdUrl(String adId){
		return mAdIdMap.get(adId);
	}
	
	public void setUrl(String adId, String url){
		mAdIdMap.put(adId, url);
	}
	
	public void clearAdMap(){
		mAdUrlMap.clear();
		mAdIdMap.clear();
	}
	
	/**
	 * Empties the URL-to-id map entirely but removes only four entries from the id-to-URL map. The
	 * ids of those entries come from the manager's view-id map for the share positions.
	 */
	public void clearShareAdMap(){
		mAdUrlMap.clear();
		TaltaTorManager advertiseManager = TaltaTorManager.getInstance();
		mAdIdMap.remove(advertiseManager.youdaoViewIdMap.get(TaltaTorManager.SHARE_PHOTO_POS_ID));
		mAdIdMap.remove(advertiseManager.youdaoViewIdMap.get(TaltaTorManager.SHARE_ITEM_POS1_ID));
		mAdIdMap.remove(advertiseManager.youdaoViewIdMap.get(TaltaTorManager.SHARE_ITEM_POS2_ID));
		mAdIdMap.remove(advertiseManager.youdaoViewIdMap.get(TaltaTorManager.SHARE_BANNER_POS_ID));
	}
	
	/**
	 * Works like clearShareAdMap, but removes the entries whose ids belong to the home-screen
	 * views and sites.
	 */
	public void clearHomeAdMap(){
		mAdUrlMap.clear();
		TaltaTorManager advertiseManager = TaltaTorManager.getInstance();
		mAdIdMap.remove(advertiseManager.youdaoViewIdMap.get(R.id.act_main_btn_lock));
		mAdIdMap.remove(advertiseManager.youdaoViewIdMap.get(R.id.filter_bottom_icon));
		mAdIdMap.remove(advertiseManager.youdaoViewIdMap.get(TaltaTorManager.CrazyBodyAdvertiseSite));
		mAdIdMap.remove(advertiseManager.youdaoViewIdMap.get(TaltaTorManager.CaoNiMaAdvertiseSite));
		mAdIdMap.remove(advertiseManager.youdaoViewIdMap.get(R.id.act_btn_great_app));
	}
	
	
	/**
	 * Stores any string under the caller's key. Mode 0 is the value of MODE_PRIVATE, so this
	 * writes to the same file as the other helpers.
	 */
	public void setYouDaoLockPreference(String preference, String update){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, 0);
		Editor editor = mPref.edit();
		editor.putString(preference, update);
		editor.commit();
	}
	
	/**
	 * Uses the currently selected cameraId; the default is the front camera, which is 1.
	 */
	public int getPreviewCorrect(){
		return getPreviewCorrect(cameraId);
	}
	
	public void setPreviewCorrect(int correct){
		setPreviewCorrect(cameraId, correct);
	}
	
	/**
	 * Commits to the file first, then updates the cache slot. A camId outside 0..1 throws
	 * ArrayIndexOutOfBoundsException at the cache update, after the value has already been
	 * committed.
	 */
	public void setPreviewCorrect(int camId, int correct){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mPref.edit();
		editor.putInt(SP_KEY_PREVIEW_CORRECT + camId, correct);
		editor.commit();
		mPreviewCorrect[camId] = correct;
	}
	
	/**
	 * Loads the key "preview_correct" plus camId, for example "preview_correct1", the first time
	 * it is asked, defaulting to 0. Later calls return the cached slot.
	 */
	public int getPreviewCorrect(int camId){
		if( mPreviewCorrect[camId] == -1 ){
			if( mPref == null )
				mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			mPreviewCorrect[camId] = mPref.getInt(SP_KEY_PREVIEW_CORRECT + camId, 0);
		}
		return mPreviewCorrect[camId];
	}
	
	/**
	 * Works like the preview getter, using keys "picture_correct0" and "picture_correct1".
	 */
	public int getPictureCorrect(int camId){
		if( mPictureCorrect[camId] == -1 ){
			if( mPref == null )
				mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			mPictureCorrect[camId] = mPref.getInt(SP_KEY_PICTURE_CORRECT + camId, 0);
		}
		return mPictureCorrect[camId];
	}
	
	public int getPictureCorrect(){
		return getPictureCorrect(cameraId);
	}
	
	public void setPictureCorrect(int correct){
		setPictureCorrect(cameraId, correct);
	}
	
	public void setPictureCorrect(int camId, int correct){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mPref.edit();
		editor.putInt(SP_KEY_PICTURE_CORRECT + camId, correct);
		editor.commit();
		mPictureCorrect[camId] = correct;
	}
	
	public boolean isScreenShotOn(){
		if( mIsScreenShotOn == null ){
			if( mPref == null )
				mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			mIsScreenShotOn = mPref.getBoolean(SP_KEY_SCREEN_SHOT, DEF_VALUE_SCREEN_SHOT);
		}
		return mIsScreenShotOn;
	}
	  
	/**
	 * Writes the screen_shot key, the same setting that isScreenShotOn reads.
	 */
	public void setScreenOn(boolean isOn){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mPref.edit();
		editor.putBoolean(SP_KEY_SCREEN_SHOT, isOn);
		editor.commit();
		mIsScreenShotOn = isOn;
	}
	
	public boolean isGridOn(){
		if( mIsGridOn == null ){
			if( mPref == null )
				mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			mIsGridOn = mPref.getBoolean(SP_KEY_GRID, DEF_VALUE_GRID);
		}
		return mIsGridOn;
	}
	
	public void setGridOn(boolean isOn){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mPref.edit();
		editor.putBoolean(SP_KEY_GRID, isOn);
		editor.commit();
		mIsGridOn = isOn;
	}
	
	/**
	 * Not cached: every read goes straight to the file.
	 */
	public void setNetWorkWifi(boolean isOn){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mPref.edit();
		editor.putBoolean(SP_KEY_NETWORK_TYPE, isOn);
		editor.commit();
	}
	
	public boolean getNetWorkWifi(){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return mPref.getBoolean(SP_KEY_NETWORK_TYPE, false);
	}

	/**
	 * Re-reads the file on every call rather than using mIsSound as a cache; an unset key means
	 * sound is on.
	 */
	public boolean isSoundOn() {
		if (mPref == null)
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

		mIsSound = mPref.getBoolean(SP_KEY_OPEN_SOUND, true);
		return mIsSound;
	}

	public void setSoundOn(boolean isOn) {
		if (mPref == null)
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Editor edit = mPref.edit();
		edit.putBoolean(SP_KEY_OPEN_SOUND, isOn);
		edit.commit();
		mIsSound = isOn;
	}
	
	/**
	 * Keys are supplied by the caller; an unset key reads as true.
	 */
	public boolean isEditorNewItemOn( String type ){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return mPref.getBoolean(type, true);
	}
	
	
	public void setLockDataPreference(String type, String time) {
		if (mPref == null)
			mPref = appContext.getSharedPreferences(SP_NAME, 0);
		Editor edit = mPref.edit();
		edit.putString(type, time);
		edit.commit();
	}
	
	/**
	 * An unset key returns the four-character string "null", not a Java null.
	 */
	public String getLockDataPreference(String type) {
		if (mPref == null)
			mPref = appContext.getSharedPreferences(SP_NAME, 0);
		String str = mPref.getString(type, "null");
		return str;
	}
	
	/**
	 * Concatenates the year, month and day numbers, prefixing month or day with "0" when it is
	 * below 10 so each takes two digits. For example, month 3 and day 7 give the ending "0307".
	 */
	public String getCurrentData() {
		 Calendar   c   =   Calendar.getInstance();  
		 int year = c.get(Calendar.YEAR);
		 int month = c.get(Calendar.MONTH);
		 int day = c.get(Calendar.DATE);
		 String margin = "";
		 String marginD = "";
		 if (month < 10) {
			 margin = "0";
		 }
		 if (day < 10) {
			 marginD = "0";
		 }
		 String currentData = year+margin+ month+ marginD+day;
		 return currentData;
	}
	
	public void setEditorNewItemOn(String type, boolean value){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Editor edit = mPref.edit();
		edit.putBoolean(type, value);
		edit.commit();
	}
	
	public boolean isSaveOriginalOn(){
		if( mIsSaveOriginal == null ){
			if( mPref == null )
				mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			mIsSaveOriginal = mPref.getBoolean(SP_KEY_SAVE_ORIGINAL, DEF_VALUE_SAVE_ORIGINAL);
		}
		return mIsSaveOriginal;
	}
	
	public void setSaveOriginalOn(boolean isOn){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mPref.edit();
		editor.putBoolean(SP_KEY_SAVE_ORIGINAL, isOn);
		editor.commit();
		mIsSaveOriginal = isOn;
	}
	
	/**
	 * Reads the diamond_account key once, defaulting to 0, and then serves the cached value until
	 * setDiamondAccount replaces it.
	 */
	public int getDiamondAccount(){
		if( mDiamondAccount == -1 ){
			if( mPref == null )
				mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			mDiamondAccount = mPref.getInt(SP_KEY_DIAMOND_ACCOUNT, 0);
		}
		return mDiamondAccount;
	}
	
	public void setDiamondAccount(int account){
		if( mPref == null )
			mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mPref.edit();
		editor.putInt(SP_KEY_DIAMOND_ACCOUNT, account);
		editor.commit();
		mDiamondAccount = account;
	}
	
	/**
	 * Queries the package manager on every call instead of reusing earlier results.
	 */
	public String getVersionName(){
		getVersionInfo();
		return mVersionName;
	}
	
	public int getVersionCode(){
		getVersionInfo();
		return mVersionCode;
	}
	
	/**
	 * On NameNotFoundException the stack trace is printed and both fields keep their previous
	 * values.
	 */
	private void getVersionInfo(){
		PackageManager packageManager = appContext.getPackageManager();	   
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
			mVersionCode = packInfo.versionCode;
			mVersionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}	
	}

    public EmojiUpdateBean getEmojiUpdateBean() {
        return emojiUpdateBean;
    }

    public void setEmojiUpdateBean(EmojiUpdateBean emojiUpdateBean) {
        this.emojiUpdateBean = emojiUpdateBean;
    }

    /**
     * 获取key对应的value数值
     * @param peferencesKey 获取值的key键
     */
    public int getPreferencesKey(String peferencesKey){
        // Opens the file lazily like the other helpers; an unset key reads as 0.
        if( mPref == null )
            mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return mPref.getInt(peferencesKey, 0);
    }
    
    /**
     * 设置peferencesKey对应的值
     * @param peferencesKey 设置值的key键
     * @param value 值对应的值
     */
    public void setPreferencesKey(String peferencesKey,int value) {
        // Commits synchronously, so a following getPreferencesKey sees the new value.
        if( mPref == null )
            mPref = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        Editor edit = mPref.edit();
        edit.putInt(peferencesKey, value);
        edit.commit();
    }
	
}
