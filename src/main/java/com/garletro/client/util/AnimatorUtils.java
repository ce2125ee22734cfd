package com.garletro.client.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Touch feedback for the home tiles.
 */
public class AnimatorUtils {

	private static final long ZOOM_DURATION = 200;

	/**
	 * Shrinks view to 90% and grows it back over 200 ms; listener hears the animation's start and
	 * end, so the caller acts once the tile is back to its size.
	 */
	public static void animateZoom(View view, Animator.AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f));
		set.setDuration(ZOOM_DURATION);
		set.addListener(listener);
		set.start();
	}
}
