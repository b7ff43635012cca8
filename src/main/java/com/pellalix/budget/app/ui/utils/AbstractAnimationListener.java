package com.pellalix.budget.app.ui.utils;

import android.view.animation.Animation;

/**
 * AnimationListener whose callbacks do nothing, for listeners that need only some of them.
 */
public abstract class AbstractAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
