/*
 * Slides the advertising view down from one view-height above its resting place while its anchor
 * moves down by the same height. Both moves run together in one animator set, and
 * SlideAnimatorListener handles its start and end.
 */
package com.vallaria.sexangle.ui;

import android.animation.ObjectAnimator;

class AdvertisingSlideIn extends AdAnimation
{
    AdvertisingSlideIn(AdvertisingView advertisingView)
    {
        super(advertisingView);
        // The height is read once, here; before the view has been laid out it is 0, and then
        // neither view moves.
        int height = advertisingView.getHeight();
        ObjectAnimator ad = ObjectAnimator.ofFloat(advertisingView, "translationY", -height, 0.0F);
        ObjectAnimator anchor = ObjectAnimator.ofFloat(advertisingView.anchor, "translationY", 0.0F, height);
        animatorSet.play(ad).with(anchor);
        animatorSet.addListener(new SlideAnimatorListener(this, advertisingView));
    }

    @Override
    protected boolean isVisible()
    {
        return true;
    }
}
