/*
 * A common activity base that reports lifecycle events to StatApi, copies the display size into
 * the shared AppConfig, and routes work through a handler. Subclasses send messages with codes
 * 4097–4101 to start an activity, finish, drop keep-screen-on, show a toast or run a background
 * job. The keep-screen-on helpers cancel or schedule code 4099.
 */
package com.melnetor.crazyface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.util.LogUtil;
import com.melnetor.util.ToastUtil;
import com.melnetor.util.Util;

import java.lang.ref.WeakReference;

public class BaseActivity extends Activity{
	private static final String TAG = "BaseActivity";
	/**
	 * 2 * 60 * 1000 = 120000 ms, the time keepScreenOnAwhile waits before letting the screen turn
	 * off.
	 */
	private static final int SCREENON_DELAY = 2*60*1000;
	protected BaseHandler mHandler = null;
	protected AppConfig mConfig = AppConfig.getInstance();
	
	protected static boolean version_isLoading =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatApi.onCreat(this);
		
		Display disp = getWindowManager().getDefaultDisplay();
		
		mConfig.screenWidth = disp.getWidth();
		mConfig.screenHeight = disp.getHeight();
		
		
		// The handler exists only after onCreate, so the screen helpers and message codes must not
		// be used before then.
		mHandler = new BaseHandler(this);
	}
	
	@Override
	protected void onPause() {
		StatApi.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatApi.onResume(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Skips the slide-back transition while the shared mToDestroy flag is set.
		if(!mConfig.mToDestroy)
			overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}
	
	// forwards messages to the activity while it is still alive
	public static class BaseHandler extends Handler {
		private WeakReference<BaseActivity> mRefActivity = null;
		
		public BaseHandler(BaseActivity activity) {
			mRefActivity = new WeakReference<BaseActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			// The weak reference lets the activity be collected while messages are still queued;
			// such messages are then dropped.
			BaseActivity activity = mRefActivity.get();
			
			if( activity != null )
				activity.handleMessage(msg);
		}
	}
	
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 4097: // start activity
			Intent i = (Intent) msg.obj;
			startActivityForResult(i, msg.arg1);
			break;
		case 4098: // finish
			finish();
			break;
		case 4099: // remove keep-screen-on
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			break;
		case 4100: // toast
			// arg1 is the message resource id and is asserted nonzero; an arg2 of 0 falls back to
			// the short duration.
			Util.Assert(msg.arg1 != 0);
			
			if (msg.arg2 == 0)
				msg.arg2 = Toast.LENGTH_SHORT;
			
			ToastUtil.showToast(mConfig.appContext, msg.arg2, msg.arg1);
			
			break;
		case 4101: // background work
			Util.Assert(msg.obj instanceof Runnable);
			Util.startBackgroundJob(this, null, null,
					(Runnable)msg.obj, mHandler);
			break;
		default:
			// Any other code is logged and trips the assertion.
			LogUtil.logE(TAG, "invalaid message %d", msg.what);
			Util.Assert(false);
		}
	}

	protected void resetScreenOn() {
		mHandler.removeMessages(4099);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void keepScreenOn() {
		mHandler.removeMessages(4099);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void keepScreenOnAwhile() {
		mHandler.removeMessages(4099);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Any pending 4099 was removed just above, so repeated calls restart the two-minute window
		// instead of stacking.
		mHandler.sendEmptyMessageDelayed(4099,
				SCREENON_DELAY);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
