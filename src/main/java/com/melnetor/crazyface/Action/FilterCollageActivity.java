/*
 * Shows a download-or-launch page for the app with package "com.melnetor.filtercollage".
 * initControls starts a jump animation on the button and labels it by install state. onClick
 * either launches or downloads that app, then closes the screen. Statistics calls are paired with
 * onResume and onPause.
 */
package com.melnetor.crazyface.Action;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.util.AppUtils;

public class FilterCollageActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnDownload = null;
	private Animation mAnimJump = null;
	private ProgressDialog mDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filtercollage);

		initControls();
	}

	private void initControls(){
		mBtnDownload = (Button)findViewById(R.id.download_icon);

		mAnimJump = AnimationUtils.loadAnimation(this, R.anim.jump);
		mBtnDownload.startAnimation(mAnimJump);
		mBtnDownload.setOnClickListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);
		// The label is chosen once here, but onClick checks the install state again, so launch
		// versus download follows the state at tap time.
		if(AppUtils.isAppInstalled("com.melnetor.filtercollage", this)){
			mBtnDownload.setText(R.string.launch_right_now);	
		}else{
			mBtnDownload.setText(R.string.download_right_now);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.download_icon:
			if(AppUtils.isAppInstalled("com.melnetor.filtercollage", this)){
				AppUtils.launchFilterCollage();
			}else{
				AppUtils.downloadFilterCollage(this);
			}
			// The screen closes after either branch, so each tap on the button acts only once.
			finish();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatApi.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatApi.onPause(this);
	}	
}
