package com.melnetor.crazyface.launchAds.download;

/**
 * downloadManager下载封装Bean
 */
public class DownloadBean {
	//下载唯一Id标示
	public long mId;
	//下载文件的本地存储路径
	public String mLocalPath;
	//观察者模式通信,回调使用
	public Object mTag;
}
