package com.melnetor.util;

/**
 * One of our other apps promoted on the home and share screens.
 */
public class NativeApp {
	public String umengTag;
	public String packName;
	public String launchAct;
	public int[] mIcons;
	// Screen shown when the app is not installed.
	public Class<?> mCls;

	public NativeApp(String umengTag, String packName, String launchAct, int[] icons, Class<?> cls) {
		this.umengTag = umengTag;
		this.packName = packName;
		this.launchAct = launchAct;
		this.mIcons = icons;
		this.mCls = cls;
	}
}
