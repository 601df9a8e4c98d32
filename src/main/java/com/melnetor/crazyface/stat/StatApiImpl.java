/*
 * Package-private contract that StatApi's static methods delegate to, with one method per
 * forwarded call. It covers lifecycle hooks, plain and attributed events, timed events, online
 * config, error reports, and the CY_ family that StatApi invokes only under a "pt" locale.
 */
package com.melnetor.crazyface.stat;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

interface StatApiImpl {
	
	public abstract void onCreat(Context context);
	public abstract void onEvent(Context context, String eventId,
			String attributes);
	public abstract void onEvent(Context context, String eventId,
			Map attributes);
	public abstract void onPause(Context context);
	public abstract void onResume(Context context);
	public abstract void onEventBegin(Context context, String eventId,
			String label);
	public abstract void onEventEnd(Context context, String eventId,
			String label);

	public abstract void updateOnlineConfig(Context context);

    /**
     * The parameter named appKey receives the key from StatApi.getParam, which never passes null
     * here.
     */
    public abstract String getConfigParams(Context context, String appKey);

	public abstract void reportError(Context context, String error);

	public void CY_launchApp(final Context context);
	public void CY_onResume(final Activity activity);
	public void CY_onEvent(final Activity activity, final String eid, final Map<String,String> map);
	public void CY_onEvent(final Activity activity, final String eid);
	public void CY_onPause(final Activity activity);

}
