/*
 * Base of the channel-specific update managers, holding the shared instance, the AppConfig read at
 * construction and the update dialog that subclasses build and destory releases.
 */
package com.melnetor.crazyface.update;

import android.app.Activity;
import android.app.Dialog;

import com.melnetor.crazyface.AppConfig;

public abstract class UpdateManager
{
	protected AppConfig mConfig = null;
	/**
	 * Static, so every subclass shares it; whichever getInstance runs first decides the type.
	 */
	protected static UpdateManager mUpdateManager = null;
	protected Dialog mUpdateDialog = null;

	protected UpdateManager()
	{
		mConfig = AppConfig.getInstance();
	}

	public abstract void checkUpdate(Activity activity);
	abstract void doUpdate();
	abstract void showUpdateDialog(Activity activity);
	public abstract void destory();
}
