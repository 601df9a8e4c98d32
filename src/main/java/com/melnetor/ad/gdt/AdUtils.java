/*
 * Creates, attaches and releases banner and interstitial ads for an activity. Banner loads clear
 * the activity's ad_container view, build a BannerView that refreshes every 30 s, and add it to
 * the container only once the SDK reports an ad. Interstitial loads reuse a previous ad object if
 * one is given, and show the ad as soon as it arrives. Meanwhile a single shared loading Toast is
 * displayed, which the listener cancels on success or failure. The destory overloads release any
 * number of ads and skip nulls.
 */
package com.melnetor.ad.gdt;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melnetor.crazyface.R;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

public class AdUtils {
    public static final String TAG="filtercollageAd";

    /**
     * Shared by all interstitial loads. While it is non-null, a new load shows no toast. Both
     * listener callbacks cancel it and reset it to null.
     */
    public static Toast mLoadingToast = null;

    /**
     * The activity's layout must hold a FrameLayout with id ad_container. Another view type fails
     * the cast, and a missing one gives loadBanner a null container.
     */
    public static BannerView loadBannerAds(Activity activity, String PosID) {
        FrameLayout mAdContainer = (FrameLayout)activity.findViewById(R.id.ad_container);
        BannerView tBannerView=loadBanner(activity,  ADSize.BANNER, AdConfig.GDT_APPID, PosID, mAdContainer);
        // loadBanner only builds and wires the view, so the request starts here, after the
        // listener is set.
        tBannerView.loadAD();
        return tBannerView;
    }
    public static BannerView loadBannerAds(Activity activity, String APPID,String PosID) {
        FrameLayout mAdContainer = (FrameLayout)activity.findViewById(R.id.ad_container);
        BannerView tBannerView= loadBanner(activity,  ADSize.BANNER,APPID, PosID, mAdContainer);
        tBannerView.loadAD();
        return tBannerView;
    }

    /**
     * Passing the previous result as lastAd reuses that ad object instead of creating a new one.
     */
    public static InterstitialAD loadInterstitialAD(InterstitialAD lastAd,final Activity activity, String PosID) {
        return loadInterstitialAD(lastAd,activity, AdConfig.GDT_APPID, PosID);
    }
    /**
     * Clearing the container first leaves at most one banner in it across repeated calls. The
     * banner is added only in onADReceiv, and the caller must call loadAD on the returned view.
     */
    public static BannerView loadBanner(final Activity activity, ADSize adSize, final String APPID, final String PosID, final ViewGroup container) {
        container.removeAllViews();
        final BannerView loadGdtBanner = loadGdtBanner(activity, adSize, APPID, PosID);
        loadGdtBanner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(int arg0) {
                // The container stays empty; only the error code and the IDs used are logged.
                Log.e(TAG, "BannerNoADCode=" + arg0+"  appId:"+APPID+"  PosID:"+PosID);
            }
            @Override
            public void onADReceiv() {
                Log.e(TAG, "\u6960\u70b2\u705d\u93b2\uffe0\u5d1d\u9418\u70d8\u7970\u95b9\u5b58\u5295\u6fee\u6da2\u5d36\u9410\u5241\u6bb6\u95bf\u6d98\u77c1\u9286\u51aa\u7c88\u935d\u52ed\u756d\u95b8\u6d98\ufe66\u5a34\u5910\u5d17\u5b95\u56e8\u7571\u9420\u0443\u5aed\u7ee8\ue1bc\ue18f\u947c\ue102\u75c5\u95b8\u65c2\u59fe\u5a34\u56e9\ufffd\u7470\u672c\u9426\ue21e\u654d\u701b\u75daady To Show");
                try {
                    // Layout params must match the container's class, so each supported container
                    // type gets its own params.
                    if (container instanceof FrameLayout) {
                        // Full width, natural height.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        container.addView(loadGdtBanner, layoutParams);
                    } else if (container instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Pins the banner to the bottom. Containers that are neither FrameLayout
                        // nor RelativeLayout get no banner.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        container.addView(loadGdtBanner, layoutParams);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADClicked() {
                super.onADClicked();
            }
        });

        return loadGdtBanner;
    }
    /**
     * Only constructs the view and sets its refresh. It attaches no listener and starts no load.
     */
    public static BannerView loadGdtBanner(final Activity activity,ADSize adSize,String APPID,String PosID) {
        BannerView bannerView = new BannerView(activity, adSize, APPID, PosID);
        // 设置广告轮播时间，为0或30~120之间的数字，单位为s,0标识不自动轮播
        bannerView.setRefresh(30);
        return bannerView;
    }
    private static InterstitialAD loadInterstitialAD(InterstitialAD lastAd, final Activity activity, String APPID, String PosID) {
        // When lastAd is given, it keeps the IDs it was created with, and APPID and PosID go
        // unused. Either way its listener is replaced below.
        final InterstitialAD iad = lastAd == null ? new InterstitialAD(activity, APPID, PosID) : lastAd;
        iad.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (mLoadingToast!=null) {
                    mLoadingToast.cancel();
                    mLoadingToast = null;
                }
                // The loading toast is removed before the ad is shown.
                iad.show();
            }

            @Override
            public void onNoAD(int arg0) {
                Log.e(TAG, "LoadInterstitialAd Fail:" + arg0);
                if (mLoadingToast!=null) {
                    mLoadingToast.cancel();
                    mLoadingToast = null;
                }
            }
        });
        iad.loadAD();

        // A toast still pending from an earlier call is left as is, so only one appears at a time.
        if(mLoadingToast == null) {
            mLoadingToast = new Toast(activity);
            View toastView = LayoutInflater.from(activity).inflate(R.layout.layout_interestad_toast, null);
            LinearLayout llroot = (LinearLayout)toastView.findViewById(R.id.ll_root);
            LinearLayout.LayoutParams tParams = (LinearLayout.LayoutParams)llroot.getLayoutParams();
            // Each side margin is a quarter of the display width, e.g. 270 px on a 1080 px
            // display, leaving 540 px between them.
            tParams.leftMargin = tParams.rightMargin = activity.getWindowManager().getDefaultDisplay().getWidth()/4;
            llroot.setLayoutParams(tParams);
            mLoadingToast.setDuration(Toast.LENGTH_LONG);
            mLoadingToast.setView(toastView);
            mLoadingToast.setGravity(Gravity.CENTER, 0, 0);
            mLoadingToast.show();

        }
        return iad;
    }
    /**
     * An exception from any destroy is printed and skips the remaining banners.
     */
    public static void destory(BannerView... bannerViewArray) {
        if (bannerViewArray == null || bannerViewArray.length == 0) {
            return;
        }
        try {
            for (BannerView bannerView : bannerViewArray) {
                if (bannerView != null) {
                    bannerView.destroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void destory(InterstitialAD... interstitialADArray) {
        if (interstitialADArray == null || interstitialADArray.length == 0) {
            return;
        }
        try {
            for (InterstitialAD interstitialAD : interstitialADArray) {
                if (interstitialAD != null) {
                    interstitialAD.destory();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
