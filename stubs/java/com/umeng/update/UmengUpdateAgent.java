// Stand-in for the Umeng update SDK (no registry serves it): every check answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    /**
     * Both settings are ignored; Umeng uses them to check only on Wi-Fi and to pop up its dialog.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    // No update server: the listener registered at answer time gets "no update", later on the
    // main thread (callers often register it just after calling update).
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    // Only reachable with an update, which never comes.
    public static void startDownload(Context context, UpdateResponse response) {
    }
}
