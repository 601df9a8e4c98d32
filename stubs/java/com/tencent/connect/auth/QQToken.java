// Stand-in for the Tencent Open SDK's QQToken: the token and open id of a QQ session.
package com.tencent.connect.auth;

public class QQToken {
	private String mAccessToken;
	private String mOpenId;
	private long mExpiresTime;

	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresTime = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mExpiresTime;
	}
}
