// Stand-in for the Umeng update SDK (no registry serves it): update answer callback.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
