// Stand-in for the Tencent Open SDK's QQShare: created by the share screens, never called.
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QQShare {

	public QQShare(Context context, QQToken token) {
	}
}
