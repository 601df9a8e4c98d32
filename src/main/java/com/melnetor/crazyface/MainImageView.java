/*
 * Stacks a local animated logo and a hidden online image in one frame. A background thread fetches
 * the online icon once per process into a static cache, and handler messages set it and swap which
 * child is visible. The same handler also drives a ping-pong animation through five drawables.
 * Each step queues the next message after `duration` ms until `isStop` is set, with `startAnim`
 * and `stopAnim` as the controls.
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnetor.util.BitmapUtil;
import com.melnetor.util.DensityUtil;

public class MainImageView extends FrameLayout {
	private static final int MSG_SETICON 	= 0x8001;
	private static final int MSG_CHANGE		= 0x8002;
	private static final int MSG_RESUSH_ORDER 	= 0x8003;
	private static final int MSG_RESUSH_DESCENDING = 0x8004;
	private static final int CHANGE_INTERVAL = 1 * 1000;
	private static final String ONLINE_URL = "http://assets.example/operation/";
	private static final String ONLINE_ICON = ONLINE_URL + "main_image.png";
	
	private Context mContext = null;
	private CachedImageView mBtnLocal = null;
	private ImageView mBtnOnline = null;
	/**
	 * Static, so every instance shares it; once decoded, later instances skip the download.
	 */
	private static Bitmap mIcnOnline = null;
	
	public MainImageView(Context context) {
		super(context);
		
		initControls(context);
	}
	public MainImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		initControls(context);
	}
	
	private void initControls(Context c) {
		mContext = c;
		
		mBtnLocal = new CachedImageView(c);
		mBtnLocal.setImageResource(R.drawable.crazy_icon_logo_catoon01);
		
		mBtnOnline = new ImageView(c);
		mBtnOnline.setVisibility(View.GONE);
		
		this.addView(mBtnLocal, DensityUtil.dip2px(c, 200), DensityUtil.dip2px(c,400));
		this.addView(mBtnOnline);
		
		// Field initialisers such as `mThreadDownload` and `mHandler` have already run when the
		// constructor body reaches here.
		mThreadDownload.start();
	}
	
	private Thread	mThreadDownload = new Thread() {
		public void run() {
			BitmapFactory.Options opts = new BitmapFactory.Options();
	    	opts.inScaled = true;
	    	opts.inDensity = 320;
	    	// Treats the source as 320 dpi and scales it to the screen density.
	    	opts.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
	    	
	    	if(mIcnOnline==null)
	    		mIcnOnline = BitmapUtil.decodeBitmapHttp(ONLINE_ICON, opts);
			if(mIcnOnline!=null){
				mHandler.sendEmptyMessage(MSG_SETICON);
				mHandler.sendEmptyMessage(MSG_CHANGE);
			}
		}
	};
	
	/**
	 * Created without a looper argument, so it binds to the thread that constructs the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_SETICON:
				if(mIcnOnline!=null)
					mBtnOnline.setImageBitmap(mIcnOnline);
				break;
			case MSG_CHANGE:
				if(mBtnLocal.getVisibility()==View.VISIBLE){
					if(mIcnOnline!=null){
						mBtnLocal.setVisibility(View.GONE);
						mBtnOnline.setVisibility(View.VISIBLE);
					}
				}else{
					mBtnLocal.setVisibility(View.VISIBLE);
					mBtnOnline.setVisibility(View.GONE);
				}
				break;
				
			// Step forward through the frames, then bounce back
			case MSG_RESUSH_ORDER :
				// A stopped chain simply queues nothing more, leaving the current frame on screen.
				if (!isStop) {
					if (index < mRes.length - 1) {
						index++;
						mBtnLocal.setImageResource(mRes[index]);
						mHandler.sendEmptyMessageDelayed(MSG_RESUSH_ORDER,
								duration);
					} else {
						// With five frames the steps go 1,2,3,4, then 4 again here, so the last
						// frame stays for two intervals (500 ms at 250).
						index = mRes.length - 1;
						mBtnLocal.setImageResource(mRes[index]);
						mHandler.sendEmptyMessageDelayed( MSG_RESUSH_DESCENDING,
								duration);
					}
				} 
				
				break;

			// Step backward through the frames, then bounce forward
			case MSG_RESUSH_DESCENDING:
				if (!isStop) {
					if (index > 0) {
						index--;
						mBtnLocal.setImageResource(mRes[index]);
						mHandler.sendEmptyMessageDelayed(
								MSG_RESUSH_DESCENDING, duration);
					} else {
						// Frame 0 is likewise shown twice in a row before the animation turns
						// forward again.
						index = 0;
						mBtnLocal.setImageResource(mRes[index]);
						mHandler.sendEmptyMessageDelayed(MSG_RESUSH_ORDER,
								duration);
					}
				} 
				break;
			}
		}
	};
	
	private boolean isStop;
	/**
	 * Delay in milliseconds between animation steps.
	 */
	private int duration = 250;
	/**
	 * Frame 0 matches the image set in `initControls`, so the first visible change after
	 * `startAnim` is frame 1.
	 */
	private int [] mRes = new int[]{
			R.drawable.crazy_icon_logo_catoon01,
			R.drawable.crazy_icon_logo_catoon02,
			R.drawable.crazy_icon_logo_catoon03,
			R.drawable.crazy_icon_logo_catoon04,
			R.drawable.crazy_icon_logo_catoon05};
	private int index = 0;
	/**
	 * Restarts from frame 0. Queued frame messages are dropped first, so only one chain runs.
	 */
	public void startAnim(){
		isStop = false ;
		index = 0 ;
		mHandler.removeMessages(MSG_RESUSH_ORDER);
		mHandler.removeMessages(MSG_RESUSH_DESCENDING);
		mHandler.sendEmptyMessage(MSG_RESUSH_ORDER);
	}
	
	/**
	 * Pending messages are left queued; the next one sees `isStop` and ends the chain.
	 */
	public void stopAnim(){
		isStop = true ;
	}
	
	public void onPause() {
		mBtnLocal.onPause();
	}
	
	public void onResume() {
		mBtnLocal.onResume();
	}
}
