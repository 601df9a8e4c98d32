/*
 * Static helpers for the share screens: language and network checks through AppConfig, an
 * installed-app check, the last known location, and saving a QQ session.
 */
package com.melnetor.crazyface.share;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melnetor.crazyface.AppConfig;

public class ShareCommentUtil {

	public static boolean isChinese() {
		// An exact, case-sensitive match, so only the code "ZH" counts.
		return "ZH".equals(AppConfig.getLocalLanguage());
	}

	public static boolean isNetWork(Context context) {
		return AppConfig.getInstance().isNetworkConnected(context);
	}

	public static boolean isAppInstalled(String pkg, Context context) {
		return AppConfig.getInstance().isPkgInstalled(context, pkg);
	}

	public static boolean isMobileQQInstalled(Context context) {
		return isAppInstalled("com.tencent.mobileqq", context);
	}

	// Last known position from any provider, or null
	public static Location getLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return null;

		try {
			// Only enabled providers are asked, in the order the system lists them, and the first
			// non-null fix wins whatever its age or accuracy. Without location permission the
			// SecurityException is caught and null is returned.
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null)
					return loc;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	// Same preferences as the share library's QQ session, so both read one login
	public static void saveSessionQQ(Context context, String token, String openId, String expires) {
		com.sns.Util.saveSessionQQ(context, token, openId, expires);
	}
}
