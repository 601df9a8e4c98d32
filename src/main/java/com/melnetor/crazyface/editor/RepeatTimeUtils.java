/*
 * Reports whether calls to isRepeatTooShort come less than 400 ms apart, using one shared instance
 * and a static time of the last call.
 */
package com.melnetor.crazyface.editor;

import java.util.Calendar;

// 重复时间小于400毫秒过滤掉
public class RepeatTimeUtils {
	private final static long OFFSET_REPEAT = 400L;
	private static RepeatTimeUtils reTimeUtils = null;
	private static long lastTimeInMillis = 0l;

	public static synchronized RepeatTimeUtils getInstance() {
		if (null == reTimeUtils) {
			synchronized (RepeatTimeUtils.class) {
				reTimeUtils = new RepeatTimeUtils();
			}
		}
		
		return reTimeUtils;
	}
	
	public boolean isRepeatTooShort()
	{
		long curTime =  Calendar.getInstance().getTimeInMillis(); 
		boolean isRepeatTooShort = false;

		// A zero or negative gap, as on the first call or after a backward clock change, is not a
		// repeat, and every call updates the stored time.
		isRepeatTooShort = (curTime - lastTimeInMillis < OFFSET_REPEAT) && (curTime - lastTimeInMillis > 0);
		
		lastTimeInMillis = curTime;
		
		return isRepeatTooShort;
	}
}
