/*
 * Turns banner SDK callbacks into handler messages 1 (loaded) and 2 (failed) for
 * AdvertisingHandler.
 */
package com.vallaria.sexangle.ui;

import android.os.Message;

import com.qq.e.ads.banner.AbstractBannerADListener;

/**
 * 广告监听
 */
class BannerAdListener extends AbstractBannerADListener {
    final AdvertisingView advertisingView;

    BannerAdListener(AdvertisingView advertisingView) {
        this.advertisingView = advertisingView;
    }

    @Override
    public void onADReceiv() {
        // Pending results of both kinds are dropped first, so only the newest outcome is
        // delivered; in strategy mode a success is held back for 2 seconds.
        advertisingView.handler.removeMessages(2);
        advertisingView.handler.removeMessages(1);
        if (advertisingView.strategyMode)
            advertisingView.handler.sendEmptyMessageDelayed(1, 2000);
        else
            advertisingView.handler.sendEmptyMessage(1);
    }

    @Override
    public void onNoAD(int errorCode) {
        advertisingView.handler.removeMessages(1);
        advertisingView.handler.removeMessages(2);
        // The SDK error code travels in arg1 to handleLoadFail, and a failure is always delivered
        // after 2 seconds.
        Message msg = advertisingView.handler.obtainMessage(2, errorCode, 0);
        advertisingView.handler.sendMessageDelayed(msg, 2000);
    }
}
