// Stand-in for the WeChat SDK's GetMessageFromWX: WeChat asking this app for a message, and the answer.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {
	static final int TYPE = 3;

	public static class Req extends BaseReq {

		public Req(Bundle bundle) {
			fromBundle(bundle);
		}

		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		public WXMediaMessage message;

		public int getType() {
			return TYPE;
		}
	}
}
