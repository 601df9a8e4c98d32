package com.melnetor.crazyface.store;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.composer.Template;
import com.melnetor.crazyface.composer.TemplateBg;
import com.melnetor.crazyface.composer.TemplateChin;
import com.melnetor.crazyface.composer.TemplateDecoration;
import com.melnetor.crazyface.composer.TemplateGlasses;
import com.melnetor.crazyface.composer.TemplateHair;
import com.melnetor.crazyface.composer.TemplateText;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds local path lists in memory, keyed by getLocalKey. Nothing is persisted.
 */
public class StoreBeanUtil{


	private static StoreBeanUtil sInstance = null;
	private Map<String, String[]> mLocalPathMap = new HashMap<String, String[]>();
	
	/**
	 * The single instance is created on first call.
	 */
	public static StoreBeanUtil getInstance(){
		
		if (sInstance == null) {
			sInstance = new StoreBeanUtil();
		}
		
		return sInstance;
	}
	

	public void setLocalPath(String key, String[] value){

		// Replaces any earlier list for this key. A null key is accepted, because HashMap allows
		// one.
		mLocalPathMap.put(key, value);
	}
	
	public String[] getLoaclPath(int tab, int gender){
		
		// An unmapped tab or gender gives a null key, so all such cases share one entry.
		return mLocalPathMap.get(getLocalKey(tab, gender));
	}
	
	// gender: 1 = boy, 2 = girl, 3 = badygirl
	public String getLocalKey(int tab, int gender){
		
		String key = null;
		
		switch (tab) {
		case 0:
			if (gender == 1) {
				key = "boy_base";
			}else if (gender == 2) {
				key = "girl_base";
			}else if (gender == 3) {
				key = "badygirl_base";
			}
			break;
			
		case 1:
			if (gender == 1) {
				key = "boy_sb";
			}else if (gender == 2) {
				key = "girl_sb";
			}else if (gender == 3) {
				key = "badygirl_sb";
			}
			break;
			
		case 7:
			if (gender == 1) {
				key = "boy_avater";
			}else if (gender == 2) {
				key = "girl_avater";
			}
			break;

		default:
			break;
		}
		
		return key;
	}
	
	public class TempBean{
		
		public String path;
		public Template template;
	}

	/**
	 * Builds the asset folder and template for a tab. For example, tab 3, gender 2 and name "h1"
	 * give "/dstfemale/hair/h1". Tabs 0, 1 and 7 are backgrounds, and tabs 4 to 6 ignore gender.
	 */
	public TempBean getSdkPath(int tab, String name){
		
		TempBean bean = new TempBean();
		String path = null;
		Template temp = null;
		AppConfig mConfig = AppConfig.getInstance();
		
		switch (tab) {
		case 0:

			if (mConfig.getGender() == 1) {
				path = "/dstmale/bg/base";
			}else if (mConfig.getGender() == 2) {
				path = "/dstfemale/bg/base";
			}else if (mConfig.getGender() == 3) {
				path = "/dstbadygirl/bg/base";
			}
			// With a null name, only the path is returned. An unmatched gender leaves path null.
			if (name != null) temp = new TemplateBg(path + "/" + name);
			
			break;
		case 1:

			if (mConfig.getGender() == 1) {
				path = "/dstmale/bg/sb";
			}else if (mConfig.getGender() == 2) {
				path = "/dstfemale/bg/sb";
			}else if (mConfig.getGender() == 3) {
				path = "/dstbadygirl/bg/sb";
			}
			if (name != null) temp = new TemplateBg(path + "/" + name);
			
			break;
		case 2:

			if (mConfig.getGender() == 1) {
				path = "/dstmale/chin";
			}else if (mConfig.getGender() == 2) {
				path = "/dstfemale/chin";
			}else if (mConfig.getGender() == 3) {
				path = "/dstbadygirl/chin";
			}
			if (name != null) temp = new TemplateChin(path + "/" + name);
			
			break;
		case 3:

			if (mConfig.getGender() == 1) {
				path = "/dstmale/hair";
			}else if (mConfig.getGender() == 2) {
				path = "/dstfemale/hair";
			}else if (mConfig.getGender() == 3) {
				path = "/dstbadygirl/hair";
			}
			if (name != null) temp = new TemplateHair(path + "/" + name);
			
			break;
		case 4:
			
			path = "/dstgeneral/glasses";
			if (name != null) temp = new TemplateGlasses(path + "/" + name);
			
			break;
		case 5:
			
			path = "/dstgeneral/text";
			if (name != null) temp = new TemplateText(path + "/" + name);
			
			break;
		case 6:
			
			path = "/dstgeneral/decoration";
			if (name != null) temp = new TemplateDecoration(path + "/" + name);
			
			break;
		case 7:
			
			// Tab 7 has no path for gender 3.
			if (mConfig.getGender() == 1) {
				path = "/dstmale/bg/avatar";
			}else if (mConfig.getGender() == 2) {
				path = "/dstfemale/bg/avatar";
			}
			if (name != null) temp = new TemplateBg(path + "/" + name);
			
			break;

		default:
			break;
		}
		
		bean.path = path;
		bean.template = temp;
		
		return bean;
	}
}
