package com.vallaria.sexangle.ui;

import android.animation.ObjectAnimator;

class AdvertisingSlideIn extends AdAnimation
{
    final AdvertisingView advertisingView;
    
    AdvertisingSlideIn(AdvertisingView advertisingview)
    {
        super(advertisingview);
        advertisingView = advertisingview;
        int i = advertisingview.getHeight();
        // Height is read once, here; before layout it is 0 and nothing moves. The ad drops from
        // one height above while the anchor moves down by the same height.
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(advertisingview, "translationY", new float[] {
            -i, 0.0F
        });
        ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(advertisingview.anchor, "translationY", new float[] {
            0.0F, i
        });
        animatorSet.play(objectanimator).with(objectanimator1);
        animatorSet.addListener(new SlideAnimatorListener(this, advertisingview));
    }

    @Override
    protected boolean isVisible()
    {
        return true;
    }
}
