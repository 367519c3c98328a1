/*
 * Turns a click into message 3 on the ad view's handler, which AdvertisingHandler dispatches to
 * handleCloseClick on the handler's looper.
 */
package com.vallaria.sexangle.ui;

import android.view.View;

/**
 * 广告View点击
 */
class AdvertisingClickListener implements View.OnClickListener {
    final AdvertisingView advertisingView;

    AdvertisingClickListener(AdvertisingView advertisingView) {
        this.advertisingView = advertisingView;
    }

    @Override
    public void onClick(View view) {
        advertisingView.handler.sendEmptyMessage(3);
    }
}
