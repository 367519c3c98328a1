// Stand-in for the banner ad SDK's listener (com.qq.e.ads.banner.AbstractBannerADListener).
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onADReceiv();

    public abstract void onNoAD(int errorCode);
}
