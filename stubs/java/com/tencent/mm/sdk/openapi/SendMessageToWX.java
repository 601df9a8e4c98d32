// Stand-in for the WeChat SDK's SendMessageToWX: a message sent to a chat or to Moments, and its result.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {
	static final int TYPE = 2;

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {

		public Resp(Bundle bundle) {
			fromBundle(bundle);
		}

		public int getType() {
			return TYPE;
		}
	}
}
