/*
 * Queues APK downloads with the system DownloadManager into an "apks" cache folder and wires up
 * two broadcast receivers that report back through one IApkListener. The constructor registers
 * both receivers and fetches the download service. setListener hands the same listener to both
 * receivers, and should run before any download finishes, since each receiver only calls back when
 * a listener is set. startDownload records a DownloadBean holding the id, local path and tag in
 * the shared static BEANS list. DownloadCompletedReceiver reads that list by download id, and
 * InstalledReceiver reads it by file path and then prunes it.
 */
package com.melnetor.crazyface.launchAds.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.melnetor.crazyface.launchAds.download.receiver.DownloadCompletedReceiver;
import com.melnetor.crazyface.launchAds.download.receiver.InstalledReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载安装apk类；
 * 使用方法：提供Context参数,接收到下载完成和安装完成广播之后 需要调用IApkListener接口的方法 通知调用方下载和安装信息;
 * 	1.1 调用setListener()传递IApkListener接口实例；
 * 	1.2 监听下载完成和安装完成，然后调用注册到本类的IApkListener接口方法；
 *  1.3 调用startDownload()方法携带IApkListener接口的onDownloadCompleted()和
 *      onInstalledCompleted()回调方法的参数
 */
public class ApkDownloader {
	
	private static final String MSG = "%s is downloading";
	public static final String TAG = "ApkDownloader";
	private DownloadManager mDownloadManager;
	private DownloadCompletedReceiver mDownloadCompletedReceiver;
	private InstalledReceiver mInstalledReceiver;
	/**
	 * Shared static registry of pending downloads; an entry stays after its download completes and
	 * is removed only by InstalledReceiver, once an install is matched and a listener is set.
	 */
	public static List<DownloadBean> BEANS = new ArrayList<DownloadBean>();
	/***
	 * 注册下载完成和安装完成的广播,并获取系统下载服务
	 * @param ctx 上下文,广播注册在它的ApplicationContext上
	 */
	public  ApkDownloader(Context ctx) {
		if(ctx == null)
			throw new IllegalArgumentException("Context is null while get ApkDownloader instance");
		// Receivers are registered on the application context, so their registration does not
		// depend on the Activity or Service context passed in.
		Context context = ctx.getApplicationContext();
		//1.初始化下载完成广播
		mDownloadCompletedReceiver = new DownloadCompletedReceiver();
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(mDownloadCompletedReceiver, intentFilter);
		//2.初始化安装完成的广播
		mInstalledReceiver = new InstalledReceiver();
		IntentFilter installedFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installedFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        installedFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        installedFilter.addAction(Intent.ACTION_INSTALL_PACKAGE);
        installedFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        installedFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        installedFilter.addAction(Intent.ACTION_PACKAGE_FIRST_LAUNCH);
        installedFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        installedFilter.addAction(Intent.ACTION_PACKAGE_VERIFIED);
        // Package broadcasts carry data of the form "package:<name>", so the filter must accept
        // the package scheme or none of these actions would match.
        installedFilter.addDataScheme("package");
		context.registerReceiver(mInstalledReceiver, installedFilter);
		//3.初始化系统下载服务
		mDownloadManager = (DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	/**
	 * 开始下载,返回下载唯一标识id,并收集DownloadBean实例(下载id、本地存储路径以及给调用者回调的tag对象)
	 * @param context
	 * @param urlPath
	 * @param apkName
	 * @param tag
	 * @param title
	 * @return
	 */
	public long startDownload(Context context,String urlPath,String apkName,Object tag,String title) {
		// This is the same folder InstalledReceiver scans for archives, because both go through
		// getDiskCacheDir(context, "apks").
		File path = getDiskCacheDir(context, "apks");
		Log.d(TAG, path.getAbsolutePath());
		//开始下载
		long downloadid = startDownload(urlPath,path.getAbsolutePath(),apkName,title);
		//保存DownloadBean实例
		DownloadBean bean = new DownloadBean();
		bean.mId = downloadid;
		// Must equal File(dir, apkName).getAbsolutePath(), because InstalledReceiver matches beans
		// by that absolute path, ignoring case.
		bean.mLocalPath = path + "/" + apkName;
		bean.mTag = tag;
		BEANS.add(bean);
		return downloadid;
	}
	public void setListener(IApkListener listener) {
		mDownloadCompletedReceiver.setApkListener(listener);
		mInstalledReceiver.setApkListener(listener);
	}
	/**
	 * 开始下载,直接将下载路径,文件名称传递给下载管理器;返回下载文件的唯一标识id;
	 * @param url
	 * @param downloadpath
	 * @param fileName
	 * @param title
	 * @return
	 */
	@SuppressLint("NewApi")
	private long startDownload(String url,String downloadpath,String fileName,String title) {
		File path = new File(downloadpath);
		// Creates the apks folder on first use; getDiskCacheDir only builds the path.
		if(!path.exists())
		    path.mkdirs();
		File file = new File(path,fileName);
		Uri uri = Uri.fromFile(file);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// Requests an uncompressed response body from the server.
		request.addRequestHeader("Accept-Encoding", "identity");
		request.setDestinationUri(uri);
		if(!TextUtils.isEmpty(title))
			request.setTitle(title);
		// For fileName "game.apk" the description reads "game.apk is downloading".
		request.setDescription(String.format(MSG, fileName));
		// The notification shows while downloading and stays after completion.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The returned id is the one DOWNLOAD_COMPLETE broadcasts report in EXTRA_DOWNLOAD_ID,
		// which is how the receiver finds the bean.
		return mDownloadManager.enqueue(request);
	}
	
	/**
	 * 获取缓存目录的存储路径
	 * @param context
	 * @param uniqueName
	 * @return
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		File file = null;
		// Uses the external app cache when storage is mounted and the internal cache otherwise, so
		// "apks" becomes <external cache>/apks or <cache>/apks; the directory itself is not
		// created here.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			file = new File(context.getExternalCacheDir(), uniqueName);
		} else {
			cachePath = context.getCacheDir().getPath();
			file = new File(cachePath + File.separator + uniqueName);
		}
		return file;
	}
	
}
