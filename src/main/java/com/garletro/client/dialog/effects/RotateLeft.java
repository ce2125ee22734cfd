/*
 * Entrance animation that swings the view from edge-on, about its vertical axis, to facing the
 * viewer, sliding it in from 300 pixels left while it fades in.
 */
package com.garletro.client.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

    @Override protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
            ObjectAnimator.ofFloat(view, "rotationY", 90, 0).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "translationX", -300, 0).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
        );
    }
}
