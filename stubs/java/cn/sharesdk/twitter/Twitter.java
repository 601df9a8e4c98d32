// Stand-in for ShareSDK's Twitter platform: only its name is used.
package cn.sharesdk.twitter;

public class Twitter {
	public static final String NAME = "Twitter";
}
