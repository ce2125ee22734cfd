// Stand-in: small replacement for AndroidViewAnimations' YoYo (com.daimajia.androidanimations), written from the project's calls.
package com.daimajia.androidanimations.library;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * Gathers a technique's animators into one AnimatorSet that playOn starts; a duration never set
 * stays 0 in this stub, unlike the library's one-second default.
 */
public class YoYo {

	public static AnimationComposer with(Techniques technique) {
		return new AnimationComposer(technique);
	}

	public static class AnimationComposer {

		private final Techniques technique;
		private long duration;
		private Interpolator interpolator;
		private Animator.AnimatorListener listener;

		private AnimationComposer(Techniques technique) {
			this.technique = technique;
		}

		public AnimationComposer duration(long duration) {
			this.duration = duration;
			return this;
		}

		public AnimationComposer interpolate(Interpolator interpolator) {
			this.interpolator = interpolator;
			return this;
		}

		public AnimationComposer withListener(Animator.AnimatorListener listener) {
			this.listener = listener;
			return this;
		}

		/** Plays the technique's animators together on the view. */
		public void playOn(View target) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(technique.animators(target));
			set.setDuration(duration);
			set.setInterpolator(interpolator);
			set.addListener(listener);
			set.start();
		}
	}
}
