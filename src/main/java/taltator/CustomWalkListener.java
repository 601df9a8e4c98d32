/*
 * Callback pair reporting whether an ad lookup for an id succeeded.
 */
package taltator;

import com.xxc.utils.comm.ZXFAD;

public interface CustomWalkListener {
    public void onResultSuccess(String adId, ZXFAD fad);
    public void onResultFail(String adId);
}
