// Stand-in for the Tencent GDT ads SDK (no registry serves it): banner sizes.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
