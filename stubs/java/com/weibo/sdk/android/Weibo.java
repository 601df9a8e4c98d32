// Stand-in for the Sina Weibo SDK's Weibo: the app's entry that SsoHandler is given.
package com.weibo.sdk.android;

public class Weibo {

	/**
	 * A new object on every call, where the Weibo SDK keeps one instance.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}
}
