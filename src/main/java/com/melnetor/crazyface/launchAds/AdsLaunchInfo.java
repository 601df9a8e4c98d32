/*
 * Public holder for launch-ad settings. ac_type and click_position default to -1 and click_url to
 * empty when absent; AdsLaunchConfig never sets the down and up coordinates.
 */
package com.melnetor.crazyface.launchAds;

public class AdsLaunchInfo {
	
	public String image_url;//启动页面图片
	

	public int ac_type = -1;//点击事件 跳转类型，默认 -1
	public String click_url = "";
	public int down_x;
	public int down_y;
	public int up_x;
	public int up_y;
	public int click_position = -1;
	public String impress_notice_urls;
	public String before_impress_notice_urls;
	public String click_notice_urls;
	public String download_start_notice_urls;
	public String download_notice_urls;
	public String app_package;
	public String title;
	public String install_notice_urls;
}
