/*
 * Loads two native libraries when the class is loaded. On process start it stores the application
 * context in the shared `AppConfig`, initialises the upload agent with it and sets the analytics
 * debug mode from `LogUtil.DEBUG`.
 */
package com.melnetor.crazyface;

import android.app.Application;

import com.melnetor.service.UploadAgent;
import com.melnetor.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class MainApplication extends Application {
	public static final String TAG="MainApplication";
	
	private AppConfig mConfig = AppConfig.getInstance();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned first because the next line reads `mConfig.appContext`.
		mConfig.appContext = getApplicationContext();
		
		UploadAgent.instance().init(mConfig.appContext);
		MobclickAgent.setDebugMode(LogUtil.DEBUG);
	}
	
	static {
		// Runs once when the class is loaded, ahead of `onCreate`.
		System.loadLibrary("FacialOutline");
		System.loadLibrary("crazyface_engine_jni");
	}
}
