package com.melnetor.util;

import android.content.Context;

import com.melnetor.crazyface.AppConfig;

public class ManifestUtil {

	// AppConfig reads the version through the application context.
	public static String getVersionName(Context context) {
		return AppConfig.getInstance().getVersionName();
	}
}
