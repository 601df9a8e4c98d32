// Stand-in for the Sina Weibo SDK's SsoHandler (no registry serves it): the Weibo app is not installed, so authorize ends in onCancel.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}

	/**
	 * Drops the result here; the SDK's version passes it on to the auth listener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
