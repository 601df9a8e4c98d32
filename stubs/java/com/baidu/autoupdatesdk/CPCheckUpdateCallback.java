// Stand-in for the Baidu auto-update SDK (no registry serves it): check answer callback.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

    void onCheckUpdateCallback(AppUpdateInfo appInfo, AppUpdateInfoForInstall installInfo);
}
