/*
 * Finishes hiding the ad after the slide-out ends: the view becomes invisible and its loaded flag
 * and strategy are cleared.
 */
package com.vallaria.sexangle.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 处理广告消失动画结束事件
 */
class SlideOutEndListener extends AnimatorListenerAdapter {
    final SlideOutAnimation slideOut;
    final AdvertisingView advertisingView;

    SlideOutEndListener(SlideOutAnimation slideOutAnimation, AdvertisingView advertisingView) {
        this.slideOut = slideOutAnimation;
        this.advertisingView = advertisingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reaches the ad view through the animation, which holds the same AdvertisingView passed
        // to this listener's constructor.
        slideOut.advertisingView.setVisibility(View.INVISIBLE);
        slideOut.advertisingView.adLoaded = false;
        slideOut.advertisingView.strategy = null;
    }
}
