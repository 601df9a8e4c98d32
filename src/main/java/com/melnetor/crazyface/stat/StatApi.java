/*
 * Static facade that forwards activity lifecycle callbacks, analytics events, timed events,
 * online-config lookups and error reports to one StatApiImpl instance created when the class
 * loads, so callers never hold the implementation themselves. Most methods fetch that instance
 * through getStatApi, and several drop the call when a required argument is null.
 * setOnlineConfigureListener instead goes straight to MobclickAgent. The two onEvent overloads
 * only log when LogUtil.DEBUG is set, while the lifecycle, timed-event and config calls forward
 * regardless of that flag. The CY_-prefixed calls run only when the default locale string starts
 * with "pt", and CY_onResume keeps the last resumed Activity in CY_activity.
 */
package com.melnetor.crazyface.stat;

import android.app.Activity;
import android.content.Context;

import com.melnetor.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.Locale;
import java.util.Map;

public class StatApi {

	/**
	 * Log tag used by both onEvent overloads when LogUtil.DEBUG sends events to the log instead of
	 * the implementation.
	 */
	public static final String TAG = "StatApi";

    public static final boolean CY_DADIAN = false;

    /**
     * A caller passes the string value, not the field name, as eventId, so editing a value changes
     * the reported event name while every call site still compiles.
     */
    public static final String CAPTUREPAGE_EVENT = "capturepage_event";
    public static final String BEAUTYFILTERCAPTURE_EVENT = "beautyfiltercapture_event";
    public static final String REALFITERCAPTURE_EVENT = "realfiltercapture_event";
    public static final String FOODWATERMARKCAPTURE_EVENT = "foodwatermarkcapture_event";
    public static final String MODECAPTURE_EVENT = "modecapture_event";
    public static final String GALLERYPAGE_EVENT = "gallerypage_event";
    public static final String EDITPAGE_EVENT = "editpage_event";
    public static final String EDITMAKEUPSELECT_EVENT = "editmakeupselect_event";
    public static final String EDITMAKEUPVALUECONFIRM_EVENT = "editmakeupvalueconfirm_event";
    public static final String EDITMAKEUPCONFIRM_EVENT = "editmakeupconfirm_event";
    public static final String EDITFILTERSELECT_EVENT = "editfilterselect_event";
    public static final String EDITFILTERCONFIRM_EVENT = "editfilterconfirm_event";
    public static final String EDIT_CONFIRM_EVENT = "edit_confirm_event";

    public static final String EDITTONEVALUECONFIRM_EVENT = "edittonevalueconfirm_event";
    public static final String EDITFILTERMODESELECT_EVENT = "editfiltermodeselect_event";
    public static final String REALFITERMODESELECT_EVENT = "realfiltermodeselect_event";

    public static final String BEAUTYFILTERSELECT_EVENT = "beautyfilterselect_event";
    public static final String REALFILTERSELECT_EVENT = "realfilterselect_event";
    public static final String FOODWATERMARKSELECT_EVENT = "foodwatermarkselect_event";
    
    public static final String FOODWATERMARKINPUT_EVENT = "foodwatermarkinput_event";
    public static final String MODESELECT_EVENT = "modeselect_event";

    public static final String SHARE_EVENT = "share_event";

    public static final String PAGE_EVENT = "page_event";
    
    public static final String PARAM_EVENT = "eventact";
    
    public static final String PARAM_DOWNYCAM = "downycamera";
    
    public static final String PARAM_DOWN360GAME = "down360game";

    /**
     * Set only by CY_onResume, and only after its locale and null checks pass. Nothing here clears
     * it, so after CY_onPause it still refers to the last resumed Activity. It stays null while
     * the default locale does not start with "pt".
     */
    public static Activity CY_activity = null;

    /**
     * When one of these is passed to CY_onEvent, it reaches the implementation only under a
     * default locale starting with "pt". The same string sent through onEvent has no such gate.
     */
    public static final String CY_EVENT_BTN_PINTUMODE1 = "Btn_pintumodel1";
    public static final String CY_EVENT_BTN_PINTUMODE2 = "Btn_pintumodel2";
    public static final String CY_EVENT_BTN_PINTUMODE3 = "Btn_pintumodel3";
    public static final String CY_EVENT_BTN_FLASH = "Btn_flash";
    public static final String CY_EVENT_FLASH_BTN_CHOOSE = "flash-Btn_choose";
    public static final String CY_EVENT_BTN_PAIZHAO = "Btn_paizhao";
    public static final String CY_EVENT_BTN_VIDEOTAPE = "Btn_videotape";
    public static final String CY_EVENT_BTN_ALBUM = "Btn_album";

    public static final String CY_EVENT_GONGNENG_BTN_PINTU1 = "gongneng-Btn_pintu1";
    public static final String CY_EVENT_GONGNENG_BTN_BIANJI = "gongneng-Btn_bianji";
    public static final String CY_EVENT_GONGNENG_BTN_LUXIANG = "gongneng-Btn_luxiang";
    public static final String CY_EVENT_GONGNENG_BTN_BACK1 = "gongneng-Btn_back1";
    public static final String CY_EVENT_GONGNENG_BTN_BACK2 = "gongneng-Btn_back2";

    public static final String CY_EVENT_BTN_FACE = "Btn_face";
    public static final String CY_EVENT_BTN_QUBAN = "Btn_quban";

    public static final String CY_EVENT_BTN_FENJI = "Btn_fenji";
    public static final String CY_EVENT_BTN_FENJI1 = "Btn_fenji_1";
    public static final String CY_EVENT_BTN_FENJI2 = "Btn_fenji_2";
    public static final String CY_EVENT_BTN_FENJI3 = "Btn_fenji_3";
    public static final String CY_EVENT_BTN_FENJI4 = "Btn_fenji_4";
    public static final String CY_EVENT_BTN_FENJI5 = "Btn_fenji_5";
    public static final String CY_EVENT_BTN_FENJI6 = "Btn_fenji_6";

    public static final String CY_EVENT_BTN_PAIZHAO1 = "Btn_paizhao1";
    public static final String CY_EVENT_BTN_PAIZHAO2 = "Btn_paizhao2";
    public static final String CY_EVENT_BTN_PAIZHAO3 = "Btn_paizhao3";


    public static final String CY_EVENT_CHILUN1_BTN_SENIOR = "chilun1-Btn_senior";
    public static final String CY_EVENT_CHILUN1_BTN_LINE = "chilun1-Btn_line";
    public static final String CY_EVENT_CHILUN1_BTN_DELAY = "chilun1-Btn_delay";
    public static final String CY_EVENT_CHILUN1_BTN_NOISE = "chilun1-Btn_noise";

    public static final String CY_EVENT_BTN_COLOR = "Btn_color";

    public static final String CY_EVENT_BTN_MEIBAI = "Btn_meibai";
    public static final String CY_EVENT_BTN_DUIBI = "Btn_duibi";
    public static final String CY_EVENT_BTN_MOPI = "Btn_mopi";

    public static final String CY_EVENT_BTN_DAYAN = "Btn_dayan";
    public static final String CY_EVENT_BTN_SOULIAN = "Btn_soulian";

    public static final String CY_EVENT_BTN_CHILUN1 = "Btn_chilun1";
    public static final String CY_EVENT_BTN_GONGNENG = "Btn_gongneng";
    public static final String CY_EVENT_BTN_SHARE = "Btn_share"; // 分享
    public static final String CY_EVENT_BTN_MORE = "Btn_more";
    public static final String CY_EVENT_BTN_RENAME = "Btn_rename";
    public static final String CY_EVENT_BTN_DETAIL = "Btn_detail";
    public static final String CY_EVENT_BTN_DELETE = "Btn_delete";

    public static final String CY_EVENT_BTN_EDIT = "Btn_edit";
    public static final String CY_EVENT_BTN_PINTUFINISH = "Btn_pintufinish";
    public static final String CY_EVENT_BTN_PINTUFINISH1 = "Btn_pintufinish1";
    public static final String CY_EVENT_BTN_PINTUFINISH2 = "Btn_pintufinish2";
    public static final String CY_EVENT_BTN_ADD = "Btn_add";
    public static final String CY_EVENT_BTN_ADDFINISH = "Btn_addfinish";
    public static final String CY_EVENT_BTN_EDITFINISH = "Btn_editfinish";
    public static final String CY_EVENT_BTN_EDITLVJING = "Btn_editlvjing";
    public static final String CY_EVENT_EDITLVJING_YES = "Btn_editlvjing_yes";
    public static final String CY_EVENT_EDITLVJING_NO = "Btn_editlvjing_no";

    public static final String CY_EVENT_BTN_VIDEOSHARE = "Btn_videoshare";
    public static final String CY_EVENT_BTN_VIDEODERAIL = "Btn_videodetail";
    public static final String CY_EVENT_BTN_VIDEODELETE = "Btn_videodelete";
    public static final String CY_EVENT_BTN_PHOTOSHARE = "Btn_photoshare";
    public static final String CY_EVENT_BTN_PHOTODETAIL = "Btn_photodetail";
    public static final String CY_EVENT_BTN_PHOTODELETE = "Btn_photodelete";
    public static final String CY_EVENT_BTN_PHOTOPUT = "Btn_photoput";
    public static final String CY_EVENT_LVJING = "Btn_lvjing";
    public static final String CY_EVENT_BTN_DECORATE = "Btn_decorate";
    public static final String CY_EVENT_BTN_LVJING_TOTAL = "Btn_lvjing_total";
    public static final String CY_EVENT_LVJING_ON = "Btn_lvjing_on";
    public static final String CY_EVENT_SHEZHI_ON = "Btn_shezhi_on";
    public static final String CY_EVENT_SHEZHI_OFF = "Btn_shezhi_off";

    public static final String CY_EVENT_BTN_RECORD = "Btn_record";
    public static final String CY_EVENT_BTN_POSITION = "Btn_position";
    public static final String CY_EVENT_BTN_POSITION_YES = "Btn_position_yes";
    public static final String CY_EVENT_BTN_POSITION_NO = "Btn_position_no";

    public static final String CY_EVENT_BTN_COLOR_YES = "Btn_color_yes";
    public static final String CY_EVENT_BTN_COLOR_NO = "Btn_color_no";
    public static final String CY_EVENT_BTN_ZIPAI = "Btn_zipai";

    public static final String CY_EVENT_BTN_BEAUTY_EDIT = "Btn_beauty_edit";
    public static final String CY_EVENT_BTN_DECORATE_FRAME = "Btn_decorate_frame";
    public static final String CY_EVENT_BTN_DECORATE_MOSAIC = "Btn_decorate_mosaic";
    public static final String CY_EVENT_BTN_DECORATE_TEXT = "Btn_decorate_text";
    public static final String CY_EVENT_BTN_DECORATE_BACK = "Btn_decorate_back";
    public static final String CY_EVENT_BTN_DECORATE_CLOTH = "Btn_decorate_cloth";
    public static final String CY_EVENT_BTN_FRAME_EDIT = "Btn_frame_edit";

    public static final String CY_EVENT_BTN_DECORATE_FRAME_DOWNLOAD = "Btn_decorate_frame_download";
    public static final String CY_EVENT_BTN_DECORATE_MOSAIC_YES = "Btn_decorate_mosaic_yes";
    public static final String CY_EVENT_BTN_DECORATE_MOSAIC_NO = "Btn_decorate_mosaic_no";
    public static final String CY_EVENT_BTN_DECORATE_FRAME_YES = "Btn_decorate_frame_yes";
    public static final String CY_EVENT_BTN_DECORATE_FRAME_NO = "Btn_decorate_frame_no";
    public static final String CY_EVENT_BTN_DECORATE_TEXT_YES = "Btn_decorate_text_yes";
    public static final String CY_EVENT_BTN_DECORATE_TEXT_NO = "Btn_decorate_text_no";
    public static final String CY_EVENT_BTN_DECORATE_BACK_YES = "Btn_decorate_back_yes";
    public static final String CY_EVENT_BTN_DECORATE_BACK_NO = "Btn_decorate_back_no";
    public static final String CY_EVENT_BTN_DECORATE_CLOTH_YES = "Btn_decorate_cloth_yes";
    public static final String CY_EVENT_BTN_DECORATE_CLOTH_NO = "Btn_decorate_cloth_no";
    public static final String CY_EVENT_BTN_DECORATE_BACK_DOWNLOAD = "Btn_decorate_back_download";
    public static final String CY_EVENT_BTN_DECORATE_CLOTH_DOWNLOAD  = "Btn_decorate_cloth_download";

    //Love&Peace名单中的各项定义
    public static final String NATIVE_APP_BALCK_LIST = "nativeAppBlackList";
    /**
     * When passed to getParam, these strings are forwarded unchanged as the key to
     * getConfigParams.
     */
    public static final String OPEN_SCREEN_BALCK_LIST = "myAdOpenScreenBlackList";
    public static final String LOVE_AND_PEACE_BALCK_LIST = "myAdBlackList";
    public static final String YOUDAO_BALCK_LIST = "adBlackList";
    public static final String EVENT_CAMERA_HOTAPP = "CAMERA_HOTAPP";
    public static final String EVENT_ACT = "ACT_EVENT";
    public static final String EVENT_BANNER_CLICK = "BANNER_CLICK";
    public static final String EVENT_MODEULE_CLICK = "MODULE_CLICK";
    public static final String EVENT_Slient_DOWN_CLICK = "SILENT_DOWNCLICK";
    /**
     * The single backing implementation, created at class load and never reassigned. This
     * initializer is the only place that chooses UmengStatApiImpl, so changing the analytics
     * backend means changing this line.
     */
    private static final StatApiImpl sStatApi = new UmengStatApiImpl();

    /**
     * Every forwarding method except setOnlineConfigureListener obtains the implementation here,
     * giving one point to change how it is looked up.
     */
    private static StatApiImpl getStatApi() {
        return sStatApi;
    }

    /**
     * Forwards the activity as a Context, and a null activity is ignored rather than passed on.
     */
    public static void onCreat(Activity activity){
        StatApiImpl statApi = getStatApi();
        if (statApi != null && activity != null) {
            statApi.onCreat(activity);
        }
    }

	/**
	 * Lifecycle calls are forwarded even when LogUtil.DEBUG is set, unlike onEvent. A null
	 * activity is skipped.
	 */
	public static void onPause(Activity activity) {
		StatApiImpl statApi = getStatApi();
		if (statApi != null && activity != null) {
			statApi.onPause(activity);
		}
	}
	
	public static void onResume(Activity activity) {
		StatApiImpl statApi = getStatApi();
		if (statApi != null && activity != null) {
			statApi.onResume(activity);
		}
	}

	/**
	 * With LogUtil.DEBUG set, the event is only written to the verbose log, and never reaches the
	 * implementation. For example, eventId "share_event" with attributes "wechat" logs
	 * "share_event----->wechat". Otherwise context, eventId and attributes pass through unchecked,
	 * so null handling is up to the implementation.
	 */
	public static void onEvent(Context context, String eventId,
			String attributes) {
		StatApiImpl statApi = getStatApi();
		if (statApi != null) {
			if(LogUtil.DEBUG){
                LogUtil.logV(TAG, eventId+"----"+"->"+attributes);
			}else{
				statApi.onEvent(context, eventId, attributes);
			}
		}
	}
	
	/**
	 * Uses the same DEBUG switch as the String overload, but the debug log shows only eventId, so
	 * attribute values are not visible while debugging. The raw Map is passed through as is.
	 */
	public static void onEvent(Context context, String eventId,
			Map attributes) {
		StatApiImpl statApi = getStatApi();
		if (statApi != null) {
			if(LogUtil.DEBUG){
                LogUtil.logV(TAG, eventId);
			}else{
				statApi.onEvent(context, eventId, attributes);
			}
		}
	}

	/**
	 * Not gated by LogUtil.DEBUG, so timed events reach the implementation in debug builds even
	 * though plain onEvent calls do not. onEventEnd takes the same eventId and label parameters,
	 * and neither method checks them for null.
	 */
	public static void onEventBegin(Context context, String eventId,
			String label) {
		StatApiImpl statApi = getStatApi();
		if (statApi != null) {
			statApi.onEventBegin(context, eventId, label);
		}
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		StatApiImpl statApi = getStatApi();
		if (statApi != null) {
			statApi.onEventEnd(context, eventId, label);
		}
	}
	
	
	/**
	 * Forwards without checking context for null and, like the timed-event calls, is not affected
	 * by LogUtil.DEBUG.
	 */
	public static void updateOnlineConfig(Context context) {
		StatApiImpl statApi = getStatApi();
		if (statApi != null) {
			statApi.updateOnlineConfig(context);
		}
	}

	public static void downloadResource(Context context, String eventId, String src){
		getStatApi();
	}
	

	/**
	 * Joins first and each extra argument with ":", rendering each through StringBuilder.append.
	 * For example, joinValue("edit", 3, true) gives "edit:3:true" and joinValue("edit") gives
	 * "edit". A null argument appears as "null".
	 */
	public static String joinValue(String first, Object... others) {
		StringBuilder builder = new StringBuilder();
		builder.append(first);
		for (Object obj : others) {
			builder.append(":");
			builder.append(obj);
		}
		return builder.toString();
	}
	
	/**
	 * Returns the text after the last "/", so "res/frames/a.png" gives "a.png". A string without
	 * "/" comes back unchanged, one ending in "/" yields an empty string, and a null url throws
	 * NullPointerException.
	 */
	public static String getResourceName(String url) {
		int index = url.lastIndexOf("/");
        if (index != -1) {
            return url.substring(index + 1);
        } else {
            return url;
        }
	}


    /**
     * Returns null without consulting the implementation when key is null. Otherwise whatever
     * getConfigParams returns is passed back unchanged.
     */
    public static String getParam(Context context, String key) {
        StatApiImpl statApi = getStatApi();
		if (statApi != null && key != null) {
			return statApi.getConfigParams(context, key);
		}else{
			return null;
		}
    }

	/**
	 * Forwards context and error unchanged, and is not affected by LogUtil.DEBUG.
	 */
	public static void reportError(Context context, String error) {
		StatApiImpl statApi = getStatApi();
		statApi.reportError(context, error);
	}


	/**
	 * Registers the listener with MobclickAgent directly, bypassing sStatApi, so this stays tied
	 * to the Umeng SDK whichever StatApiImpl is installed.
	 */
	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener){
		MobclickAgent.setOnlineConfigureListener(listener);
	}

    /**
     * Matches on the string form of the default Locale. For example, "pt_BR" or "pt" gives true
     * and "en_US" gives false, and any locale string starting with those two letters matches. The
     * locale is read on every call, so a runtime locale change switches the CY_ gating at once.
     */
    public static boolean isPtLanguage(){
        return Locale.getDefault().toString().startsWith("pt");
    }

	/**
	 * Forwards only when isPtLanguage is true and context is non-null, and on other locales the
	 * call is silently dropped.
	 */
	public static void CY_launchApp(Context context) {
        if(isPtLanguage()){
            StatApiImpl statApi = getStatApi();
            if (statApi != null && context != null) {
                statApi.CY_launchApp(context);

            }
        }
	}

    /**
     * The activity is stored before forwarding, so CY_activity only reflects resumes that passed
     * both the locale and null checks.
     */
    public static void CY_onResume(Activity activity) {
        if(isPtLanguage()){
            StatApiImpl statApi = getStatApi();
            if (statApi != null && activity != null) {
                CY_activity = activity;
                statApi.CY_onResume(activity);
            }
        }
    }

    /**
     * Does not clear CY_activity, so the field keeps the paused activity until the next qualifying
     * CY_onResume.
     */
    public static void CY_onPause(Activity activity) {
        if(isPtLanguage()){
            StatApiImpl statApi = getStatApi();
            if (statApi != null && activity != null) {
                statApi.CY_onPause(activity);
            }
        }
    }

    /**
     * Forwards eventId and the map only under a "pt" locale. The map is neither null-checked nor
     * copied here.
     */
    public static void CY_onEvent(Activity activity, String eventId, Map<String,String> map) {
        if(isPtLanguage()){
            StatApiImpl statApi = getStatApi();
            if (statApi != null && activity != null) {
                statApi.CY_onEvent(activity, eventId, map);
            }
        }
    }

    /**
     * Variant without attributes, with the same locale and activity gating.
     */
    public static void CY_onEvent(Activity activity, String eventId) {
        if(isPtLanguage()){
            StatApiImpl statApi = getStatApi();
            if (statApi != null && activity != null) {
                statApi.CY_onEvent(activity, eventId);
            }
        }
    }



}
