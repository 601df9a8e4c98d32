/*
 * Defines the share targets by id and icon, and the order in which they appear on the share grid.
 * values builds fresh items on each call and always returns all twelve with MORE last; the
 * language only decides whether the Chinese or the international platforms come first.
 */
package com.melnetor.crazyface.share;

import com.melnetor.crazyface.R;

// One cell of the share grid: the id the share screens dispatch on and its icon
public class ShareItem {
	/**
	 * Each id is distinct, so code that dispatches on them never confuses two targets.
	 */
	public static final int QQ_AVATAR = 0x00010000;
	public static final int QQ = 0x00010001;
	public static final int WECHAT = 0x00010002;
	public static final int WECHAT_QUAN = 0x00010003;
	public static final int SINA = 0x00010004;
	public static final int TCWEIBO = 0x00010005;
	public static final int QZONE = 0x00010006;
	public static final int RENREN = 0x00010007;
	public static final int FACEBOOK = 0x00010008;
	public static final int TWITTER = 0x00010009;
	public static final int MORE = 0x00010010;
	public static final int INSTAGRAM = 0x00010012;

	private int mId;
	private int mIcon;

	public ShareItem(int id, int icon) {
		mId = id;
		mIcon = icon;
	}

	public int getId() {
		return mId;
	}

	public int getIcon() {
		return mIcon;
	}

	// Chinese users get the Chinese platforms first, others the international ones
	public static ShareItem[] values(boolean chinese) {
		ShareItem qqAvatar = new ShareItem(QQ_AVATAR, R.drawable.share_qqavatar_select);
		ShareItem qq = new ShareItem(QQ, R.drawable.share_qq_select);
		ShareItem wechat = new ShareItem(WECHAT, R.drawable.share_wechat_select);
		ShareItem quan = new ShareItem(WECHAT_QUAN, R.drawable.share_quan_select);
		ShareItem sina = new ShareItem(SINA, R.drawable.share_sina_select);
		ShareItem tcweibo = new ShareItem(TCWEIBO, R.drawable.share_tengxun_select);
		ShareItem qzone = new ShareItem(QZONE, R.drawable.share_qqzone_select);
		ShareItem renren = new ShareItem(RENREN, R.drawable.share_renren_select);
		ShareItem facebook = new ShareItem(FACEBOOK, R.drawable.share_facebook_select);
		ShareItem twitter = new ShareItem(TWITTER, R.drawable.share_twitter_select);
		ShareItem instagram = new ShareItem(INSTAGRAM, R.drawable.share_instagram_select);
		ShareItem more = new ShareItem(MORE, R.drawable.share_more_select);

		// Example: with chinese true, position 0 is WeChat and position 8 is Facebook; with false,
		// position 0 is Facebook and position 3 is WeChat.
		if (chinese) {
			return new ShareItem[] { wechat, quan, qq, qzone, qqAvatar, sina, tcweibo, renren,
					facebook, twitter, instagram, more };
		}
		return new ShareItem[] { facebook, twitter, instagram, wechat, quan, qq, qzone, qqAvatar,
				sina, tcweibo, renren, more };
	}
}
