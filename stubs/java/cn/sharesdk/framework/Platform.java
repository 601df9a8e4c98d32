// Stand-in for ShareSDK's Platform: a named platform that nobody is signed in to.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private String mName;

	public Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public static class ShareParams {
	}
}
