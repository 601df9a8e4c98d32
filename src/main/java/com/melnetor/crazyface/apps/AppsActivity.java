/*
 * Shows the recommended-apps screen. A background job started through Util.startBackgroundJob
 * picks a slug from the install channel and fills the AppsList from its file cache if it can,
 * otherwise from the server. When the cache worked, a second thread still refreshes the list from
 * the server. If neither source works, two messages go to the inherited mHandler to report a
 * network error and close the screen.
 */
package com.melnetor.crazyface.apps;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.R;
import com.melnetor.util.CompatibilityUtil;
import com.melnetor.util.Util;

public class AppsActivity extends BaseActivity {
    private static final String HOST = "apps.example:9978";
    private static final String SLUG = "caiman-app";
    private static final String SLUG_360 = "caiman-app-360";
    private static final String SLUG_BAIDU = "caiman-app-baidu";
    private static final String SLUG_ANZHI = "caiman-app-anzhi";
    private static final String SLUG_QQ = "caiman-app-qq";
    private static final String SLUG_XIAOMI = "caiman-app-xiaomi";
    private static final String SLUG_WANDOUJIA = "caiman-app-wandoujia";

    /**
     * Maps the channel string to a server slug; several channels share one slug, and any channel
     * not listed here gives SLUG.
     */
    private String getSlug() {
        String chnl = CompatibilityUtil.getUMengChannel(mConfig.appContext);
        if(chnl.equals("CHL_360A"))
            return SLUG_360;
        if((chnl.equals("CHL_BAIDU") || chnl.equals("CHL_ANZHUO") || chnl.equals("CHL_91A")))
            return SLUG_BAIDU;
        if(chnl.equals("CHL_XIAOMI"))
            return SLUG_XIAOMI;
        if(chnl.equals("CHL_WANDOU"))
            return SLUG_WANDOUJIA;
        if(chnl.equals("CHL_ANZHI"))
            return SLUG_ANZHI;
        if(chnl.equals("CHL_QQ"))
            return SLUG_QQ;
        return SLUG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_app);
        
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        final AppsList apps = (AppsList) findViewById(R.id.app_list);
        Util.startBackgroundJob(this, "", getString(R.string.waiting_text2), new Runnable() {
            @Override
            public void run() {
                final String slug = getSlug();
                boolean bSuccess = apps.loadCache(HOST, slug);
                if(!bSuccess) {
                    bSuccess = apps.load(HOST, slug);
                } else {
                    // force update one more time
                    new Thread() {
                        @Override
                        public void run() {
                            // The result of this refresh is ignored. If it succeeds, AppsList
                            // posts a new adapter that replaces the cached one; if it fails, the
                            // cached list stays.
                            apps.load(HOST, slug);
                        }
                    }.start();
                }
                // On failure, arg1 of the first message carries the string resource id to show.
                if(!bSuccess) {
                    // Show the error message, then quit
                    Message.obtain(mHandler, 4100, R.string.common_network_error, 0).sendToTarget();
                    mHandler.sendEmptyMessage(4098);
                }
            }
        }, mHandler);
    }
}
