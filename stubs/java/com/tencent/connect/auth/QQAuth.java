// Stand-in for the Tencent Open SDK's QQAuth (no registry serves it): nobody is signed in, so reAuth ends in onCancel.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

public class QQAuth {
	private QQToken mToken = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	// QQ is not installed and its sign-in page cannot be reached: the user leaves it.
	public void reAuth(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}
}
