/*
 * Handles DownloadManager completion broadcasts by looking up the finished download by its id. On
 * success it first reports the stored path and tag of the matching DownloadBean to the listener.
 * It then opens the system installer on the downloaded file. Failed downloads only log the reason
 * code, and other statuses are ignored.
 */
package com.melnetor.crazyface.launchAds.download.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.melnetor.crazyface.launchAds.download.ApkDownloader;
import com.melnetor.crazyface.launchAds.download.DownloadBean;
import com.melnetor.crazyface.launchAds.download.IApkListener;

/**
 * 监听DownloadManager下载成功的广播,根据下载id找到对应的DownloadBean;然后回调通知调用方
 */
public class DownloadCompletedReceiver extends BroadcastReceiver {
	private IApkListener mApkListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		/**
		 * 如果接收到消息,说明有文件下载完成;
		 * 根据下载id查询下载状态,成功则回调调用方并启动安装
		 */
		long downloadid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
				-1);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			DownloadManager.Query query = new DownloadManager.Query();
			// A missing id extra gives -1, which matches no download, so the cursor comes back
			// empty.
			query.setFilterById(downloadid);
			Cursor cursor = manager.query(query);
			// The cursor is empty when the id is unknown, and then nothing is reported.
			if (cursor.moveToFirst()) {
				int status = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if (DownloadManager.STATUS_SUCCESSFUL == status) {
					String url = cursor
							.getString(cursor
									.getColumnIndex(DownloadManager.COLUMN_URI));
					Log.d(ApkDownloader.TAG, "Url--->" + url);
					// 1.根据downloadId找到对应的DownloadBean,携带本地存储路径和Tag对象回调观察者方法,通知上层调用方
					callCallBack(downloadid);
					// 2.广播接收到下载完成,这里直接安装apk,上层可以通过监听安装完成的广播得到通知;
					String uriString = cursor
							.getString(cursor
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					Log.d(ApkDownloader.TAG, "LocalPath--->" + uriString);
					Uri localUri = Uri.parse(uriString);
					//启动安装界面
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW with the APK MIME type routes to the package installer; NEW_TASK
					// is needed because a receiver's context is not an Activity.
					installIntent.setDataAndType(localUri, "application/vnd.android.package-archive");
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(installIntent);
				} else if (DownloadManager.STATUS_FAILED == status) {
					//出错,只记录原因
					int reason = cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_REASON));
					Log.d(ApkDownloader.TAG, "Reason:" + reason);
				}
			}
			// Closed on every path inside the action check, including empty and failed results.
			cursor.close();
		}
	}
	/**
	 * Linear search over ApkDownloader.BEANS that reports only the first bean with this id. The
	 * bean is left in the list so InstalledReceiver can later match it by path.
	 */
	private void callCallBack(long downloadId) {
		for (int i = 0; i < ApkDownloader.BEANS.size(); i++) {
			DownloadBean bean = ApkDownloader.BEANS.get(i);
			long id = bean.mId;
			if(downloadId == id) {
				//回调调用方
				if(mApkListener != null) 
					mApkListener.onDownloadCompleted(bean.mLocalPath,bean.mTag);
				break;
			}
		}
	}
	public void setApkListener(IApkListener l) {
		mApkListener = l;
	}
}
