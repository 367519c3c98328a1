/*
 * Writes the counter's end value into its TextView when the count animation ends, which also
 * happens after a cancel, so the final number is shown either way.
 */
package com.vallaria.sexangle.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CountAnimatorListener extends AnimatorListenerAdapter
{
    final CountAnimator owner;

    CountAnimatorListener(CountAnimator countAnimator)
    {
        super();
        owner = countAnimator;
    }

    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        owner.textView.setText(String.valueOf(owner.endValue));
    }
}
