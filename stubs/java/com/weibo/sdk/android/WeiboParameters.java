// Stand-in for the Sina Weibo SDK's WeiboParameters: nothing is sent, so nothing is kept.
package com.weibo.sdk.android;

public class WeiboParameters {

	public void add(String key, String value) {
	}
}
