/*
 * Forwards the statistics calls one to one to MobclickAgent; onCreat and every CY_ method do
 * nothing. Session timing depends on each activity calling onResume and onPause in pairs.
 */
package com.melnetor.crazyface.stat;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * StatApiImpl backed by Umeng analytics. The CY_ backend is not used.
 */
class UmengStatApiImpl implements StatApiImpl {

	@Override
	public void onCreat(Context context) {
	}

	@Override
	public void onEvent(Context context, String eventId, String attributes) {
		MobclickAgent.onEvent(context, eventId, attributes);
	}

	/**
	 * The raw Map is passed on as it is; the annotation only silences the generic warning.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(Context context, String eventId, Map attributes) {
		MobclickAgent.onEvent(context, eventId, attributes);
	}

	@Override
	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	@Override
	public void onEventBegin(Context context, String eventId, String label) {
		MobclickAgent.onEventBegin(context, eventId, label);
	}

	@Override
	public void onEventEnd(Context context, String eventId, String label) {
		MobclickAgent.onEventEnd(context, eventId, label);
	}

	@Override
	public void updateOnlineConfig(Context context) {
		// Fetches the online parameters that getConfigParams later reads by key.
		MobclickAgent.updateOnlineConfig(context);
	}

	@Override
	public String getConfigParams(Context context, String appKey) {
		return MobclickAgent.getConfigParams(context, appKey);
	}

	@Override
	public void reportError(Context context, String error) {
		MobclickAgent.reportError(context, error);
	}

	@Override
	public void CY_launchApp(Context context) {
	}

	@Override
	public void CY_onResume(Activity activity) {
	}

	@Override
	public void CY_onEvent(Activity activity, String eid, Map<String, String> map) {
	}

	@Override
	public void CY_onEvent(Activity activity, String eid) {
	}

	@Override
	public void CY_onPause(Activity activity) {
	}
}
