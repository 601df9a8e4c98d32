/*
 * Returns the update manager for the app's channel: Baidu for the "CHL_BAIDU" channel, Umeng for
 * every other channel.
 */
package com.melnetor.crazyface.update;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.util.CompatibilityUtil;

public class UpdateManagerFactory
{
	public static UpdateManager getUpdateManager()
	{
		String channel = CompatibilityUtil.getUMengChannel(AppConfig.getInstance().appContext);
		if(!channel.equals("CHL_BAIDU"))
		{
			return UmengUpdateManager.getInstance();
		}else
		{
			return BaiduUpdateManager.getInstance();
		}
	}
}
