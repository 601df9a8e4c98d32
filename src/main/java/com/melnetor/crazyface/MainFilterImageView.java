/*
 * Stacks a local button image and a hidden online image in one frame. A per-view background thread
 * downloads the online icon once per process into a static cache. It then posts `MSG_SETICON` and
 * `MSG_CHANGE` to a handler, which sets the icon and swaps which child is visible. Touches on
 * either child are checked against a band scaled from 346x900 artwork. A touch inside both ranges
 * shows the pressed or normal image and reports the down and up points to the filter listener. A
 * touch above or below the vertical range, but inside the horizontal range, reports to the body
 * listener. `down_p` is shared between the DOWN of a gesture and its later UP.
 */
package com.melnetor.crazyface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnetor.util.BitmapUtil;
import com.melnetor.util.DensityUtil;

public class MainFilterImageView extends FrameLayout implements View.OnTouchListener{
	private static final int MSG_SETICON 	= 0x8001;
	private static final int MSG_CHANGE		= 0x8002;
	private static final int CHANGE_INTERVAL = 1 * 1000;
	private static final String ONLINE_URL = "http://assets.example/operation/";
	private static final String ONLINE_ICON = ONLINE_URL + "main_image.png";
	
	private Context mContext = null;
	public CachedImageView mBtnLocal = null;
	public ImageView mBtnOnline = null;
	/**
	 * Static, so every instance shares it; once one view has decoded the icon, later views skip
	 * the download.
	 */
	private static Bitmap mIcnOnline = null;
	private FilterCollageClickListeren mListeren;
	private CatoomClickListeren mCatoomListeren;
	private Point down_p = new Point();
	public MainFilterImageView(Context context) {
		super(context);
		
		initControls(context);
	}
	public MainFilterImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		initControls(context);
	}
	
	public void setmListeren(FilterCollageClickListeren mListeren) {
		this.mListeren = mListeren;
	}
	
	public void setCatoomListeren(CatoomClickListeren listeren) {
		mCatoomListeren = listeren;
	}
	
	private void initControls(Context c) {
		mContext = c;
		
		mBtnLocal = new CachedImageView(c);
		mBtnLocal.setImageResource(R.drawable.filter_btn_normal);
		mBtnLocal.setOnTouchListener(this);
		
		mBtnOnline = new ImageView(c);
		mBtnOnline.setVisibility(View.GONE);
		mBtnOnline.setOnTouchListener(this);
		
		this.addView(mBtnLocal, DensityUtil.dip2px(c, 200), DensityUtil.dip2px(c,380));
		this.addView(mBtnOnline);
		
		// Field initialisers run before the constructor body that calls this, so `mThreadDownload`
		// and `mHandler` already exist here.
		mThreadDownload.start();
	}
	
	private Thread	mThreadDownload = new Thread() {
		public void run() {
			BitmapFactory.Options opts = new BitmapFactory.Options();
	    	// Decodes as if the source were 320 dpi and scales to the screen, e.g. a 100px-wide
	    	// image becomes 150px on a 480 dpi device.
	    	opts.inScaled = true;
	    	opts.inDensity = 320;
	    	opts.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
	    	
	    	if(mIcnOnline==null)
	    		mIcnOnline = BitmapUtil.decodeBitmapHttp(ONLINE_ICON, opts);
			if(mIcnOnline!=null){
				// Views may only be touched on the handler's thread; `SETICON` is queued first so
				// the online view has its bitmap before it is made visible.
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
				// Swaps to the online image only if the icon exists; otherwise it shows the local
				// image again.
				if(mBtnLocal.getVisibility()==View.VISIBLE){
					if(mIcnOnline!=null){
						mBtnLocal.setVisibility(View.GONE);
						mBtnOnline.setVisibility(View.VISIBLE);
					}
				}else{
					mBtnLocal.setVisibility(View.VISIBLE);
					mBtnOnline.setVisibility(View.GONE);
				}
			}
		}
	};
	
	public void onPause() {
		mBtnLocal.onPause();
	}
	
	public void onResume() {
		mBtnLocal.onResume();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Bounds of the filter button area, relative to the 346x900 artwork of the touched image
		int bandLeft=v.getWidth()*50/346;
		// For a 692px-wide view the band spans x 100 to 660; for a 900px-tall view it spans y 626
		// to 818.
		int bandRight=v.getWidth()*330/346;
		int bandTop=v.getHeight()*626/900;
		int bandBottom=v.getHeight()*818/900;
		int y = (int) event.getY();
		
		// Strict comparisons leave the boundary pixels outside the band.
		if(y>bandTop&&y<bandBottom){
			int x = (int) event.getX();
			if(x>bandLeft&&x<bandRight){
				// The down point is kept in a field until the matching UP; the up point is new.
				Point up_p = new Point();
				
				// `down_p` is only updated by a DOWN inside the band's horizontal range, so an UP
				// reports the most recent such DOWN from either branch.
				if(action == MotionEvent.ACTION_DOWN){
					down_p.x = (int) event.getX();
					down_p.y = (int) event.getY();
					mBtnLocal.setImageResource(R.drawable.filter_btn_pressed);
					
				} else if(action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL){
					
					mBtnLocal.setImageResource(R.drawable.filter_btn_normal);
					
					if(action == MotionEvent.ACTION_UP){
						
						up_p.x = (int) event.getX();
						up_p.y = (int) event.getY();
						
						if(mListeren != null)
							mListeren.onClickListeren(v, down_p, up_p);
					}
				}
				// Forces a redraw so the pressed or normal image appears at once.
				mBtnLocal.invalidate();
			}
		}else{
			// Above or below the filter band, only the horizontal range is checked, and CANCEL
			// sends no callback here.
			int x = (int) event.getX();
			if(x>bandLeft&&x<bandRight){
				Point up_p = new Point();
				
				if(action == MotionEvent.ACTION_DOWN){
					down_p.x = (int) event.getX();
					down_p.y = (int) event.getY();
				} else if(action == MotionEvent.ACTION_UP){
						up_p.x = (int) event.getX();
						up_p.y = (int) event.getY();
						if(mCatoomListeren != null){
							mCatoomListeren.onBodyClickListeren(down_p, up_p);
						}
				}
			}
		}
		// An UP or CANCEL outside the band also restores the normal image.
		if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			mBtnLocal.setImageResource(R.drawable.filter_btn_normal);
		// Consuming every event keeps later MOVE and UP events coming to this view.
		return true;
	}
	
	/**
	 * Points are in the touched view's coordinates.
	 */
	public interface FilterCollageClickListeren{
		public void onClickListeren(View v,Point down_p,Point up_p);
	}
	
	public interface CatoomClickListeren{
		public void onBodyClickListeren(Point down_p,Point up_p);
	}

}
