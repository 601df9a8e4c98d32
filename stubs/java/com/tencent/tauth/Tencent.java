// Stand-in for the Tencent Open SDK's Tencent (no registry serves it): QQ is not installed, login ends in onCancel, sharing in onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	private QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new UiError(-6, "QQ is not installed", null));
			}
		});
	}

	/**
	 * Does nothing here; in the Tencent Open SDK it hands QQ's activity result to the waiting
	 * IUiListener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public String getOpenId() {
		return mToken.getOpenId();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}
}
