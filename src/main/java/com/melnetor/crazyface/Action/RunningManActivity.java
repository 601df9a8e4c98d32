/*
 * Shows a static screen whose download view calls AppUtils.downloadRunningMan and then closes the
 * activity.
 */
package com.melnetor.crazyface.Action;

import android.os.Bundle;
import android.view.View;

import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.R;
import com.melnetor.util.AppUtils;

public class RunningManActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_man);
        // The listener is attached directly to the looked-up view, so the layout must contain
        // downl_run or this line throws.
        findViewById(R.id.downl_run).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.downloadRunningMan(RunningManActivity.this);
                finish();
            }
        });
    }
}
