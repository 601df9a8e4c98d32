/*
 * Maps an editor tab and the user's gender to storage keys and asset paths. One instance, created
 * on first use, keeps a map from getLocalKey keys to lists of locally stored resource keys, which
 * ResourceGridItem reads and then replaces with a longer copy after each finished download.
 * getSdkPath reads the gender from AppConfig, builds a root path for the tab and, given a name,
 * wraps path + "/" + name in the Template subclass for that tab.
 */
package com.melnetor.crazyface.store;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.composer.Template;
import com.melnetor.crazyface.composer.TemplateBg;
import com.melnetor.crazyface.composer.TemplateChin;
import com.melnetor.crazyface.composer.TemplateDecoration;
import com.melnetor.crazyface.composer.TemplateGlasses;
import com.melnetor.crazyface.composer.TemplateHair;
import com.melnetor.crazyface.composer.TemplateText;
import com.melnetor.crazyface.editor.EditorModeView;

import java.util.HashMap;
import java.util.Map;

public class StoreBeanUtil{


	private static StoreBeanUtil sInstance = null;
	private Map<String, String[]> mLocalPathMap = new HashMap<String, String[]>();
	
	public static StoreBeanUtil getInstance(){
		
		if (sInstance == null) {
			sInstance = new StoreBeanUtil();
		}
		
		return sInstance;
	}
	

	/**
	 * Replaces any earlier list rather than merging; the array itself is stored, so later changes
	 * to it by the caller show up here.
	 */
	public void setLocalPath(String key, String[] value){

		mLocalPathMap.put(key, value);
	}
	
	/**
	 * Returns null when no list was stored under the key for this tab and gender.
	 */
	public String[] getLoaclPath(int tab, int gender){
		
		return mLocalPathMap.get(getLocalKey(tab, gender));
	}
	
	// gender: 1 = boy, 2 = girl, 3 = badygirl
	public String getLocalKey(int tab, int gender){
		
		// Stays null for any tab not listed and any gender not matched, including the third gender
		// on the avatar tab.
		String key = null;
		
		switch (tab) {
		case EditorModeView.BASE_TAB:
			if (gender == AppConfig.GENDER_BOY) {
				key = "boy_base";
			}else if (gender == AppConfig.GENDER_GIRL) {
				key = "girl_base";
			}else if (gender == AppConfig.GENDER_BOY_GIRL) {
				key = "badygirl_base";
			}
			break;
			
		case EditorModeView.SB_TAB:
			if (gender == AppConfig.GENDER_BOY) {
				key = "boy_sb";
			}else if (gender == AppConfig.GENDER_GIRL) {
				key = "girl_sb";
			}else if (gender == AppConfig.GENDER_BOY_GIRL) {
				key = "badygirl_sb";
			}
			break;
			
		case EditorModeView.AVATAR_TAB:
			if (gender == AppConfig.GENDER_BOY) {
				key = "boy_avater";
			}else if (gender == AppConfig.GENDER_GIRL) {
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
	 * The path has no trailing slash, e.g. girl on BASE_TAB with "x" gives path
	 * "/dstfemale/bg/base" and a TemplateBg at "/dstfemale/bg/base/x". Glasses, text and
	 * decoration ignore gender. A null name leaves template null, and an unknown tab leaves both
	 * fields null.
	 */
	public TempBean getSdkPath(int tab, String name){
		
		TempBean bean = new TempBean();
		String path = null;
		Template temp = null;
		AppConfig mConfig = AppConfig.getInstance();
		
		switch (tab) {
		case EditorModeView.BASE_TAB:

			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				path = "/dstmale/bg/base";
			}else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				path = "/dstfemale/bg/base";
			}else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
				path = "/dstbadygirl/bg/base";
			}
			// If no gender matched, path is null and string concatenation gives the root "null/" +
			// name.
			if (name != null) temp = new TemplateBg(path + "/" + name);
			
			break;
		case EditorModeView.SB_TAB:

			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				path = "/dstmale/bg/sb";
			}else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				path = "/dstfemale/bg/sb";
			}else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
				path = "/dstbadygirl/bg/sb";
			}
			if (name != null) temp = new TemplateBg(path + "/" + name);
			
			break;
		case EditorModeView.CHIN_TAB:

			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				path = "/dstmale/chin";
			}else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				path = "/dstfemale/chin";
			}else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
				path = "/dstbadygirl/chin";
			}
			if (name != null) temp = new TemplateChin(path + "/" + name);
			
			break;
		case EditorModeView.HAIR_TAB:

			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				path = "/dstmale/hair";
			}else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				path = "/dstfemale/hair";
			}else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
				path = "/dstbadygirl/hair";
			}
			if (name != null) temp = new TemplateHair(path + "/" + name);
			
			break;
		case EditorModeView.GLASSES_TAB:
			
			path = "/dstgeneral/glasses";
			if (name != null) temp = new TemplateGlasses(path + "/" + name);
			
			break;
		case EditorModeView.TEXT_TAB:
			
			path = "/dstgeneral/text";
			if (name != null) temp = new TemplateText(path + "/" + name);
			
			break;
		case EditorModeView.DECORATE_TAB:
			
			path = "/dstgeneral/decoration";
			if (name != null) temp = new TemplateDecoration(path + "/" + name);
			
			break;
		// Only two genders have an avatar path; for the third, path stays null as in getLocalKey.
		case EditorModeView.AVATAR_TAB:
			
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				path = "/dstmale/bg/avatar";
			}else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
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
