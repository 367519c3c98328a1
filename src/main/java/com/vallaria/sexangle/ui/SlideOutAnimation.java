/*
 * Hides the ad by sliding it up by its own height while the anchor's translationY goes back to 0,
 * both inside the shared AnimatorSet; the end listener then finishes the hide.
 */
package com.vallaria.sexangle.ui;

import android.animation.ObjectAnimator;

/**
 * 广告消失动画
 */
class SlideOutAnimation extends AdAnimation {
    SlideOutAnimation(final AdvertisingView advertisingView) {
        super(advertisingView);
        // Height is read once, when the animation is built; a view that has not been laid out yet
        // reports 0 and would not move up.
        int height = advertisingView.getHeight();
        ObjectAnimator ad = ObjectAnimator.ofFloat(advertisingView, "translationY", advertisingView.getTranslationY(),
                -height);

        ObjectAnimator anchor = ObjectAnimator.ofFloat(advertisingView.anchor, "translationY", advertisingView.anchor
                .getTranslationY(), 0);

        animatorSet.play(ad).with(anchor);
        animatorSet.addListener(new SlideOutEndListener(this, advertisingView));
    }

    @Override
    protected boolean isVisible() {
        return false;
    }
}
