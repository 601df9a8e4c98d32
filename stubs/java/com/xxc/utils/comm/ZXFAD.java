// Stand-in for the xxc feed-ads SDK (no registry serves it): one feed ad (never delivered).
package com.xxc.utils.comm;

import android.graphics.Point;
import android.view.View;

public interface ZXFAD {

    String getImageUrl();

    String getTitle();

    String getDescription();

    void exposureAdOpen(View view);

    void onClick(Point[] points);
}
