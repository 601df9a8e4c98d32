// Stand-in for the Tencent GDT ads SDK (no registry serves it): an interstitial that never gets an ad.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {
    private static final int NO_AD = 0;

    private AbstractInterstitialADListener mListener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        mListener = listener;
    }

    // No ad server: the answer is always "no ad", delivered later on the main thread.
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNoAD(NO_AD);
                }
            }
        });
    }

    // Never called with an ad loaded, so there is nothing to show.
    public void show() {
    }

    public void destory() {
        mListener = null;
    }
}
