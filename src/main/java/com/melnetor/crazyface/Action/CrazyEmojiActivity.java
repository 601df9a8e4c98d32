/*
 * Shows a promotional screen for another app. onCreate loads fixed images into CachedImageView
 * widgets and starts two frame animations, a beam and a big eye. It then either hands off at once
 * or waits for a tap on the download image. The CachedImageView widgets are resumed in onStart and
 * paused in onStop. The two AnimationDrawable fields are state shared by the control methods,
 * their pre-draw listeners and onDestroy, which stops both animations and clears the references.
 */
package com.melnetor.crazyface.Action;

import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.CachedImageView;
import com.melnetor.crazyface.R;
import com.melnetor.util.AppUtils;

public class CrazyEmojiActivity extends BaseActivity {
	private CachedImageView mTiltleImage;
	private CachedImageView mBackGroudImage;
	private CachedImageView mEmojiBaoImage;
	private CachedImageView mEmojiEyeImage;
	private ImageView mPlugView;//光束
	private CachedImageView mEyeView;//大眼
	/**
	 * Set by controlPlugAnimation(true) and cleared by its false branch; the pre-draw listener
	 * reads it, so null means the beam is no longer driven.
	 */
	private AnimationDrawable animationDrawable = null;//光束动画
	private AnimationDrawable eyeDrawable = null;//大眼动画
	public static final int EMOJI_TAB = 0;
	private ImageView mDownloadImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crazy_emoji_act);
		mTiltleImage = (CachedImageView) findViewById(R.id.title_rl);
		mTiltleImage.setImageResource(R.drawable.emoji_bar_title);
		mTiltleImage.setScaleToFit(Matrix.ScaleToFit.FILL);
		
		mBackGroudImage = (CachedImageView)findViewById(R.id.bg_view);
		mBackGroudImage.setImageResource(R.drawable.emoji_bg);
		mBackGroudImage.setScaleToFit(Matrix.ScaleToFit.FILL);
		mBackGroudImage.invalidate();
	
		mEmojiBaoImage = (CachedImageView)findViewById(R.id.emoji_baobei);
		mEmojiBaoImage.setImageResource(R.drawable.emoji_icon1);
		mEmojiBaoImage.setScaleToFit(Matrix.ScaleToFit.FILL);
		mEmojiBaoImage.invalidate();
	
		mEmojiEyeImage = (CachedImageView)findViewById(R.id.emoji_icon_tu);
		mEmojiEyeImage.setImageResource(R.drawable.emoji_icon2);
		mEmojiEyeImage.setScaleToFit(Matrix.ScaleToFit.FILL);
		mEmojiEyeImage.invalidate();
		
		mEyeView = (CachedImageView)findViewById(R.id.emoji_icon_eye);
		// The background must be set before controlEyeAnimation runs, because that method casts
		// getBackground() to AnimationDrawable; a resource that does not inflate to one makes the
		// cast throw.
		mEyeView.setBackgroundResource(R.anim.emoji_eye_anim);
		mEyeView.setScaleToFit(Matrix.ScaleToFit.FILL);
		controlEyeAnimation(true);
		
		mPlugView = (ImageView)findViewById(R.id.emoji_icon_plug);
		mPlugView.setBackgroundResource(R.anim.emoji_qiang_anim);
		controlPlugAnimation(true);
		//下载/启动a疯脸
		mDownloadImage = (ImageView)findViewById(R.id.download_image);
		// If the package is already installed, downloadCrazyEmoji is called and the activity
		// finishes inside onCreate, so the screen closes at once; the click listener only matters
		// in the not-installed branch.
		if(AppUtils.isAppInstalled(AppUtils.PackageNameCrazyEmoji, this)){
			mDownloadImage.setImageResource(R.drawable.down_start_select);
			AppUtils.downloadCrazyEmoji(this);
			finish();
		}else{
			mDownloadImage.setImageResource(R.drawable.emoji_download_select);
		}
		mDownloadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.downloadCrazyEmoji(CrazyEmojiActivity.this);
				finish();
			}
		});
		
	}
	
	@Override
	protected void onStart() {
		// Only the CachedImageView widgets are resumed here; mPlugView is a plain ImageView whose
		// animation is governed solely by controlPlugAnimation.
		mTiltleImage.onResume();
		mBackGroudImage.onResume();
		mEmojiBaoImage.onResume();
		mEmojiEyeImage.onResume();
		mEyeView.onResume();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		mTiltleImage.onPause();
		mBackGroudImage.onPause();
		mEmojiBaoImage.onPause();
		mEmojiEyeImage.onPause();
		mEyeView.onPause();
		super.onStop();
	}
	
	// 光束动画控制
	private void controlPlugAnimation(boolean open){
		if(open == false){
			if(animationDrawable != null){
				animationDrawable.stop();
				animationDrawable = null;
			}
		}else{
			// A repeated open=true call while the animation is running registers no second
			// listener.
			if(animationDrawable == null || !animationDrawable.isRunning()){
				
				animationDrawable = (AnimationDrawable)mPlugView.getBackground();
				mPlugView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if(animationDrawable != null){
							animationDrawable.start();
						}
						return true;
					}
				});
			}
		}
	}
	
	// 大眼动画控制
	private void controlEyeAnimation(boolean open){
		if(open == false){
			if(eyeDrawable != null){
				eyeDrawable.stop();
				eyeDrawable = null;
			}
		}else{
			if(eyeDrawable == null || !eyeDrawable.isRunning()){
				
				eyeDrawable = (AnimationDrawable)mEyeView.getBackground();
				mEyeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if(eyeDrawable != null){
							eyeDrawable.start();
						}
						return true;
					}
				});
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing both fields here is what silences the still-registered pre-draw listeners.
		controlEyeAnimation(false);
		controlPlugAnimation(false);
		super.onDestroy();
	}
	
}
