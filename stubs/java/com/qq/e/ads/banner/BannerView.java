// Stand-in for the Tencent GDT ads SDK (no registry serves it): a banner that never gets an ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private static final int NO_AD = 0;

    private AbstractBannerADListener mListener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /**
     * The interval is ignored here; in the GDT SDK it sets how often the banner reloads an ad.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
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

    public void destroy() {
        mListener = null;
    }
}
