/*
 * Keeps the view it is given and hides it with GONE, so it neither shows nor takes any layout
 * space.
 */
package com.melnetor.crazyface.launchAds;

import android.app.Activity;
import android.view.View;

/**
 * Controller of the full-screen launch ad in launch_view. The launch-ad service is not available,
 * so there is never an ad and the view stays hidden.
 */
public class XingZheTianXiaLaunchView {
	public View mLaunchView;

	public void initControl(Activity activity, View launchView, int w, int h) {
		mLaunchView = launchView;
		mLaunchView.setVisibility(View.GONE);
	}
}
