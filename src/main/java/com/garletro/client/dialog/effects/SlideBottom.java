package com.garletro.client.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideBottom extends BaseEffects {

	@Override protected void setupAnimation(View view) {
		// Rises 300 pixels up into place while fading in over 1.5 times mDuration.
		getAnimatorSet().playTogether(
			ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(mDuration),
			ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
		);
	}
}
