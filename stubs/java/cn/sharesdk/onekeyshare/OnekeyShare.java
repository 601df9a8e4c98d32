// Stand-in for ShareSDK's OnekeyShare (no registry serves it): nobody is signed in, so a share ends in onError.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String mPlatform;
	private PlatformActionListener mCallback;

	public void setNotification(int icon, String title) {
	}

	// The content is never sent anywhere, so it is not kept.
	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	/**
	 * The callback is dropped, so onShare is never called, unlike OnekeyShare, which lets it edit
	 * the params before sharing.
	 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
		final Platform platform = new Platform(mPlatform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mCallback != null) {
					mCallback.onError(platform, Platform.ACTION_SHARE,
							new Throwable(platform.getName() + " is not authorized"));
				}
			}
		});
	}
}
