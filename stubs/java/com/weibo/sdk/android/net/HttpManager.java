// Stand-in for the Sina Weibo SDK's HttpManager (no registry serves it): the Weibo servers are not reachable, so every request throws.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

public class HttpManager {

	public static String openUrl(String url, String method, WeiboParameters params, String file)
			throws WeiboException {
		throw new WeiboException("Weibo server is not reachable: " + url, -1);
	}
}
