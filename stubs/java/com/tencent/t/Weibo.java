// Stand-in for the Tencent Open SDK's Tencent Weibo API (no registry serves it): nobody is signed in, so a post ends in onError.
package com.tencent.t;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class Weibo {

	public Weibo(Context context, QQToken token) {
	}

	public void sendPicText(String text, String path, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new UiError(-6, "not signed in to Tencent Weibo", null));
			}
		});
	}
}
