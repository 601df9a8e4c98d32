package com.melnetor.service;

import android.content.Context;

/**
 * Settings of the maker's upload service.
 */
public class Config {
	private static final String UPLOAD_URL = "http://store.example:9978/resource/api/upload/";

	private String mUploadUrl;
	private String mAppName;

	public Config(Context context) {
		mUploadUrl = UPLOAD_URL;
		mAppName = context.getPackageName();
	}

	public String getUploadUrl() {
		return mUploadUrl;
	}

	public String getAppName() {
		return mAppName;
	}
}
