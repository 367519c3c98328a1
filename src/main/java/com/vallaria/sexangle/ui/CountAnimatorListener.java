package com.vallaria.sexangle.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CountAnimatorListener extends AnimatorListenerAdapter
{
    final CountAnimator owner;

    CountAnimatorListener(CountAnimator sexanglecountanimator)
    {
        super();
        owner = sexanglecountanimator;
    }

    /**
     * Writes endValue on end. Cancel also ends the animation, so the text is not left at a middle
     * count.
     */
    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        owner.textView.setText((new StringBuilder(String.valueOf(owner.endValue))).toString());
    }
}
