// Stand-in for the Baidu auto-update SDK (no registry serves it): update info (never delivered).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private String mVersionName;
    private long mSize;
    private String mChangeLog;

    public String getAppVersionName() {
        return mVersionName;
    }

    public long getAppSize() {
        return mSize;
    }

    public String getAppChangeLog() {
        return mChangeLog;
    }
}
