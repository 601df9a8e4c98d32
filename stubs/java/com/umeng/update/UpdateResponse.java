// Stand-in for the Umeng update SDK (no registry serves it): update info (never delivered).
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String target_size;
    public String size;
    public boolean delta;
    public String updateLog;
}
