// Stand-in for the Renren SDK's RennClient (no registry serves it): nobody is signed in, so login ends in onLoginCanceled.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RennClient {
	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	private static RennClient sInstance;
	private LoginListener mLoginListener;

	public static synchronized RennClient getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RennClient();
		}
		return sInstance;
	}

	/**
	 * The app id and keys are ignored here; the Renren SDK configures its client with them.
	 */
	public void init(String appId, String apiKey, String secretKey) {
	}

	public void setScope(String scope) {
	}

	public void setTokenType(String tokenType) {
	}

	public boolean isLogin() {
		return false;
	}

	public void setLoginListener(LoginListener listener) {
		mLoginListener = listener;
	}

	public void login(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mLoginListener != null) {
					mLoginListener.onLoginCanceled();
				}
			}
		});
	}
}
