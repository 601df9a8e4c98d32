/*
 * Shows a promotional screen with one stretched background and a bouncing button whose image
 * reflects whether a fixed package is installed. Tapping the button always calls
 * AppUtils.download360ShouzhuApp and closes the screen. The cached background view is set up in
 * onCreate, then resumed in onStart and paused in onStop.
 */
package com.melnetor.crazyface.Action;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.CachedImageView;
import com.melnetor.crazyface.R;
import com.melnetor.util.AppUtils;

public class Helper360Activity extends BaseActivity {
    private ImageView mDownloadImage;
    private CachedImageView mBackGroundImage;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_360_act);
        
        mBackGroundImage = (CachedImageView) findViewById(R.id.bg_view);
        mBackGroundImage.setImageResource(R.drawable.helper_360_bg);
        mBackGroundImage.setScaleToFit(Matrix.ScaleToFit.FILL);
        
        mDownloadImage = (ImageView)findViewById(R.id.helper_360_download);
        // Only the button image depends on the install check; the click action is the same either
        // way.
        if(AppUtils.isAppInstalled("com.qihoo.appstore", this)){
            mDownloadImage.setImageResource(R.drawable.helper_360_start);
        }
        else{
            mDownloadImage.setImageResource(R.drawable.helper_360_download);
        }
        mDownloadImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                AppUtils.download360ShouzhuApp(Helper360Activity.this);
                finish();
            }});
        
        Animation mAnimJump = null;
        // The jump animation is loaded against mConfig.appContext and started once, right after
        // the listener is attached.
        mAnimJump = AnimationUtils.loadAnimation(mConfig.appContext, R.anim.jump);
        mDownloadImage.startAnimation(mAnimJump);
    }

    @Override
    protected void onStart() {
        mBackGroundImage.onResume();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mBackGroundImage.onPause();
        super.onStop();
    }
}
