/*
 * Entrance animation that swings the view from edge-on, about its horizontal axis, to facing the
 * viewer, sliding it up 300 pixels into place while it fades in.
 */
package com.garletro.client.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {

    @Override protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
            ObjectAnimator.ofFloat(view, "rotationX", 90, 0).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
        );
    }
}
