// Stand-in for the UfotoSoft LoveAndPeace promo SDK (no registry serves it): no promo, no open-screen image.
package com.ufotosoft.loveandpeace.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class AdvertiseManager {
    private static AdvertiseManager sInstance;

    public interface AdvertiseGetListener {
        void OnAdvertiseGet(Advertise advertise, int viewId);
    }

    public static AdvertiseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdvertiseManager();
        }
        return sInstance;
    }

    public void recycle() {
    }

    // No promo server: the answer is a null advertise, later on the main thread.
    public void getAdvertise(int adCode, final int viewId, final AdvertiseGetListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnAdvertiseGet(null, viewId);
            }
        });
    }

    public void handleClick(Advertise advertise) {
    }

    public Bitmap getOpenScreenImage(int adCode) {
        return null;
    }
}
