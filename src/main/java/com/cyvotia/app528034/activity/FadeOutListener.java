/*
 * Animation listener that sets a view INVISIBLE when its animation ends, so the view stays hidden
 * after a fade-out; INVISIBLE keeps the view's layout space, unlike GONE.
 */
package com.cyvotia.app528034.activity;

import android.view.View;
import android.view.animation.Animation;

final class FadeOutListener implements Animation.AnimationListener {
    final VideoViewActivityNew activity;
    final View view;

    FadeOutListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The view is hidden once the fade-out has run.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

}
