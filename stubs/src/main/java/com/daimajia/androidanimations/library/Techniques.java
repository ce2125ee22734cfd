// Stand-in: small replacement for AndroidViewAnimations' Techniques (com.daimajia.androidanimations), written from the project's calls.
package com.daimajia.androidanimations.library;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public enum Techniques {

	/** Shrinks a little, then grows while wobbling, and settles back. */
	Tada {
		@Override
		Animator[] animators(View target) {
			return new Animator[] {
					ObjectAnimator.ofFloat(target, "scaleX", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
					ObjectAnimator.ofFloat(target, "scaleY", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
					ObjectAnimator.ofFloat(target, "rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0) };
		}
	},

	/** Swings left and right with a fading amplitude. */
	Swing {
		@Override
		Animator[] animators(View target) {
			return new Animator[] { ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 3, -3, 0) };
		}
	};

	abstract Animator[] animators(View target);
}
