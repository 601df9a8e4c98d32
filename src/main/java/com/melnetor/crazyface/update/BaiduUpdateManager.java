/*
 * Checks for a newer app version through the Baidu auto-update SDK and either installs a package
 * that is already downloaded or shows a dialog offering the download. checkUpdate remembers the
 * activity and starts a check unless a download is running. The check callback stores both results
 * and calls doUpdate, which prefers the install info over the update info. The dialog's confirm
 * button starts the download, and the download callback toggles isDownloading and installs the
 * finished file.
 */
package com.melnetor.crazyface.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.melnetor.crazyface.R;
import com.melnetor.util.ToastUtil;

import java.text.DecimalFormat;

/**
 * 百度升级
 */
public class BaiduUpdateManager extends UpdateManager 
{
	/**
	 * Results of the last check; both are replaced on every check callback, null included, so they
	 * never mix results from two checks.
	 */
	private AppUpdateInfo mAppUpdateInfo = null;
	private AppUpdateInfoForInstall mAppUpdateInfoForInstall = null;

	/**
	 * Activity from the latest checkUpdate call, used when a check result leads doUpdate to show
	 * the dialog.
	 */
	private Activity mActivity = null;
	/**
	 * True from the download's onStart until it completes, fails or stops; while it is true,
	 * checkUpdate starts no new check.
	 */
	private boolean isDownloading = false;
	
	/**
	 * Returns the instance shared through UpdateManager, creating a BaiduUpdateManager only if
	 * none exists yet.
	 */
	public static UpdateManager getInstance() 
	{
		if(mUpdateManager == null)
			mUpdateManager = new BaiduUpdateManager();
		return mUpdateManager;
	}
	
	@Override
	public void checkUpdate(Activity activity) 
	{
		mActivity = activity;
		if(!isDownloading)
			BDAutoUpdateSDK.cpUpdateCheck(activity, new MyCPCheckUpdateCallback());
	}
	
	@Override
	void doUpdate() 
	{
		// Install info wins: when the SDK reports a package ready to install, it is installed
		// directly and no dialog is shown.
		if(mAppUpdateInfoForInstall != null)
			BDAutoUpdateSDK.cpUpdateInstall(mConfig.appContext, mAppUpdateInfoForInstall.getInstallPath());
		else if(mAppUpdateInfo != null)
			showUpdateDialog(mActivity);
	}
	
	@Override
	void showUpdateDialog(Activity activity) 
	{
		// The dialog is built once per activity (destory releases it) and then reused. Resetting the
		// content view rebuilds the views, so the texts and listeners are bound again on every call.
		if(mUpdateDialog == null)
			mUpdateDialog = new Dialog(activity,R.style.Theme_dialog);
		mUpdateDialog.setContentView(R.layout.dialog_update);

		((TextView)mUpdateDialog.findViewById(R.id.update_version)).setText(mAppUpdateInfo.getAppVersionName());
		
		// Bytes to megabytes with two decimals, e.g. 5242880 / 1024 / 1024 = 5.0, shown as
		// "5.00MB"; 524288 gives "0.50MB".
		long size = mAppUpdateInfo.getAppSize();
		float tmp = (float)size / 1024 / 1024;
		DecimalFormat fnum = new DecimalFormat("##0.00");
        ((TextView)mUpdateDialog.findViewById(R.id.update_size)).setText(fnum.format(tmp) + "MB");
		
		// The change log arrives with "<br>" separators, e.g. "Fix A<br>Fix B" becomes "Fix
		// A\r\nFix B\r\n", so each entry gets its own line.
		String[] updateLog = mAppUpdateInfo.getAppChangeLog().split("<br>");
		String log = "";
        for(int i = 0; i < updateLog.length; i++)
        {
        	log += updateLog[i];
        	log += "\r\n";
        }
        
        ((TextView)mUpdateDialog.findViewById(R.id.update_exitor)).setText(log);
		
		mUpdateDialog.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});

		mUpdateDialog.findViewById(R.id.dialog_rightbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				closeDialog();
				// The dialog is closed before the download starts; progress and the result come
				// back through MyCPUpdateDownloadCallback.
				BDAutoUpdateSDK.cpUpdateDownload(mConfig.appContext, mAppUpdateInfo, new MyCPUpdateDownloadCallback());
			}
		});
		
		// Only the cancel image or the confirm button close the dialog, not a tap outside it.
		mUpdateDialog.setCanceledOnTouchOutside(false);
		
		if(!mUpdateDialog.isShowing())
			mUpdateDialog.show();		
	}
	
	private void closeDialog()
	{
		if(mUpdateDialog != null && mUpdateDialog.isShowing())
			mUpdateDialog.dismiss();
	}
	
	@Override
	public void destory()
	{
		// The dialog is released whether or not it is showing, so the next activity builds its own.
		if(mUpdateDialog != null && mUpdateDialog.isShowing())
		{
			mUpdateDialog.dismiss();
		}
		mUpdateDialog = null;
	}
	
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback 
	{
		@Override
		public void onCheckUpdateCallback(AppUpdateInfo appInfo, AppUpdateInfoForInstall appForInstallInfo) 
		{
			mAppUpdateInfo = appInfo;
			mAppUpdateInfoForInstall = appForInstallInfo;
			// When both results are null there is no update, so nothing is shown.
			if(appInfo != null || appForInstallInfo != null)
				doUpdate();
		}
	}
	
	private class MyCPUpdateDownloadCallback implements CPUpdateDownloadCallback 
	{
		@Override
		public void onDownloadComplete(String apkPath) 
		{
			// The downloaded file at apkPath is handed to the SDK installer before the flag is
			// cleared.
			BDAutoUpdateSDK.cpUpdateInstall(mConfig.appContext, apkPath);
			isDownloading = false;
		}

		@Override
		public void onFail(Throwable error, String content) 
		{
			ToastUtil.showShortToast(mConfig.appContext, R.string.baidu_update_download_failed);
			isDownloading = false;
		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize){}

		@Override
		public void onStart() 
		{
			ToastUtil.showShortToast(mConfig.appContext, R.string.baidu_update_start_download);
			isDownloading = true;
		}

		@Override
		public void onStop()
		{
			isDownloading = false;
		}
	}
}
