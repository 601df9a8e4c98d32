/*
 * Shows a screen with one bouncing download button that calls AppUtils.downloadHerCamera and then
 * closes the activity. The activity is its own click listener, and it reports each resume and
 * pause to StatApi.
 */
package com.melnetor.crazyface.Action;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.util.AppUtils;

public class HerCameraActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImageViewDown = null;
    private Animation mAnimJump = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hercamera);
        initControls();
    }

    private void initControls(){
        mImageViewDown = (ImageView) findViewById(R.id.download_icon);
        // The animation uses this activity as its context and starts as soon as the view is found.
        mAnimJump = AnimationUtils.loadAnimation(this, R.anim.jump);
        mImageViewDown.startAnimation(mAnimJump);
        mImageViewDown.setOnClickListener(this);
        mImageViewDown.setImageResource(R.drawable.crazy_download_btn);
    }
    
    @Override
    public void onClick(View v) {
        // Only the download icon is registered with this listener, so no view set up here reaches
        // the default branch.
        switch (v.getId()) { 
            case R.id.download_icon:
                AppUtils.downloadHerCamera(this);
                finish();
                break;
            default:
              break;  
       }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // StatApi is called after the superclass in both onResume and onPause, so each reported
        // resume is paired with a pause.
        StatApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatApi.onPause(this);
    }
}
