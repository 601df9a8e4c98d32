/*
 * Turns feed ad callbacks into a success or failure report for one ad id. Only the first returned
 * ad is used, and its image url is linked to that id in the shared AppConfig registry both ways.
 */
package taltator;

import android.text.TextUtils;

import com.melnetor.crazyface.AppConfig;
import com.xxc.utils.comm.IADWalkListener;
import com.xxc.utils.comm.ZXFAD;

import java.util.List;

public class ZXFFeedWalkListener implements IADWalkListener {
    private CustomWalkListener mListener;
    private String mAdId;

    public ZXFFeedWalkListener(String adId, CustomWalkListener listener) {
        mListener = listener;
        mAdId = adId;
    }

    @Override
    public void onReceiveAdvertise(String adSpace, List<ZXFAD> zxfads) {
        // Fails on a null or empty list, a null first ad, or an empty first image url; later ads
        // are never checked.
        if (zxfads == null || zxfads.size() <= 0 || zxfads.get(0) == null || TextUtils.isEmpty(zxfads.get(0).getImageUrl())) {
            mListener.onResultFail(mAdId);
        } else {
            String url = zxfads.get(0).getImageUrl();
            // Report only when neither the image url nor this ad id is registered yet
            if (AppConfig.getInstance().getAdId(url) == null && AppConfig.getInstance().getAdUrl(mAdId) == null) {
                // Both links are stored before notifying, so a repeat of the same url or id later
                // gets no callback at all.
                AppConfig.getInstance().setAdId(url, mAdId);
                AppConfig.getInstance().setUrl(mAdId, url);
                mListener.onResultSuccess(mAdId, zxfads.get(0));
            }
        }
    }
}
