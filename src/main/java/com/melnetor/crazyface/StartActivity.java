/*
 * Splash screen. It shows an open-screen bitmap from `TaltaTorManager`, falling back to a bundled
 * resource. It sets config flags from the channel name and starts a thread that builds the default
 * cache on first load. After 1500 ms the handler polls every 50 ms. While the thread is alive it
 * shows a waiting animation and rotating text; once it ends, it opens `MainActivity` and finishes.
 * Both `onDestroy` and `finish` clean up, the first by freeing the bitmap and the second by
 * dropping pending polls.
 */
package com.melnetor.crazyface;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.util.BitmapUtil;
import com.melnetor.util.CompatibilityUtil;
import com.melnetor.util.ToastUtil;
import com.melnetor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import taltator.TaltaTorManager;

public class StartActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		mViewImg = (ImageView) findViewById(R.id.start_zi);
		mBmpImg = TaltaTorManager.getInstance().getOpenScreenBitmap(this);
		if (mBmpImg == null) {
			mBmpImg = BitmapUtil.decodeResourceUse565(getResources(), R.drawable.start_act_ren);
		}
		mViewImg.setImageBitmap(mBmpImg);
		mViewWaiting = findViewById(R.id.act_start_waiting);
		mImgWaiting = (ImageView) findViewById(R.id.act_waiting_img);
		mTxtWaiting = (TextView) findViewById(R.id.act_waiting_txt);
		
		String channelName = CompatibilityUtil.getUMengChannel(getApplicationContext());
		AppConfig.getInstance().setAction360(false);
		// Only sets `isGPlay` to true; a different channel leaves the current value.
		if(channelName.equals("CHL_GPLAY"))
			mConfig.isGPlay = true;
		mInitThread.start();
		// The delay sets a minimum splash time even if initialisation ends sooner.
		mHandler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, 1500);
	}
	
	@SuppressLint("SimpleDateFormat")
	private boolean ISTime(int year , int month , int day){
		String strs ;
		SimpleDateFormat formatters = new SimpleDateFormat("yyyy:MM:dd");
		Date    curDates =  new Date(System.currentTimeMillis());
		strs = formatters.format( curDates );
		String [] dds = strs.split(":") ;
		
		int tyear = Integer.parseInt(dds[0]);
		int tmonth  = Integer.parseInt(dds[1]);
		int tday = Integer.parseInt(dds[2]);
		
		if(tyear == year && tmonth == month && tday == day){
			return true;
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		// The view is cleared before recycling so it never draws a recycled bitmap.
		mViewImg.setImageBitmap(null);
		if(mBmpImg != null) {
			mBmpImg.recycle();
			mBmpImg = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// Drops a queued poll so it cannot launch the main screen after this activity finishes.
		mHandler.removeMessages(MSG_ENTER_MAIN);
		super.finish();
	}
	
	private static final int MSG_ENTER_MAIN = 0x1001;
	private static final int MSG_ENTER_TOAST = 0x1002;
	private static final int[] WAITING_TEXT = {
			R.string.waiting_text1, R.string.waiting_text2,
			R.string.waiting_text3, R.string.waiting_text4,
	};
	private Handler mHandler = new Handler() {
		// Counts poll ticks while waiting; it is used only to choose the waiting text.
		private int mCount = 0;
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_ENTER_MAIN:
			{	
				// Keep polling while resources are still being prepared, showing a waiting animation
				if(mInitThread.isAlive()) {
					// The animation is set up only on the first poll that finds the thread
					// running; later polls change only the text.
					if(mViewWaiting.getVisibility() != View.VISIBLE) {
						mViewWaiting.setVisibility(View.VISIBLE);
						mImgWaiting.setBackgroundResource(R.drawable.waiting_anim);
						AnimationDrawable anim = (AnimationDrawable) mImgWaiting.getBackground();
						anim.stop(); anim.start();
						
					}
					// The text changes every 100 ticks (5 s at 50 ms); e.g. `mCount` 250 gives
					// index 2, and the cycle repeats every 400 ticks.
					int indext = mCount / 100 % WAITING_TEXT.length;
					mTxtWaiting.setText(WAITING_TEXT[indext]);
					
					mCount++;
					mHandler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, 50);
					
				} else {
					// The thread has already ended here, so the join does not wait.
					Util.joinThreadSilently(mInitThread);					
					
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}
				break;
			}
			case MSG_ENTER_TOAST:
				ToastUtil.showShortToast(StartActivity.this, getString(R.string.net_first));
				break;
			}
		}
	};
	
	private class InitResourceThread extends Thread {

		public InitResourceThread() {
			this.setName("InitResThread");
		}

		@Override
		public void run() {
			 // The cache is built only when the config reports a first load for the `init_res`
			 // key.
			 if(mConfig.isFirstLoad("init_res")){
				 DefaultResList.buildDefaultCache(mConfig.appContext);
			}
		}
	}

	/**
	 * Created with the activity but started only in `onCreate`.
	 */
	private Thread mInitThread = new InitResourceThread();
	private View mViewWaiting = null;
	private ImageView mImgWaiting = null;
	private TextView mTxtWaiting = null;
	private ImageView mViewImg = null;
	private Bitmap mBmpImg = null;
}
