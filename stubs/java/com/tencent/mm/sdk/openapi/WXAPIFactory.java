// Stand-in for the WeChat SDK (no registry serves it): WeChat is not installed, so nothing can be registered or sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			// Hands a request or result that WeChat put in the intent to the handler.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return false;
				}
				// Only these two commands are dispatched here; the WeChat SDK also handles others,
				// such as auth results.
				switch (bundle.getInt(BaseReq.KEY_COMMAND_TYPE)) {
				case GetMessageFromWX.TYPE:
					handler.onReq(new GetMessageFromWX.Req(bundle));
					return true;
				case SendMessageToWX.TYPE:
					handler.onResp(new SendMessageToWX.Resp(bundle));
					return true;
				}
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}

			public boolean sendResp(BaseResp resp) {
				return false;
			}
		};
	}
}
