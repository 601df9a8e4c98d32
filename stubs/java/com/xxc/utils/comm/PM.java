// Stand-in for the xxc feed-ads SDK (no registry serves it): init does nothing.
package com.xxc.utils.comm;

import android.content.Context;

public class PM {
    private static final PM sInstance = new PM();

    public static PM getInstance() {
        return sInstance;
    }

    public void initSDK(Context context, String channel) {
    }
}
