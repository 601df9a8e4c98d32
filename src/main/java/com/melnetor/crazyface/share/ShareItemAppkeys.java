/*
 * The QQ SDK app id, which ShareUtil reads, and the Renren app id, API key and secret.
 */
package com.melnetor.crazyface.share;

public class ShareItemAppkeys {
	public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";

	public static final String RENREN_APPID = "YOUR_RENREN_APP_ID";
	public static final String RENREN_APIKEY = "YOUR_RENREN_API_KEY";
	public static final String RENREN_SECRETKEY = "YOUR_RENREN_SECRET_KEY";
}
