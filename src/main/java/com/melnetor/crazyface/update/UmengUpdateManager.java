/*
 * Checks for updates through the Umeng update agent, caching the first successful response in
 * AppConfig and showing its own dialog instead of the agent's popup. checkUpdate does nothing
 * offline; with a cached response it shows the dialog only when an update exists and no dialog is
 * held yet. Without a cached response it turns off wifi-only and auto-popup, registers a listener
 * and asks the agent again. The dialog's confirm button calls doUpdate, which starts the agent's
 * download of the cached response.
 */
package com.melnetor.crazyface.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melnetor.crazyface.R;
import com.melnetor.util.ToastUtil;
import com.melnetor.util.Util;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.DecimalFormat;

/**
 * 友盟升级
 */
public class UmengUpdateManager extends UpdateManager
{
	private UmengUpdateManager()
	{
		// The first update request is issued when the singleton is created.
		UmengUpdateAgent.update(mConfig.appContext);
	}

	/**
	 * Returns the instance shared through UpdateManager; creating it here also sends the first
	 * update request.
	 */
	public static UpdateManager getInstance()
	{
		if (mUpdateManager == null)
		{
			mUpdateManager = new UmengUpdateManager();
		}
		return mUpdateManager;
	}

	@Override
	public void checkUpdate(final Activity activity)
	{
		if (!Util.isNetworkAvailable(mConfig.appContext))
			return;

		if (mConfig.mUpdateResponeInfo != null)
		{// 有
			// A null dialog means none was built for the current activity since the last destory,
			// so the dialog appears at most once per activity.
			if (mUpdateDialog == null && mConfig.mUpdateResponeInfo.hasUpdate)
			{
				showUpdateDialog(activity);
			}
		} else
		{// 没有
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// The listener keeps the activity passed to this call, and the dialog is built on it
			// when the response arrives.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
			{
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
				{
					// Only status 0 with a response is cached. Any other result leaves the cache
					// null, so the next check registers the listener and asks again.
					if (updateStatus == 0 && updateInfo != null)
					{
						mConfig.mUpdateResponeInfo = updateInfo;
						if (mConfig.mUpdateResponeInfo != null)
						{
							if (mUpdateDialog == null && mConfig.mUpdateResponeInfo.hasUpdate)
							{
								showUpdateDialog(activity);
							}
						}
					}
				}
			});
			UmengUpdateAgent.update(mConfig.appContext);
		}
	}

	@Override
	void doUpdate()
	{
		// Offline, the user only gets a network-error toast and no download starts.
		if (!Util.isNetworkAvailable(mConfig.appContext))
			ToastUtil.showShortToast(mConfig.appContext, R.string.common_network_error);
		else
			UmengUpdateAgent.startDownload(mConfig.appContext, mConfig.mUpdateResponeInfo);
	}

	@Override
	void showUpdateDialog(Activity activity)
	{
		if (mUpdateDialog == null)
			mUpdateDialog = new Dialog(activity, R.style.Theme_dialog);
		mUpdateDialog.setContentView(R.layout.dialog_update);

		((TextView) mUpdateDialog.findViewById(R.id.update_version)).setText(mConfig.mUpdateResponeInfo.version);
		// Both sizes arrive as strings and are parsed as int; for a delta update the size field
		// replaces target_size, e.g. "1048576" shows as "1.00MB".
		int size = Integer.valueOf(mConfig.mUpdateResponeInfo.target_size);
		if(mConfig.mUpdateResponeInfo.delta)
			size = Integer.valueOf(mConfig.mUpdateResponeInfo.size);
		float tmp = (float)size / 1024 / 1024;
		DecimalFormat fnum = new DecimalFormat("##0.00");
        ((TextView) mUpdateDialog.findViewById(R.id.update_size)).setText(fnum.format(tmp) + "MB");
		((TextView) mUpdateDialog.findViewById(R.id.update_exitor)).setText(mConfig.mUpdateResponeInfo.updateLog);
		mUpdateDialog.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeDialog();
			}
		});

		// Confirming closes the dialog first, then doUpdate checks the network and starts the
		// download.
		mUpdateDialog.findViewById(R.id.dialog_rightbutton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeDialog();
				doUpdate();
			}
		});
		mUpdateDialog.setCanceledOnTouchOutside(false);
		
		if (!mUpdateDialog.isShowing())
			mUpdateDialog.show();
	}

	private void closeDialog()
	{
		if (mUpdateDialog != null && mUpdateDialog.isShowing())
			mUpdateDialog.dismiss();
	}

	@Override
	public void destory()
	{
		if (mUpdateDialog != null && mUpdateDialog.isShowing())
		{
			mUpdateDialog.dismiss();
		}
		mUpdateDialog = null;
	}
}
