/*
 * Callback telling the ad loader whether Glide fetched an ad image.
 */
package taltator;

import com.xxc.utils.comm.ZXFAD;

public interface GlideCustomListener {
    public void onResourceReady(ZXFAD zxfad);

    public void onException();
}
