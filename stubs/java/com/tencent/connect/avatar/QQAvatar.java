// Stand-in for the Tencent Open SDK's QQAvatar (no registry serves it): QQ is not reachable, so setAvatar ends in onError.
package com.tencent.connect.avatar;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQAvatar {

	public QQAvatar(Context context, QQToken token) {
	}

	public void setAvatar(Activity activity, Uri uri, final IUiListener listener, int exitAnim) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new UiError(-6, "QQ is not installed", null));
			}
		});
	}
}
