/*
 * Base for the ad's show and hide animations: each subclass adds its animators to the shared 300
 * ms accelerating AnimatorSet in its constructor, and start and cancel act on that whole set.
 */
package com.vallaria.sexangle.ui;

import android.animation.AnimatorSet;
import android.view.animation.AccelerateInterpolator;

/**
 * 广告出现和消失的动画
 */
abstract class AdAnimation {
    final AdvertisingView advertisingView;
    protected AnimatorSet animatorSet;

    AdAnimation(AdvertisingView advertisingView) {
        this.advertisingView = advertisingView;
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L).setInterpolator(new AccelerateInterpolator());
    }

    protected abstract boolean isVisible();

    public void cancel() {
        animatorSet.cancel();
    }

    public void start() {
        animatorSet.start();
    }
}
