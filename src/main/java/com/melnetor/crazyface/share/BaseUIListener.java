/*
 * Implements the QQ SDK callback by logging each outcome and toasting on success or failure; a
 * cancel is only logged.
 */
package com.melnetor.crazyface.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melnetor.crazyface.R;
import com.melnetor.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

// Default QQ callback: tells the user how the request ended
public class BaseUIListener implements IUiListener {
	private static final String TAG = "BaseUIListener";
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BaseUIListener(Context context) {
		mContext = context;
	}

	@Override
	public void onComplete(Object response) {
		Log.d(TAG, "onComplete " + response);
		toast(R.string.share_sharefinished);
	}

	@Override
	public void onError(UiError e) {
		Log.d(TAG, "onError " + e.errorCode + " " + e.errorMessage);
		toast(R.string.share_fail);
	}

	@Override
	public void onCancel() {
		Log.d(TAG, "onCancel");
	}

	private void toast(final int resId) {
		// Posting to the main looper lets the SDK call back from any thread, because toasts need a
		// thread with a looper.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShortToast(mContext, resId);
			}
		});
	}
}
