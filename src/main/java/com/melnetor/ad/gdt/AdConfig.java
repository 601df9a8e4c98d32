/*
 * Holds the string IDs handed to the ad SDK: one app ID shared by every ad, plus a placement ID
 * for each banner position, the splash ad and the shop interstitial. AdUtils uses GDT_APPID when
 * no app ID is passed.
 */
package com.melnetor.ad.gdt;

public class AdConfig {
    //APP ID
    public static final String GDT_APPID="YOUR_GDT_APP_ID";
    //Camera - Gallery页面底部banner
    public static final String GDT_BANNERID_BOTTOM="YOUR_GDT_BANNER_ID_BOTTOM";
    //美颜页面底部banner
    public static final String GDT_BANNERID_FACEADJUST="YOUR_GDT_BANNER_ID_FACEADJUST";
    //Share页面底部banner
    public static final String GDT_BANNERID_SHARE="YOUR_GDT_BANNER_ID_SHARE";
    //FRAME - Gallery页面底部bannner
    public static final String GDT_BANNERID_GALLERY="YOUR_GDT_BANNER_ID_GALLERY";
    //FRAME - Camera页面底部banner
    public static final String GDT_BANNERID_CAMERA="YOUR_GDT_BANNER_ID_CAMERA";
    //SPASH广告ID
    public static final String GDT_SPASHID="YOUR_GDT_SPLASH_ID";
    //插页广告
    public static final String GDT_InterstitialAD_SHOP="YOUR_GDT_INTERSTITIAL_ID_SHOP";
}
