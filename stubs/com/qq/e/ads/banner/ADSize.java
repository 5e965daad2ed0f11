// Stand-in for the Tencent GDT ads SDK's ADSize: in-process, no ad network.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
