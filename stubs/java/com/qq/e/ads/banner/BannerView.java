// Stand-in for the banner ad SDK's view (com.qq.e.ads.banner.BannerView). No ad service is
// reached: loadAD always receives a plain placeholder banner, a solid box with a word.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    private AbstractBannerADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        setText("AD");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 214, 0));
        setGravity(Gravity.CENTER);
        setMinimumWidth((int) (320 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    /** The refresh period in seconds; the placeholder never changes, so it is not used. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /** Answers the listener on the main thread with a received ad. */
    public void loadAD() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADReceiv();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
