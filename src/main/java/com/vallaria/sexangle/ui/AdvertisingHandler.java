/*
 * Routes ad messages posted by the listeners to AdvertisingView: 3 closes the ad, 2 reports a load
 * failure with the error code carried in arg1, 1 reports a successful load and 4 reloads. Any
 * other code falls through to the default Handler behaviour.
 */
package com.vallaria.sexangle.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 广告handler消息分发器
 */
class AdvertisingHandler extends Handler {
    final AdvertisingView advertisingView;

    AdvertisingHandler(AdvertisingView advertisingView) {
        this.advertisingView = advertisingView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 3: {
            advertisingView.handleCloseClick();
            break;
        }
        case 2: {
            advertisingView.handleLoadFail(msg.arg1);
            break;
        }
        case 1: {
            advertisingView.handleLoadOk();
            break;
        }
        case 4: {
            advertisingView.handleReload();
            break;
        }
        default: {
            super.handleMessage(msg);
            break;
        }
        }

    }
}
