/*
 * Makes the given view visible as soon as its fade-in animation starts, so the fade can be seen.
 * The end and repeat callbacks do nothing.
 */
package com.cyvotia.app528034.activity;

import android.view.View;
import android.view.animation.Animation;

final class ViewFadeInListener implements Animation.AnimationListener {
    final VideoViewActivityNew activity;
    final View view;

    ViewFadeInListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

}
