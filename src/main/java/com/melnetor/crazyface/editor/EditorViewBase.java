/*
 * Builds the shared editor screen: it inflates a layout with a display view, top and bottom
 * panels, an overlay, a help view and a lock panel, then wires up their buttons. The cancel and
 * confirm buttons post message codes to the Handler given to setHandler, and confirm calls onSave
 * first. showLockView shows the lock panel in a loading state and asks the host activity, which
 * must be a FaceEditorActivity, for an ad. Its exit paths hide the panel and pass control to
 * setLockSlidView or setBackGroundView, which subclasses override. onAdvertiseGetSucceed and
 * onAdvertiseGetFailed switch the panel from loading to either the ad content or the failed
 * layout.
 */
package com.melnetor.crazyface.editor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melnetor.ad.gdt.AdUtils;
import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.CachedImageView;
import com.melnetor.crazyface.DisplayView;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.composer.Template;
import com.melnetor.crazyface.dispatcher.OnSlideListener;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.crazyface.store.OnlineCategoryDataSource;
import com.melnetor.crazyface.store.ResourceGridItem;
import com.melnetor.util.DensityUtil;
import com.qq.e.ads.banner.BannerView;

import java.util.HashMap;

public class EditorViewBase extends RelativeLayout {

	protected FrameLayout			mPanelTop = null;
	protected FrameLayout			mPanelBottom = null;
	
	protected RelativeLayout		mPanelOverlay = null;
	protected DisplayView 			mDispView = null;
	protected AppConfig				mConfig = null;

	protected Handler				mHandler = null;
	protected View					mBtnBeforAfter = null;
	protected View					mTxtBeforAfter = null;
	protected boolean               isMosaic = false;
	protected Activity mActivity = null;
	protected ImageView				mNextImage;
	protected ImageView mCollageImage;//拼图
	protected RelativeLayout mLockLayout;//弹出页面
	public OnlineCategoryDataSource mDataSource;//有道
	public ResourceGridItem.OnErrorDownloadListener mErrorListener;//载入错误监听
	private int requestNum = 0;//请求次数
	private static final int REQUEST_MAX_NUM = 10;//最大请求次数
	private ImageView mDebugImage = null;
	public BannerView mGdtBannerView = null;
	protected CachedImageView mHelpIconImage;
	protected RelativeLayout mHelpView;
	
	private LinearLayout mYoudaoBtnLinearLayout;
	private ImageView mYoudaoImageView;
	private ImageView mYoudaoText;
	private ImageView mYoudaoSureBtn;
	private ImageView mYoudaoCancelBtn;
	private Template mSelectTemplate;
	private ProgressBar mYouDaoBar;//loading
	private static final String AdID = "YOUR_GDT_AD_ID";
	/**
	 * Ad slot code passed to both requestForAdvertise and handleAdvertiseClick. showLockView
	 * overwrites it only for some templates and positions, so in other cases it keeps the last
	 * value it was given, which starts at 0.
	 */
	private int viewId = 0;
	/**
	 * Returned unchanged by onBackPressed and changed only through setBackVisible. It defaults to
	 * true.
	 */
	private boolean isVisible = true;
	private	Context			mContect;
	/**
	 * Destroys any earlier banner before loading a new one, so only one banner is held in
	 * mGdtBannerView at a time.
	 */
	public void initAds() {
		if (mGdtBannerView != null) {
			mGdtBannerView.destroy();
			mGdtBannerView = null;
		}
		mGdtBannerView = AdUtils.loadBannerAds(mActivity, "YOUR_BANNER_POS_ID");
	}
	/**
	 * Replaces the loading state with the ad content. A null bitmap still makes the image view
	 * visible, but leaves whatever image it already had.
	 */
	public void onAdvertiseGetSucceed(Bitmap bitmap) {
		findViewById(R.id.youdao_load_failed_layout).setVisibility(View.GONE);
		mYoudaoImageView.setVisibility(View.VISIBLE);
		if (bitmap != null) {
			mYoudaoImageView.setImageBitmap(bitmap);
		}
		mYoudaoText.setVisibility(View.VISIBLE);
		mYoudaoBtnLinearLayout.setVisibility(View.VISIBLE);
		mYouDaoBar.setVisibility(View.GONE);
	}

	/**
	 * Hides the progress bar and every part of the ad content, leaving only the failed layout.
	 * Once the bar is GONE, the close button in showLockView restores the view.
	 */
	public void onAdvertiseGetFailed() {
		mYouDaoBar.setVisibility(View.GONE);
		mYoudaoImageView.setVisibility(View.GONE);
		mYoudaoText.setVisibility(View.GONE);
		mYoudaoBtnLinearLayout.setVisibility(View.GONE);
		findViewById(R.id.youdao_load_failed_layout).setVisibility(View.VISIBLE);
	}

	public EditorViewBase(Context context) {
		super(context);
		// Inflates and binds every child view, so the protected fields can be used as soon as
		// construction returns.
		initControls(); 
		mContect = context;

	}
	
	public EditorViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControls(); 
		mContect = context;
	}
	
	public void setHandler(Handler h){
		mHandler = h;
	}
	
	public void startEnterAnimation(Animation.AnimationListener listener){
		// Slide distance of 75dp in pixels. At a density of 2.0 this is 150 px, so the bottom
		// panel starts 150 px below its resting place and moves up over 300 ms.
		int deltaY = DensityUtil.dip2px(mContect, 75);
		
		TranslateAnimation topAnim = new TranslateAnimation(0, 0, -deltaY, 0);
		topAnim.setDuration(300);
		
		TranslateAnimation bottomAnim = new TranslateAnimation(0, 0, deltaY, 0);
		bottomAnim.setDuration(300);
		
		mPanelBottom.startAnimation(bottomAnim);
		
		// The listener goes on the bottom animation, the only one started, so callers are told
		// when the bottom panel finishes.
		if (listener != null)
			bottomAnim.setAnimationListener(listener);
	}
	
	/**
	 * The reverse of startEnterAnimation: the bottom panel moves down by the same 75dp over 200
	 * ms.
	 */
	public void startLeaveAnimation(Animation.AnimationListener listener){
		int deltaY = DensityUtil.dip2px(mContect, 75);
		
		TranslateAnimation topAnim = new TranslateAnimation(0, 0, 0, -deltaY);
		topAnim.setDuration(200);
		
		TranslateAnimation bottomAnim = new TranslateAnimation(0, 0, 0, deltaY);
		bottomAnim.setDuration(200);
		
		mPanelBottom.startAnimation(bottomAnim);
		
		if (listener != null)
			bottomAnim.setAnimationListener(listener);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public void enableHWAccelerated(boolean bEnable){
		// setLayerType exists only from API 11. On older devices this method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(bEnable){
				setLayerType(LAYER_TYPE_HARDWARE, null);
			}
			else{
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		}
	}
	

	/**
	 * Empty lifecycle hooks for subclasses to override.
	 */
	public void onPause(){
		
	}
	
	public void onResume(){
		
	}
	
	private void initControls(){
		mConfig = AppConfig.getInstance();
		// Inflating with this view as the root attaches the layout's children here, which is why
		// the findViewById calls below can find them.
		inflate(getContext(), R.layout.editor_view_base, this);
		
		mDispView = (DisplayView)findViewById(R.id.editor_display_view);
		mPanelTop = (FrameLayout)findViewById(R.id.editor_panel_top);
		mPanelBottom = (FrameLayout)findViewById(R.id.editor_panel_bottom);
		mPanelOverlay = (RelativeLayout)findViewById(R.id.editor_panel_overlay);
		mDebugImage = (ImageView)findViewById(R.id.editor_image_debug);

		mLockLayout = (RelativeLayout)findViewById(R.id.editor_panel_lock);
		mYoudaoImageView = (ImageView) findViewById(R.id.youdao_msg_image);
		mYouDaoBar = (ProgressBar) findViewById(R.id.youdao_progressbar);
		mYoudaoText = (ImageView) findViewById(R.id.youdao_text_image);
		mYoudaoBtnLinearLayout = (LinearLayout) findViewById(R.id.youdao_unlock_btn_layout);
		mYoudaoSureBtn = (ImageView) findViewById(R.id.youdao_unlock_sure_image);
		mYoudaoCancelBtn = (ImageView) findViewById(R.id.youdao_unlock_cancel_image);
		
		mHelpView = (RelativeLayout) findViewById(R.id.help_rl);
		mHelpIconImage = (CachedImageView) findViewById(R.id.help_icon_image);
		// Tapping the help overlay hides it and pauses its cached image view.
		mHelpView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHelpView.setVisibility(View.GONE);
				mHelpIconImage.onPause();
			}
		});

		
		mBtnBeforAfter = findViewById(R.id.editor_button_ba);
		mTxtBeforAfter = findViewById(R.id.editor_label_ba);
		
		// Press-and-hold comparison: ACTION_DOWN shows the original and UP or CANCEL restores the
		// edited view. Returning true for every event keeps the later events of the gesture coming
		// to this listener.
		mBtnBeforAfter.setOnTouchListener(new	View.OnTouchListener() {
			private boolean lastState = false;
			private long	downTime = 0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					setOriginal(true); 
					downTime  = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					setOriginal(false);
                    lastState = false;
					break;
				}
				
				return true;
			}
		});

		// The top panel's own layout is inflated into mPanelTop after the base layout, so the
		// cancel and confirm buttons found below come from it.
		inflate(getContext(), R.layout.editor_panel_base_top, mPanelTop);
		
		//finish page
		View	btnCancel = findViewById(R.id.editor_button_cancel);
		btnCancel.setOnClickListener(new	DMOnClickListener(mContect){
			
			@Override
			public void mHonClick(View v) {
				// mHandler must be set through setHandler before this button is clicked.
				mHandler.sendEmptyMessage(12294);
			}
		});
		
        //send page
		mNextImage = (ImageView)findViewById(R.id.editor_button_confirm);
		mNextImage.setOnClickListener(new	DMOnClickListener(mContect){
			@Override
			public void mHonClick(View v) {
				// onSave runs before the message is posted, so a subclass can finish saving before
				// the handler reacts.
				onSave();
				mHandler.sendEmptyMessage(12290);
			}
		});

	}
	/**
	 * 展示解封Dialog
	 * @param view 背景图片view
	 * @param position 背景图片位置
	 * @param template
	 * @param imageView 换脸时候布局布局的部分用这个参数区别
	 * @param res
	 */
	public void showLockView(final View view, final int position, Template template, final ImageView imageView, final OnSlideListener.Result res){
		// Resets the lock panel to its loading state: only the progress bar shows until one of the
		// ad callbacks runs.
		findViewById(R.id.youdao_load_failed_layout).setVisibility(View.GONE);
		mYoudaoImageView.setVisibility(View.GONE);
		mYoudaoText.setVisibility(View.GONE);
		mYoudaoBtnLinearLayout.setVisibility(View.GONE);
		mYouDaoBar.setVisibility(View.VISIBLE);
		mSelectTemplate = template;//处理不同布局点击图片时使用，用参数得到模板为空
		// When template is null, the template is taken from the view's tag. One of the two must
		// supply it, because mRoot is read straight after.
		if (mSelectTemplate == null && view != null) {
			mSelectTemplate = (Template) view.getTag();//得到当前模板的tag
		}
		Log.e("EditorViewBase", "mRoot:" + mSelectTemplate.mRoot);
		// Only odd positions 1, 3 and 5 under a matching root change viewId. For example, a root
		// containing "dstmale/bg" with position 3 gives 2335, while position 2 or 7 leaves viewId
		// as it was.
		if (mSelectTemplate.mRoot.contains("dstfemale/bg") && position <= 5) {
			switch (position) {
			case 1:
			case 3:
			case 5:
				viewId = 2338;
				break;
			default:
				break;
			}
		}
		else if (mSelectTemplate.mRoot.contains("dstmale/bg") && position <= 5) {
			switch (position) {
			case 1:
			case 3:
			case 5:
				viewId = 2335;
				break;
			default:
				break;
			}
		}
		else if (mSelectTemplate.mRoot.contains("dstbadygirl/bg") && position <= 5) {
			switch (position) {
			case 1:
			case 3:
			case 5:
				viewId = 23338;
				break;
			default:
				break;
			}
		}
		//有道请求广告
		((FaceEditorActivity) mActivity).requestForAdvertise(1, viewId, mYoudaoImageView);
		
		// An empty click listener makes the lock panel clickable, so taps on it are consumed and
		// do not reach the views underneath.
		mLockLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mLockLayout.setVisibility(View.VISIBLE);
		//描边去广告
		mYoudaoSureBtn.setOnTouchListener(new View.OnTouchListener() {
			// Returning true on ACTION_DOWN is what makes ACTION_UP arrive here. The points array
			// is kept across events, so on UP it holds both the press and the release point.
			private Point[] points = new Point[2];
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					points[0] = new Point((int)event.getX(), (int)event.getY());
				}else if (action == MotionEvent.ACTION_UP) {
					points[1]= new Point((int)event.getX(), (int)event.getY());
					((FaceEditorActivity) mActivity).handleAdvertiseClick(viewId, points);//有道跳转统计
					// After the click is reported, confirming restores the view the same way
					// cancel does: the face-swap path if an image view was given, otherwise the
					// background path. It logs "page_in".
					mLockLayout.setVisibility(View.GONE);
					if (imageView != null) {//换脸时候
						setLockSlidView(imageView, res);
					}else {
						setBackGroundView(view, position, mSelectTemplate);
					}
					//统计
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("page_in", "main_background_single");
					StatApi.onEvent(mConfig.appContext, "you_dao_event", map);
				}
					return true;
				}
		});
		// Cancel hides the panel and restores the view at once, even while the ad is still
		// loading, and logs "page_out".
		mYoudaoCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//取消
				mLockLayout.setVisibility(View.GONE);
				if (imageView != null) {//换脸时候
					setLockSlidView(imageView, res);
				}else {
					setBackGroundView(view, position, mSelectTemplate);
				}
				//统计
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("page_out", "main_background_single");
				StatApi.onEvent(mConfig.appContext, "you_dao_event", map);
			}
		});
		//关闭按钮
		findViewById(R.id.youdao_close_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//关闭
				mLockLayout.setVisibility(View.GONE);
				// Closing while the progress bar is still visible only hides the panel. Neither
				// restore method runs and no event is logged.
				if (mYouDaoBar.getVisibility() == View.GONE) {
					if (imageView != null) {//换脸时候
						setLockSlidView(imageView, res);
					}else {
						setBackGroundView(view, position, mSelectTemplate);
					}
					//统计
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("page_close", "main_background_single");
					StatApi.onEvent(mConfig.appContext, "you_dao_event", map);
				}
			}
		});
	}
	
	/**
	 * Empty hook that the lock panel calls on the face-swap path. Subclasses apply the chosen
	 * result here.
	 */
	protected void setLockSlidView(ImageView image, OnSlideListener.Result res){}
	
	/**
	 * 设置背景
	 * @param view
	 * @param position
	 * @param template
	 */
	protected void setBackGroundView(View view, int position, Template template){}
	

	/**
	 * Acts only when the collage image exists and is visible. It then enables or disables the
	 * collage and next buttons together and swaps their drawables to match.
	 */
	public void showGoWithEnable(boolean isFalg){
		
		if(mCollageImage != null && mCollageImage.getVisibility() == View.VISIBLE){//拼图
			mCollageImage.setImageResource(isFalg ? R.drawable.editor_beautify_dapei : R.drawable.edit_beautify_dapei_disable);
			mCollageImage.setEnabled(isFalg);
			mNextImage.setImageResource(isFalg? R.drawable.next_select : R.drawable.next_disable);
			mNextImage.setEnabled(isFalg);
		}
	}
	/**
	 * Showing the original hides the overlay (INVISIBLE, so the layout keeps its space) and shows
	 * the label. The display view is then invalidated so it redraws in the new mode.
	 */
	protected void setOriginal(boolean bOrig){
		if(bOrig){
			mTxtBeforAfter.setVisibility(View.VISIBLE);
			mPanelOverlay.setVisibility(View.INVISIBLE);
		}
		else{
			mTxtBeforAfter.setVisibility(View.GONE);
			mPanelOverlay.setVisibility(View.VISIBLE);
		}
		
		mDispView.invalidate();
	}
	
	/**
	 * Empty hook called by the confirm button before its message is sent.
	 */
	protected void onSave(){
	}
	
	public void setBackVisible(boolean visible) { this.isVisible = visible; }

	/**
	 * 主页返回键和后退配合使用
	 * @return
	 */
	public boolean onBackPressed() {
		// Only returns the flag set by setBackVisible, true unless changed. The caller decides
		// what the value means.
		return isVisible;
	}
	public void setDebugImage(Bitmap bmp){
		mDebugImage.setImageBitmap(bmp);
	}
	
	/**
	 * Redirected so that only the display view is redrawn, not this layout or its other children.
	 */
	@Override
	public void postInvalidate(){
		mDispView.postInvalidate();
	}
}
