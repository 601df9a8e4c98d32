// Stand-in for the Baidu auto-update SDK (no registry serves it): every check answers "no update".
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

    // No update server: (null, null) is "no update", later on the main thread.
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }

    // Only reachable with an update, which never comes: there is nothing to download.
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
        callback.onFail(null, "no update");
    }

    /**
     * Does nothing, unlike the Baidu SDK, which starts installing the package.
     */
    public static void cpUpdateInstall(Context context, String apkPath) {
    }
}
