/*
 * Adapts Glide's image-request callbacks into GlideCustomListener calls. It carries along the
 * ZXFAD whose image is being loaded, so the receiver knows which ad finished.
 */
package taltator;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xxc.utils.comm.ZXFAD;

public class GlideCustomRequestListener implements RequestListener {
    private GlideCustomListener mListener;
    private ZXFAD zxfad;

    public GlideCustomRequestListener(ZXFAD zxfad,GlideCustomListener mListener) {
        this.zxfad=zxfad;
        this.mListener = mListener;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        mListener.onResourceReady(zxfad);
        return false;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        mListener.onException();
        return false;
    }
}
