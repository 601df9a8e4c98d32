/*
 * Shows a promotional screen with a background and a title image stretched to fill their views,
 * and a bouncing button whose artwork depends on whether a fixed package is installed. Tapping the
 * button always hands off to AppUtils.download360GameApp and then closes the screen. The two
 * CachedImageView fields are assigned in onCreate and then driven by onStart and onStop, so those
 * callbacks rely on onCreate having run first.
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

public class Game360Activity extends BaseActivity {

   private ImageView mDownloadImage;
   private CachedImageView mBackGroundImage;
   private CachedImageView mTitleImage;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_360_act);
        mBackGroundImage = (CachedImageView) findViewById(R.id.bg_view);
        mBackGroundImage.setImageResource(R.drawable.game_360_bg);
        mBackGroundImage.setScaleToFit(Matrix.ScaleToFit.FILL);
        mTitleImage = (CachedImageView) findViewById(R.id.title_bar);
        mTitleImage.setImageResource(R.drawable.game_360_title);
        mTitleImage.setScaleToFit(Matrix.ScaleToFit.FILL);
        mDownloadImage = (ImageView)findViewById(R.id.game_360_download);
        // The install check only chooses between the start and the download artwork; the click
        // handler below does the same thing in both cases.
        if(AppUtils.isAppInstalled("com.qihoo.gameunion", this)){
            mDownloadImage.setImageResource(R.drawable.game_360_start);
        }
        else{
            mDownloadImage.setImageResource(R.drawable.game_360_download);
        }
        mDownloadImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                AppUtils.download360GameApp(Game360Activity.this);
                finish();
            }});
        
        Animation mAnimJump = null;
        mAnimJump = AnimationUtils.loadAnimation(mConfig.appContext, R.anim.jump);
        mDownloadImage.startAnimation(mAnimJump);
    }

    @Override
    protected void onStart() {
        // Both cached views are resumed before the superclass call here and paused before it in
        // onStop, so every resume has a matching pause.
        mTitleImage.onResume();
        mBackGroundImage.onResume();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mTitleImage.onPause();
        mBackGroundImage.onPause();
        super.onStop();
    }
}
