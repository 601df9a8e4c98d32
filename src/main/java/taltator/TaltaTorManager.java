/*
 * Singleton that picks an ad channel for each on-screen ad slot, fetches the ad, and routes later
 * clicks back to the channel that served it. Slots are identified by view ids, and youdaoViewIdMap
 * and loveAndPeaceViewIdMap translate them into per-channel ad ids. Online config read through
 * StatApi decides which channels are open. requestForAdvertise chooses a channel, and the
 * channel's fetch records the ad in a response map and in advertiseResponseType, which
 * handleAdvertiseClick later reads to dispatch a click. For RESPONSE_TYPE_YOUDAO, mActivity and
 * mListener are shared fields read when each callback fires, so results go to whichever listener
 * was stored last.
 */
package taltator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.util.BitmapUtil;
import com.melnetor.util.CompatibilityUtil;
import com.ufotosoft.loveandpeace.modules.Advertise;
import com.ufotosoft.loveandpeace.modules.AdvertiseManager;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.xxc.utils.comm.IADWalkListener;
import com.xxc.utils.comm.ZXFAD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TaltaTorManager {

    /**
     * Non-resource slot ids, used as keys in the same maps as the R.id slot ids.
     */
    public static final int CaoNiMaAdvertiseSite = 233;
    public static final int MainPageLeftBottomButtonId = R.id.act_main_btn_lock;
    public static final int FilterBottomButtonIcon = R.id.filter_bottom_icon;
    public static final int MainPageRightBottomButtonId = R.id.act_btn_great_app;

    /**
     * Channel ids: AD_CHANNEL_RANDOM lets getRandomAdvertiseChannel choose, and 1 and 2 equal
     * RESPONSE_TYPE_YOUDAO and RESPONSE_TYPE_LOVE_AND_PEACE, so callers can pass either response
     * type directly; AD_CHANNEL_CLOSED means no channel is open.
     */
    private static final int AD_CHANNEL_CLOSED = -1;
    public static final int AD_CHANNEL_RANDOM = 0;
    public static final int AD_CHANNEL_YOUDAO = 1;
    public static final int AD_CHANNEL_LOVE_AND_PEACE = 2;
    public static final int CrazyBodyAdvertiseSite = 2333;
    //四种AD
    public static final int BACKGROUND_MALE_BG_STYLE = 2335;
    public static final int BACKGROUND_FEMALE_BG_STYLE = 2338;
    public static final int BACKGROUND_BADYGIRL_BG_STYLE = 23338;
    public static final int BACKGROUND_FILTER = 23438;
    //分享的四个广告位
    public static final int SHARE_PHOTO_POS_ID = 23538;
    public static final int SHARE_ITEM_POS1_ID = 23638;
    public static final int SHARE_ITEM_POS2_ID = 23738;
    public static final int SHARE_BANNER_POS_ID = 23838;
    /**
     * Created lazily by getInstance; the constructor fills both slot-to-ad-id maps.
     */
    private static TaltaTorManager manager = null;
    private static final int OPEN_SCREEN_AD_CODE = 100022;
    /**
     * Ad id to target view, filled by addViewMap; the RESPONSE_TYPE_YOUDAO image load draws into
     * this view. Because the key is the ad id, a later addViewMap for another slot with the same
     * ad id replaces the entry.
     */
    private Map<String, ImageView> mViewMap = new HashMap<String, ImageView>();
    /**
     * Ad id back to slot id, so feed callbacks that only know the ad id can report which slot they
     * belong to.
     */
    private Map<String, Integer> mViewIdMap = new HashMap<String, Integer>();
    private Activity mActivity;
    private Random random;

    private static final String TAG = "TaltaTorManager";
    /**
     * Shared RESPONSE_TYPE_YOUDAO listener, set by requestForAdvertise, initEditorAdMap and
     * initFilterAdMap, and read at the moment each callback fires.
     */
    private requestOneAdvertiseListener mListener;
    /**
     * Slot id to the channel that last served it; handleAdvertiseClick dispatches on this, so a
     * slot with no entry ignores clicks.
     */
    private Map<Integer, Integer> advertiseResponseType = new HashMap<Integer, Integer>();
    //1代表youdao，2代表lovebypeace
    public Map<Integer, String> youdaoViewIdMap = new HashMap<Integer, String>();
    /**
     * Last ZXFAD served per slot, kept so that clicks can be forwarded to it.
     */
    private Map<Integer, ZXFAD> youdaoResponseMap = new HashMap<Integer, ZXFAD>();
    private Map<Integer, Integer> loveAndPeaceViewIdMap = new HashMap<Integer, Integer>();
    private Map<Integer, Advertise> loveAndPeaceResponseMap = new HashMap<Integer, Advertise>();
    private AdvertiseManager loveAndPeaceManager;
    /**
     * These three lists and mChannelName stay null until loadUmengOnlineParams fills them, and
     * isChannelClosed treats a null as closed.
     */
    private String mYdAdBkList;// 有道广告开启屏蔽频道
    private String mLaPAdBlack;// lovepeace广告屏蔽黑名单
    private String mOpenAdBlack;// 开屏广告屏蔽黑名单
    private String mChannelName;
    private static final int RESPONSE_TYPE_YOUDAO = 1;
    private static final int RESPONSE_TYPE_LOVE_AND_PEACE = 2;

    /**
     * Filling the maps here means every slot known at start has its ad ids in place before the
     * first request; initYoudao also detaches any pending feed listeners.
     */
    private TaltaTorManager() {
        initYoudao();
        initLoveAndPeace();
    }

    /**
     * Lazily creates the single shared manager; every later call returns that same object together
     * with its maps and listener fields.
     */
    public static TaltaTorManager getInstance() {
        if (manager == null)
            manager = new TaltaTorManager();
        return manager;
    }

    /**
     * Loads the channel name and the three block lists. While any of the four is null, it reads
     * the stored config values and then registers a listener that overwrites the three lists
     * whenever fresh online config arrives. Once all four are non-null, later calls do nothing.
     */
    private void loadUmengOnlineParams(Activity context) {
        if (mYdAdBkList == null || mLaPAdBlack == null || mOpenAdBlack == null || mChannelName == null) {
            mChannelName = CompatibilityUtil.getUMengChannel(context);
            if (null != context) {
                try {
                    StatApi.updateOnlineConfig(context);
                    mYdAdBkList = StatApi.getParam(context, "adBlackList");
                    mLaPAdBlack = StatApi.getParam(context, "myAdBlackList");
                    mOpenAdBlack = StatApi.getParam(context, "myAdOpenScreenBlackList");
                    StatApi.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
                        @Override
                        public void onDataReceived(JSONObject arg0) {
                            try {
                                // Keys are read in order, so a missing key stops the update at
                                // that point: lists assigned before it take the new values and the
                                // rest keep their old ones.
                                mYdAdBkList = arg0.getString("adBlackList");
                                mLaPAdBlack = arg0.getString("myAdBlackList");
                                mOpenAdBlack = arg0.getString("myAdOpenScreenBlackList");
                            } catch (JSONException e) {
                                Log.d("TaltaTorManager", "err @method loadUmengOnlineParams():JSONException");
                            } catch (Exception e) {
                                Log.d("TaltaTorManager", "err @method loadUmengOnlineParams():Exception");
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Clears the served RESPONSE_TYPE_YOUDAO ads, detaches pending feed listeners, and recycles
     * the other channel's manager if one was ever created. View registrations and
     * advertiseResponseType are kept; destoryViewMap clears those.
     */
    public void destory() {
        youdaoResponseMap.clear();
        recyckeAdRes();
        if (loveAndPeaceManager != null)
            loveAndPeaceManager.recycle();
    }

    /**
     * After this, handleAdvertiseClick ignores every slot until a new ad is served, and
     * RESPONSE_TYPE_YOUDAO callbacks can no longer find their view or slot id.
     */
    public void destoryViewMap() {
        mViewMap.clear();
        mViewIdMap.clear();
        advertiseResponseType.clear();
    }

    /**
     * Picks one of the two channels with about even odds. If the pick is closed it falls back to
     * the other channel, and to AD_CHANNEL_CLOSED if both are closed.
     */
    private int getRandomAdvertiseChannel() {
        if (random == null) {
            random = new Random();
        }
        int result;
        // nextInt can be negative, so the remainder is -1, 0 or 1; only 0 selects
        // RESPONSE_TYPE_YOUDAO, and both nonzero values select the other channel.
        if (random.nextInt() % 2 == 0) {
            result = RESPONSE_TYPE_YOUDAO;
        } else {
            result = RESPONSE_TYPE_LOVE_AND_PEACE;
        }
        // fall back to the other channel when the chosen one is closed
        if (isChannelClosed(result)) {
            // Swaps 1 and 2: a closed pick of 1 gives 3 - 1 = 2, and a closed pick of 2 gives 3 -
            // 2 = 1.
            result = 3 - result;
            if (isChannelClosed(result)) {
                result = AD_CHANNEL_CLOSED;
            }
        }
        return result;
    }

    /**
     * A channel counts as closed when the channel name or the list is unknown, when the list is
     * "off" or empty, or when the list contains the channel name as a substring. For example, with
     * channel name "abc", both "x,abc" and "abcd" close it.
     */
    private boolean isChannelClosed(String adBkList) {
        return mChannelName == null || adBkList == null || adBkList.equals("off") || adBkList.equals("") || adBkList.contains(mChannelName);
    }

    /**
     * Maps a channel id to its block list. Any id other than the two response types leaves the
     * list null, which counts as closed.
     */
    private boolean isChannelClosed(int channel_id) {
        String adBkList = null;
        switch (channel_id) {
            case RESPONSE_TYPE_YOUDAO:
                adBkList = mYdAdBkList;
                break;
            case RESPONSE_TYPE_LOVE_AND_PEACE:
                adBkList = mLaPAdBlack;
                break;
        }
        return isChannelClosed(adBkList);
    }

    /**
     * Fetches one ad for slot viewIndexId. With AD_CHANNEL_RANDOM the channel is chosen at random;
     * otherwise the requested channel is used only if it is open.
     */
    public void requestForAdvertise(Activity activity, int advertiseChannel, final int viewIndexId, final ImageView targetView, requestOneAdvertiseListener listener) {
        loadUmengOnlineParams(activity);

        int channelId = AD_CHANNEL_CLOSED;
        if (advertiseChannel == AD_CHANNEL_RANDOM) {
            channelId = getRandomAdvertiseChannel();
        } else {
            if (!isChannelClosed(advertiseChannel)) {
                channelId = advertiseChannel;
            }
        }
        switch (channelId) {
            case RESPONSE_TYPE_YOUDAO:
                // The RESPONSE_TYPE_YOUDAO path reads mActivity and mListener from its callbacks,
                // so they are stored here. It draws into the view registered through addViewMap
                // for this slot's ad id.
                mActivity = activity;
                mListener = listener;
                requestForYoudaoOneAdvertise(viewIndexId, targetView);
                break;
            case RESPONSE_TYPE_LOVE_AND_PEACE:
                // This channel receives listener directly and leaves mActivity and mListener
                // untouched.
                requestForLoveAndPeaceOneAdvertise(activity, viewIndexId, listener);
                break;
            case AD_CHANNEL_CLOSED:
                // A closed channel fails at once, before this method returns.
                listener.onAdvertiseGetFailed(viewIndexId);
                break;
        }
    }

    public void requestForMultiAdvertise(Activity activity, int advertiseChannel, final int[] viewIdArray, requestMultiAdvertiseListener listener) {
        loadUmengOnlineParams(activity);
        int channelId = AD_CHANNEL_CLOSED;
        if (advertiseChannel == AD_CHANNEL_RANDOM) {
            channelId = getRandomAdvertiseChannel();
        } else {
            if (!isChannelClosed(advertiseChannel)) {
                channelId = advertiseChannel;
            }
        }
        switch (channelId) {
            case RESPONSE_TYPE_YOUDAO:
                break;
            case RESPONSE_TYPE_LOVE_AND_PEACE:
                break;
            case AD_CHANNEL_CLOSED:
                break;

        }
    }

    /**
     * 初始化有道广告对应的位置
     */
    private void initYoudao() {//有道
        // Slot id to ad id for the RESPONSE_TYPE_YOUDAO channel; a slot missing here fails that
        // channel's lookups.
        youdaoViewIdMap.put(MainPageLeftBottomButtonId, "hdcmxjtb001");
        youdaoViewIdMap.put(FilterBottomButtonIcon, "gdtcmxjys901073");
        youdaoViewIdMap.put(CrazyBodyAdvertiseSite, "gdtcmxjys809033");
        youdaoViewIdMap.put(CaoNiMaAdvertiseSite, "gdtcmxjys809083");
        youdaoViewIdMap.put(MainPageRightBottomButtonId, "hdcmxjtb002");

        // ZXFFeedUtils.recycleRes unregisters the listeners of every feed request made so far and
        // forgets them.
        recyckeAdRes();
    }

    /**
     * 初始化进入编辑页的广告位置
     */
    public void initEditorAdMap(Activity activity, requestOneAdvertiseListener listener) {//挂边广告
        // Stores the activity and listener that requestForEditorAdvertise uses later, and maps the
        // three background slots, all to the same ad id.
        mActivity = activity;
        mListener = listener;
        youdaoViewIdMap.put(BACKGROUND_MALE_BG_STYLE, "gdtcmxjys506013");
        youdaoViewIdMap.put(BACKGROUND_FEMALE_BG_STYLE, "gdtcmxjys506013");
        youdaoViewIdMap.put(BACKGROUND_BADYGIRL_BG_STYLE, "gdtcmxjys506013");

        recyckeAdRes();
    }

    /**
     * 初始化过滤的广告
     */
    public void initFilterAdMap(Activity activity, requestOneAdvertiseListener listener) {//滤镜广告
        // Same pattern as initEditorAdMap, for the single filter slot.
        mActivity = activity;
        mListener = listener;
        youdaoViewIdMap.put(BACKGROUND_FILTER, "gdtcmxjys408033");

        recyckeAdRes();
    }

    public void initShareAdMap() {
        // mActivity and mListener are left as they are, so share-slot requests report to whatever
        // an earlier call stored.
        youdaoViewIdMap.put(SHARE_PHOTO_POS_ID, "gdtcmxjys709093");
        youdaoViewIdMap.put(SHARE_ITEM_POS1_ID, "gdtcmxjys905073");
        youdaoViewIdMap.put(SHARE_ITEM_POS2_ID, "gdtcmxjys807013");
        youdaoViewIdMap.put(SHARE_BANNER_POS_ID, "gdtcmxjys605073");

        recyckeAdRes();
    }

    /**
     * 释放资源
     */
    public void recyckeAdRes() {
        ZXFFeedUtils.recycleRes();
    }

    /**
     * 进入编辑界面后，请求编辑界面的广告
     */

    public void requestForEditorAdvertise(final int viewId, final ImageView targetView) {//挂边进入编辑界面
        // Fetches an ad for an editor slot and decodes the image itself rather than through Glide,
        // so mListener gets a real Bitmap. This relies on initEditorAdMap or initFilterAdMap
        // having set mActivity and mListener.
        final String adId = youdaoViewIdMap.get(viewId);
        if (adId == null || adId == "") {
            Log.e(TAG, "youdao AD ID dismatch viewID");
            mListener.onAdvertiseGetFailed(viewId);
            return;
        }

        // If ZXFFeedUtils does not send the request (no network, or a white-listed channel), this
        // listener is never called and mListener receives nothing.
        ZXFFeedUtils.requestForYoudaoAd(mActivity, adId, new IADWalkListener() {
            @Override
            public void onReceiveAdvertise(String id, List<ZXFAD> fad) {
                // Only the first ad in the reply is used, and it must have a non-empty image URL.
                if (fad != null && fad.size() > 0 && fad.get(0) != null && !TextUtils.isEmpty(fad.get(0).getImageUrl())) {
                    final ZXFAD zxfad = fad.get(0);
                    // The download and decode run on the thread that delivered the callback, so
                    // the UI thread only handles the finished Bitmap.
                    final Bitmap btm = BitmapUtil.decodeBitmapHttp(mActivity, zxfad.getImageUrl());

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (btm != null) {
                                // Exposure is recorded and the ad stored for clicks only when the
                                // image decoded; a null Bitmap reports failure instead.
                                zxfad.exposureAdOpen(targetView);
                                youdaoResponseMap.put(viewId, zxfad);
                                advertiseResponseType.put(viewId, RESPONSE_TYPE_YOUDAO);
                                Log.e("adsdebug", "http success======");
                                mListener.onAdvertiseGetSucceed(viewId, btm, zxfad.getTitle(), zxfad.getDescription());
                            } else {
                                mListener.onAdvertiseGetFailed(viewId);
                            }


                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("adsdebug", "http fail======");
                            mListener.onAdvertiseGetFailed(viewId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Registers the view the RESPONSE_TYPE_YOUDAO channel will draw into for this slot. It must
     * run before requestForAdvertise for that slot, because the image load and its callbacks look
     * up the view and the slot id by ad id.
     */
    public void addViewMap(int viewId, ImageView targetView) {
        String adId = youdaoViewIdMap.get(viewId);
        if (!(adId == null || adId == "")) {
            mViewMap.put(adId, targetView);
            mViewIdMap.put(adId, viewId);
        } else {
            Log.e(TAG, "youdao AD ID dismatch viewID");
        }
    }

    /**
     * 请求广告位的广告
     */
    private void requestForYoudaoOneAdvertise(int viewId, ImageView targetView) {//御用广告


        // Requests the feed for this slot's ad id; the outcome for that ad id arrives at the
        // CustomWalkListener below.
        final String adId = youdaoViewIdMap.get(viewId);
        if (adId == null || adId == "") {
            Log.e(TAG, "youdao AD ID dismatch viewID");
        } else {
            Log.e("adsdebug", "add view=========" + adId);
            ZXFFeedUtils.requestForYoudaoAd(mActivity, adId, new ZXFFeedWalkListener(adId, new CustomWalkListener() {

                @SuppressLint("NewApi")
                @Override
                public void onResultSuccess(final String adId, final ZXFAD zxfad) {    // get ad info success

                    // When the activity is already destroyed, the image load is skipped, and
                    // neither success nor failure reaches mListener.
                    if (mActivity.isDestroyed()) {
                        Log.e("adsdebug", "destroy*******");
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Glide loads the image URL into the view that addViewMap
                                    // registered for this ad id. The exposure, the stored ad and
                                    // the success callback all wait until Glide reports the image
                                    // ready.
                                    Glide.with(mActivity).load(zxfad.getImageUrl())
                                            .listener(new GlideCustomRequestListener(zxfad,new GlideCustomListener() {
                                                @Override
                                                public void onResourceReady(ZXFAD zxfad) {
                                                    try {
                                                        zxfad.exposureAdOpen(mViewMap.get(adId));
                                                        advertiseResponseType.put(mViewIdMap.get(adId), RESPONSE_TYPE_YOUDAO);
                                                        youdaoResponseMap.put(mViewIdMap.get(adId), zxfad);
                                                        Log.e("adsdebug", "glide success======");
                                                        if (mListener != null) {
                                                            // The Bitmap argument is null on this path because
                                                            // Glide has already put the image in the view; only
                                                            // the title and description are passed.
                                                            mListener.onAdvertiseGetSucceed(mViewIdMap.get(adId), null, zxfad.getTitle(), zxfad.getDescription());
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                @Override
                                                public void onException() {
                                                    // An image-load failure is reported for the slot
                                                    // through mListener, the same way a feed failure is.
                                                    Log.e("adsdebug", "glide fail======");
                                                    try {
                                                        if (mListener != null) {
                                                            mListener.onAdvertiseGetFailed(mViewIdMap.get(adId));
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            })).
                                                    into(mViewMap.get(adId));
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                }

                @Override
                public void onResultFail(final String adId) {    // get ad info fail

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // An ad id never registered through addViewMap has no slot id, so
                                // its failure is dropped.
                                if (mViewIdMap.get(adId) != null) {
                                    mListener.onAdvertiseGetFailed(mViewIdMap.get(adId));
                                }
                            } catch (Exception e) {
                            }

                        }
                    });
                }
            }));
        }

    }

    public void recordImpression(int viewId, View targetView) {
    }

    public void recordClick(int viewId, View targetView) {
    }

    /**
     * Slot id to numeric ad code for the RESPONSE_TYPE_LOVE_AND_PEACE channel.
     * CaoNiMaAdvertiseSite and the editor, filter and share slots have no entry, so this channel
     * fails for them.
     */
    private void initLoveAndPeace() {
        loveAndPeaceViewIdMap.put(MainPageLeftBottomButtonId, 100020);
        loveAndPeaceViewIdMap.put(FilterBottomButtonIcon, 100021);
        loveAndPeaceViewIdMap.put(CrazyBodyAdvertiseSite, 100023);
        loveAndPeaceViewIdMap.put(MainPageRightBottomButtonId, 100033);
    }

    private void getLoveAndPeaceReadyBeforeRequest(Context context) {
        // recycle is called on the shared AdvertiseManager before every request. The same instance
        // stays in loveAndPeaceManager for click handling and for destory.
        loveAndPeaceManager = AdvertiseManager.getInstance(context);
        loveAndPeaceManager.recycle();
    }

    /**
     * Per-slot result callback. The Bitmap is null when Glide drew the image straight into the
     * target view, and non-null when the image was decoded here or supplied by the other channel.
     */
    public interface requestOneAdvertiseListener {
        public void onAdvertiseGetSucceed(int viewId, Bitmap btm, String title, String description);

        public void onAdvertiseGetFailed(int viewId);
    }

    /**
     * Looks up the slot's ad code and asks AdvertiseManager for the ad. Success requires an image,
     * and the ad and its channel type are recorded for handleAdvertiseClick before the listener is
     * notified.
     */
    private void requestForLoveAndPeaceOneAdvertise(Activity activity, final int viewId, final requestOneAdvertiseListener listener) {
        getLoveAndPeaceReadyBeforeRequest(activity);
        if (loveAndPeaceViewIdMap.get(viewId) == null) {
            Log.e(TAG, "loveAndPeace AD ID null viewID:" + viewId);
            listener.onAdvertiseGetFailed(viewId);
        } else {

            int adCode = loveAndPeaceViewIdMap.get(viewId);
            if (adCode == 0) {
                Log.e(TAG, "loveAndPeace AD ID dismatch viewID:" + viewId);
                return;
            } else {
                loveAndPeaceManager.getAdvertise(adCode, viewId, new AdvertiseManager.AdvertiseGetListener() {
                    @Override
                    public void OnAdvertiseGet(Advertise advertise, int vId) {
                        if (advertise == null || advertise.getImage() == null) {
                            listener.onAdvertiseGetFailed(viewId);
                        } else {
                            advertiseResponseType.put(viewId, RESPONSE_TYPE_LOVE_AND_PEACE);
                            loveAndPeaceResponseMap.put(viewId, advertise);
                            listener.onAdvertiseGetSucceed(viewId, advertise.getImage(), advertise.title, advertise.description);
                        }
                    }
                });
            }
        }
    }

    /**
     * Dispatches a tap on slot viewId to whichever channel last served it, then logs a stat event
     * whose page_in names the main-page slot. Other slots get the click but no event, and slots
     * never served or cleared by destoryViewMap are ignored.
     */
    public void handleAdvertiseClick(Activity activity, int viewId, final Point[] points) {
        if (advertiseResponseType != null && advertiseResponseType.get(viewId) != null) {
            int advertiseType = advertiseResponseType.get(viewId);

            switch (advertiseType) {
                case RESPONSE_TYPE_YOUDAO:
                    try {
                        // points goes straight to the ad's click handler. Any exception here is
                        // logged and swallowed, so a failing click does not reach the caller.
                        ZXFAD ad = youdaoResponseMap.get(viewId);
                        if (ad != null){
                            ad.onClick(points);
                            HashMap<String, String> map = new HashMap<String, String>();
                            switch (viewId) {
                                case MainPageLeftBottomButtonId:
                                    map.put("page_in", "main_page_single");
                                    StatApi.onEvent(activity.getApplicationContext(), "you_dao_event", map);
                                    break;
                                case CrazyBodyAdvertiseSite:
                                    map.put("page_in", "main_page_body");
                                    StatApi.onEvent(activity.getApplicationContext(), "you_dao_event", map);
                                    break;
                                case CaoNiMaAdvertiseSite:
                                    map.put("page_in", "main_page_caonima");
                                    StatApi.onEvent(activity.getApplicationContext(), "you_dao_event", map);
                                    break;
                                case FilterBottomButtonIcon:
                                    map.put("page_in", "main_page_clouds");
                                    StatApi.onEvent(activity.getApplicationContext(), "you_dao_event", map);
                                    break;
                                case MainPageRightBottomButtonId:
                                    map.put("page_in", "main_page_hotapp");
                                    StatApi.onEvent(activity.getApplicationContext(), "you_dao_event", map);
                                    break;
                            }
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "YOUDAO DIALOG ERROR");
                    }
                    break;
                case RESPONSE_TYPE_LOVE_AND_PEACE:
                    // Starts the ad's action with the activity and reports the click to
                    // loveAndPeaceManager, the instance set up by the latest
                    // RESPONSE_TYPE_LOVE_AND_PEACE request.
                    Advertise ad = loveAndPeaceResponseMap.get(viewId);
                    if (ad != null) {
                        ad.startAction(activity);
                        Log.e("adsdbg", loveAndPeaceResponseMap.get(viewId) + "------------");
                        loveAndPeaceManager.handleClick(loveAndPeaceResponseMap.get(viewId));
                        HashMap<String, String> map = new HashMap<String, String>();
                        switch (viewId) {
                            case MainPageLeftBottomButtonId:
                                map.put("page_in", "main_page_single");
                                StatApi.onEvent(activity.getApplicationContext(), "lap_event", map);
                                break;
                            case CrazyBodyAdvertiseSite:
                                map.put("page_in", "main_page_body");
                                StatApi.onEvent(activity.getApplicationContext(), "lap_event", map);
                                break;
                            case CaoNiMaAdvertiseSite:
                                map.put("page_in", "main_page_caonima");
                                StatApi.onEvent(activity.getApplicationContext(), "lap_event", map);
                                break;
                            case FilterBottomButtonIcon:
                                map.put("page_in", "main_page_clouds");
                                StatApi.onEvent(activity.getApplicationContext(), "lap_event", map);
                                break;
                            case MainPageRightBottomButtonId:
                                map.put("page_in", "main_page_hotapp");
                                StatApi.onEvent(activity.getApplicationContext(), "lap_event", map);
                                break;
                        }
                    }
                    break;
                default:
            }
        }
    }

    public interface requestMultiAdvertiseListener {
        public void onAdvertiseGetSucceed(Map<Integer, Bitmap> bitmaps);

        public void onAdvertiseGetFailed(int[] viewIdArray);
    }

    /**
     * Returns the open-screen image, or null when the open-screen block list closes this channel,
     * including when no list value is available, since null counts as closed.
     */
    public Bitmap getOpenScreenBitmap(Activity context) {
        loadUmengOnlineParams(context);
        if (isChannelClosed(mOpenAdBlack)) {
            return null;
        }

        // The fixed OPEN_SCREEN_AD_CODE is passed to AdvertiseManager; the block-list check above
        // is the only gate.
        return AdvertiseManager.getInstance(context).getOpenScreenImage(OPEN_SCREEN_AD_CODE);
    }
}
