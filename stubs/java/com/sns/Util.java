// Stand-in for the maker's sns share library: share counter, QQ session and upload; there is no upload server.
package com.sns;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;

public class Util {
	public static String mDomain = "sns.example";

	private static final String PREFS_SHARE = "sns_share";
	private static final String PREFS_QQ = "sns_qq";

	public static int getShareCount(Context context) {
		return context.getSharedPreferences(PREFS_SHARE, Context.MODE_PRIVATE).getInt("share_count", 0);
	}

	public static void saveShareCount(Context context, int count) {
		context.getSharedPreferences(PREFS_SHARE, Context.MODE_PRIVATE).edit()
				.putInt("share_count", count).commit();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	public static boolean isMobileQQInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void saveSessionQQ(Context context, String token, String openId, String expires) {
		context.getSharedPreferences(PREFS_QQ, Context.MODE_PRIVATE).edit()
				.putString("access_token", token)
				.putString("openid", openId)
				.putString("expires_in", expires).commit();
	}

	public static String readQQ_AccessToken(Context context) {
		return readQQ(context, "access_token");
	}

	public static String readQQ_OpenId(Context context) {
		return readQQ(context, "openid");
	}

	public static String readQQ_Expires(Context context) {
		return readQQ(context, "expires_in");
	}

	private static String readQQ(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_QQ, Context.MODE_PRIVATE);
		return pref.getString(key, null);
	}

	// The upload token comes from the upload server, which this build has not got.
	public static String getJson() {
		return null;
	}

	public static String resolveJson(String json, String key) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json).getString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	public static void doUpload(Context context, Uri uri, String upToken, final JSONObjectRet ret) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ret.onFailure(new Exception("upload server is not reachable"));
			}
		});
	}

	public static String actionToString(int action) {
		if (action == Platform.ACTION_SHARE) {
			return "ACTION_SHARE";
		}
		return "UNKNOWN_ACTION(" + action + ")";
	}
}
