// Stand-in for the Baidu auto-update SDK (no registry serves it): a downloaded package (never delivered).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private String mInstallPath;

    public String getInstallPath() {
        return mInstallPath;
    }
}
