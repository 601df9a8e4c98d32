/*
 * Holds three public string fields of a download reply, with no behaviour.
 */
package com.melnetor.crazyface.launchAds;

public class AdsDownloadInfo {
	
	public String dstlink;
	public String clickid;
	public String ret;
}
