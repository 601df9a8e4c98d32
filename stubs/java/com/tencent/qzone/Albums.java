// Stand-in for the Tencent Open SDK's QZone Albums (no registry serves it): nobody is signed in, so an upload ends in onError.
package com.tencent.qzone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class Albums {

	public Albums(Context context, QQToken token) {
	}

	public void uploadPicture(String path, String desc, String albumId, String lat, String lon,
			final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new UiError(-6, "not signed in to QZone", null));
			}
		});
	}
}
