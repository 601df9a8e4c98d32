/*
 * Listens to package broadcasts but acts only on ACTION_PACKAGE_ADDED. It parses every archive in
 * the apks cache folder, and for each archive whose package name equals the installed one, it
 * finds the DownloadBean with that file's path. It then reports the install with the bean's tag
 * and drops the bean from ApkDownloader.BEANS.
 */
package com.melnetor.crazyface.launchAds.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.melnetor.crazyface.launchAds.download.ApkDownloader;
import com.melnetor.crazyface.launchAds.download.DownloadBean;
import com.melnetor.crazyface.launchAds.download.IApkListener;

import java.io.File;
import java.util.Iterator;

/**
 * 监听到安装完成,回调上层apk调用者;
 *  
 * 主要是解析出安装包名,检测到安装包,去检测缓存文件获取安装包
 * 主要是要遍历apks文件夹,解析出包名,然后跟安装包名对比,足以
 */
public class InstalledReceiver extends BroadcastReceiver {
	private IApkListener mApkListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		 Log.e("InstalledReceiver", "install apk:" + intent.getAction());
		 // The other registered actions are only logged.
		 if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			 //1.当安装完成的时候
			 String packageNmae = intent.getDataString();
			 PackageManager pm = context.getPackageManager();
			 //2.从本地的缓存文件中获取,找到对应的安装包
			 File apkPath = ApkDownloader.getDiskCacheDir(context, "apks");
			 // listFiles returns null when the folder does not exist or cannot be read, hence the
			 // check below.
			 File[] listFiles = apkPath.listFiles();
			 if(listFiles != null) {
				 for (int i = 0; i < listFiles.length; i++) {
					 File apkFile = listFiles[i];
					 //3.遍历,获取包名对比
					 PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
					 if(info != null) {
						 String name = info.packageName;
						 //4.找到对应的包名,回调上层
						 if(packageNmae.equals("package:" + name)) {
							 callCallBack(name,apkFile);
							 Toast.makeText(context, "Installed completed:" + apkFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
						 }
					 }
				 }
			 }
		 }
	}
	
	private void callCallBack(String packageName,File apkFile) {
		Iterator<DownloadBean> iterator = ApkDownloader.BEANS.iterator();
		while(iterator.hasNext()) {
			DownloadBean bean = iterator.next();
			// Paths are compared ignoring case; the bean's path was built in startDownload as
			// folder + "/" + apk name.
			if(apkFile != null && apkFile.getAbsolutePath().equalsIgnoreCase(bean.mLocalPath)) {
				//通知上层调用者安装完成
				if(mApkListener != null) {
					// The bean is removed only when a listener received the event; without a
					// listener it stays and can be matched on a later install.
					mApkListener.onInstalledCompleted(packageName, bean.mTag);
					//回调下载id使用完成,清除掉
					iterator.remove();
				}
				break;
			}
		}
	}
	public void setApkListener(IApkListener l) {
		mApkListener = l;
	}
	
}
