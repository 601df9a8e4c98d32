// Stand-in for the maker's sns share library: the share targets of the GIF share screen.
package com.sns;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;

import com.melnetor.crazyface.R;

public enum ShareItem {
	SINA(R.id.share_item_sina, R.drawable.share_sina_select, false),
	QQ(R.id.share_item_qq, R.drawable.share_qq_select, false),
	TCWEIBO(R.id.share_item_tcweibo, R.drawable.share_tengxun_select, false),
	WEICHATF(R.id.share_item_weichatf, R.drawable.share_wechat_select, false),
	WEICHATFG(R.id.share_item_weichatfg, R.drawable.share_quan_select, false),
	QZONE(R.id.share_item_qzone, R.drawable.share_qqzone_select, false),
	RENREN(R.id.share_item_renren, R.drawable.share_renren_select, false),
	FACEBOOK(R.id.share_item_facebook, R.drawable.share_facebook_select, true),
	TWITTER(R.id.share_item_twitter, R.drawable.share_twitter_select, true),
	OTHER(R.id.share_item_other, R.drawable.share_more_select, false);

	private final int mId;
	private final int mIcon;
	private final boolean mForeign;

	ShareItem(int id, int icon, boolean foreign) {
		mId = id;
		mIcon = icon;
		mForeign = foreign;
	}

	public int getId() {
		return mId;
	}

	public int getIcon() {
		return mIcon;
	}

	// The user's own region's platforms first, "other" last. A GIF cannot go to a QZone album.
	public static ShareItem[] sortedValues(Context context, boolean gif) {
		boolean chinese = Locale.CHINESE.getLanguage()
				.equals(context.getResources().getConfiguration().locale.getLanguage());
		List<ShareItem> items = new ArrayList<ShareItem>();
		for (int pass = 0; pass < 3; pass++) {
			for (ShareItem item : values()) {
				if (gif && item == QZONE) {
					continue;
				}
				int rank = item == OTHER ? 2 : (item.mForeign != chinese ? 0 : 1);
				if (rank == pass) {
					items.add(item);
				}
			}
		}
		return items.toArray(new ShareItem[items.size()]);
	}
}
