// Stand-in for the banner ad SDK's ad sizes (com.qq.e.ads.banner.ADSize).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
