package com.melnetor.crazyface.launchAds.download;

/**
 * 下载安装回调接口,为了实现下载/安装一个apk文件模块化  
 * 观察者模式回调,在接收到广播之后,检测到下载完成或者安装完成,回调本接口方法而通知调用方
 */
public interface IApkListener {
	/**
	 * 下载完成的时候回调
	 * @param downloadPath 下载apk本地存储路径
	 * @param tag 下载时候携带的tag参数
	 */
	void onDownloadCompleted(String downloadPath,Object tag);
	/**
	 * 安装完成的时候回调
	 * @param packageName 安装的包名
	 * @param tag 下载时候携带的tag参数
	 */
	void onInstalledCompleted(String packageName,Object tag);
}
