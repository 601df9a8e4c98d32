/*
 * Turns a launch-ad JSON string into an AdsLaunchInfo. Each getLaunchInfo call parses mJson again,
 * reading fields from the "adInfo" object and copying only the keys that are present. URL-like
 * strings have any remaining backslash-slash pairs turned into plain slashes. Parse failures are
 * swallowed, so callers may get a partly filled object.
 */
package com.melnetor.crazyface.launchAds;

import android.util.Log;

import org.json.JSONObject;

public class AdsLaunchConfig {
	
	private AdsLaunchInfo launchInfo;
	private String mJson;
	
	
	protected AdsLaunchConfig(String json){
		mJson = json;
	}
	
	/**
	 * Returns a fresh object on each call; if the JSON is null, it returns whatever an earlier
	 * call left, or null.
	 */
	public AdsLaunchInfo getLaunchInfo(){
		load();
		return launchInfo;
		
	}
	private void load() {
		
		if(mJson == null)
			return;
		
		try {
			// The object is created before parsing, so malformed JSON yields defaults rather than
			// null, and a failure partway through keeps the fields already read.
			launchInfo = new AdsLaunchInfo();
			
			JSONObject root = new JSONObject(mJson);
			
			if (root.has("adInfo")) {
				JSONObject o = root.getJSONObject("adInfo");
				
				if(o.has("img_url")){
					launchInfo.image_url = o.getString("img_url");
				}
				
				if(o.has("click_url")){
					launchInfo.click_url = o.getString("click_url");
				}
				
				if(o.has("impress_notice_urls")){
					// "\\/" in Java source is a backslash followed by a slash; this removes any
					// such escape left inside the decoded value.
					launchInfo.impress_notice_urls = o.getString("impress_notice_urls").replace("\\/", "/");
				}
				if(o.has("before_impress_notice_urls")){
					launchInfo.before_impress_notice_urls = o.getString("before_impress_notice_urls").replace("\\/", "/");
				}
				if(o.has("ac_type")){
					// getInt throws if the value is not numeric, which jumps to the catch and
					// leaves all later fields unset.
					launchInfo.ac_type = o.getInt("ac_type");
					Log.e("launchads", launchInfo.ac_type + "******");
				}
				if(o.has("click_position")){
					launchInfo.click_position = o.getInt("click_position");
				}
				if(o.has("click_notice_urls")){
					launchInfo.click_notice_urls = o.getString("click_notice_urls").replace("\\/", "/");
					
				}
				if(o.has("download_start_notice_urls")){
					launchInfo.download_start_notice_urls = o.getString("download_start_notice_urls").replace("\\/", "/");
					
				}
				if(o.has("download_notice_urls")){
					launchInfo.download_notice_urls = o.getString("download_notice_urls").replace("\\/", "/");
				}				
				if(o.has("app_package")){

					
					launchInfo.app_package = o.getString("app_package").replace("\\/", "/");
					Log.e("launchads", ">>>>>"+launchInfo.app_package);
					
				}
				if(o.has("install_notice_urls")){
					launchInfo.install_notice_urls = o.getString("install_notice_urls").replace("\\/", "/");
				}

				
				if(o.has("app_package")){
					launchInfo.title = o.getString("app_package").replace("\\/", "/");
				}
					

			}
			

		} catch (Exception ex) {
		}
		
	}
	

}
