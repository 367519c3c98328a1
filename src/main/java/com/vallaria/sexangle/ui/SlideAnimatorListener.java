/*
 * Listens to AdvertisingSlideIn's animator set. When the slide starts it makes the advertising
 * view visible and sets its adLoaded flag; when the slide ends it clears the view's strategy
 * field.
 */
package com.vallaria.sexangle.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SlideAnimatorListener extends AnimatorListenerAdapter
{
    final AdvertisingSlideIn owner;
    final AdvertisingView view;
    
    SlideAnimatorListener(AdvertisingSlideIn slideIn, AdvertisingView advertisingView)
    {
        super();
        owner = slideIn;
        view = advertisingView;
    }

    public void onAnimationEnd(Animator animator)
    {
        // This also runs after a cancel, so strategy is cleared either way.
        owner.advertisingView.strategy = null;
    }

    public void onAnimationStart(Animator animator)
    {
        owner.advertisingView.setVisibility(View.VISIBLE);
        owner.advertisingView.adLoaded = true;
    }
}
