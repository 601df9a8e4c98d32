/*
 * Keeps a static registry of feed requests. Each requestForYoudaoAd creates a ZXFFeeds for the ad
 * id, registers the caller's listener on it, and remembers both by ad id. recycleRes unregisters
 * every remembered listener and forgets them all. A repeat request for the same ad id first
 * unregisters the previous listener, so only the newest listener for each ad id stays registered.
 */
package taltator;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.melnetor.crazyface.AppConfig;
import com.xxc.utils.comm.IADWalkListener;
import com.xxc.utils.comm.feeds.ZXFFeeds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZXFFeedUtils {
    /**
     * Every requested ad id in request order, duplicates included; recycleRes walks it to find the
     * feeds to detach.
     */
    private static List<String> adIdList = new ArrayList<String>();
    private static Map<String, ZXFFeeds> zxfFeedNativeMap = new HashMap<String, ZXFFeeds>();
    private static Map<String, IADWalkListener> iadWalkNativeMap = new HashMap<String, IADWalkListener>();

    /**
     * Returns true only when a request was actually sent, which needs a network connection and a
     * channel that is not white-listed. Otherwise nothing is registered and netReturnListener is
     * never called.
     */
    public static boolean requestForYoudaoAd(Activity mContext, String AdID, IADWalkListener netReturnListener) {

        boolean requested = false;
        if (AppConfig.getInstance().isNetworkConnected(mContext)) {
            if (AppConfig.getInstance().isWhiteChannel()) {
                Log.e("adsdebug", "====Request=====");
            } else {
                Log.e("adsdebug", "====Request=====");
                ZXFFeeds lastfeeds = zxfFeedNativeMap.get(AdID);
                IADWalkListener iadWalkLisener = iadWalkNativeMap.get(AdID);
                if (!(lastfeeds == null || iadWalkLisener == null)) {
                    lastfeeds.removeAdListener(iadWalkLisener);
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("mid", AdID);
                ZXFFeeds feeds = new ZXFFeeds(params);
                feeds.registAdListener(netReturnListener);
                feeds.requestFeeds(params);
                // The map entries replace any earlier feed for the same id, while adIdList keeps
                // growing until recycleRes clears it.
                adIdList.add(AdID);
                zxfFeedNativeMap.put(AdID, feeds);
                iadWalkNativeMap.put(AdID, netReturnListener);
                requested = true;
            }

        }

        return requested;
    }

    public static void recycleRes() {
        for (String adID : adIdList) {
            if (!TextUtils.isEmpty(adID)) {
                ZXFFeeds feeds = zxfFeedNativeMap.get(adID);
                IADWalkListener iadWalkLisener = iadWalkNativeMap.get(adID);
                if (!(feeds == null || iadWalkLisener == null)) {
                    feeds.removeAdListener(iadWalkLisener);
                }
            }

        }
        zxfFeedNativeMap.clear();
        iadWalkNativeMap.clear();
        adIdList.clear();
        Log.e("adsdebug", "clear*************");
    }

}
