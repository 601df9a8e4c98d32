package com.melnetor.util;

import android.util.Log;

import java.util.HashMap;

public class LogUtil {
	public static final boolean DEBUG = false;

	private static final HashMap<String, Long> sStartTimes = new HashMap<String, Long>();

	// Without args the text is logged as it is, so a '%' in it is harmless.
	private static String format(String fmt, Object... args) {
		if (args == null || args.length == 0) {
			return fmt;
		}
		return String.format(fmt, args);
	}

	public static void logE(String tag, String fmt, Object... args) {
		Log.e(tag, format(fmt, args));
	}

	// Verbose logs are written only in debug builds.
	public static void logV(String tag, String fmt, Object... args) {
		if (DEBUG) {
			Log.v(tag, format(fmt, args));
		}
	}

	public static synchronized void startLogTime(String tag) {
		sStartTimes.put(tag, System.currentTimeMillis());
	}

	public static synchronized void stopLogTime(String tag) {
		Long start = sStartTimes.remove(tag);
		if (start != null) {
			logV(tag, "%s took %d ms", tag, System.currentTimeMillis() - start);
		}
	}
}
