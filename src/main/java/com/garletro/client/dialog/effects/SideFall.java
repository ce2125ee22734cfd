/*
 * Entrance animation that shrinks the view from double size, untilts it from 25 degrees and slides
 * it 80 pixels leftward into place, while a longer fade brings it in.
 */
package com.garletro.client.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects {

    @Override protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
            ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "rotation", 25, 0).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "translationX", 80, 0).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
        );
    }
}
