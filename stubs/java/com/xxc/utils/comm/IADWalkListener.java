// Stand-in for the xxc feed-ads SDK (no registry serves it): feed answer callback.
package com.xxc.utils.comm;

import java.util.List;

public interface IADWalkListener {

    void onReceiveAdvertise(String adSpace, List<ZXFAD> ads);
}
