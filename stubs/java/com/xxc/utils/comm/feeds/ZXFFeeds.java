// Stand-in for the xxc feed-ads SDK (no registry serves it): every request answers an empty list.
package com.xxc.utils.comm.feeds;

import android.os.Handler;
import android.os.Looper;

import com.xxc.utils.comm.IADWalkListener;
import com.xxc.utils.comm.ZXFAD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZXFFeeds {
    private final List<IADWalkListener> mListeners = new ArrayList<IADWalkListener>();

    public ZXFFeeds(Map<String, Object> params) {
    }

    public void registAdListener(IADWalkListener listener) {
        mListeners.add(listener);
    }

    public void removeAdListener(IADWalkListener listener) {
        mListeners.remove(listener);
    }

    // No ad server: the listeners registered at answer time get "no ads", later on the main thread.
    public void requestFeeds(Map<String, Object> params) {
        final String adSpace = String.valueOf(params.get("mid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IADWalkListener listener : new ArrayList<IADWalkListener>(mListeners)) {
                    listener.onReceiveAdvertise(adSpace, new ArrayList<ZXFAD>());
                }
            }
        });
    }
}
