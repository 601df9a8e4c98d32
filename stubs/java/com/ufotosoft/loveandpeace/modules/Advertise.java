// Stand-in for the UfotoSoft LoveAndPeace promo SDK (no registry serves it): one promo (never delivered).
package com.ufotosoft.loveandpeace.modules;

import android.app.Activity;
import android.graphics.Bitmap;

public class Advertise {
    public String title;
    public String description;

    private Bitmap mImage;

    public Bitmap getImage() {
        return mImage;
    }

    public void startAction(Activity activity) {
    }
}
