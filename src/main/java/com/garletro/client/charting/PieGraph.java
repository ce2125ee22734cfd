/*
 * Draws a pie chart inside the padding box and animates its slices' values toward their goals.
 * animateToGoalValues runs one ValueAnimator that writes the slices' values on each frame. onDraw
 * reads those values, and the pressed state set by drawableStateChanged, to draw the wedges.
 * Callers set values and goal values on the slices before calling animateToGoalValues.
 */
package com.garletro.client.charting;

import java.util.ArrayList;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Pie chart: each PieSlice takes value / sum of values of the circle, clockwise from twelve
 * o'clock. animateToGoalValues moves every slice from its value to its goal value. While the
 * graph is pressed (also through a pressed clickable parent) each slice shows its selected colour.
 */
public class PieGraph extends View {

	/**
	 * The graph's own list; getSlices hands it out, so callers may change it in place.
	 */
	private final ArrayList<PieSlice> mSlices = new ArrayList<PieSlice>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	private long mDuration = 300;
	private Interpolator mInterpolator;
	private Animator.AnimatorListener mAnimationListener;
	private ValueAnimator mAnimator;

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArrayList<PieSlice> getSlices() {
		return mSlices;
	}

	public void addSlice(PieSlice slice) {
		mSlices.add(slice);
		invalidate();
	}

	public void removeSlices() {
		mSlices.clear();
		invalidate();
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	/**
	 * Added to each following animation; null adds none.
	 */
	public void setAnimationListener(Animator.AnimatorListener listener) {
		mAnimationListener = listener;
	}

	/**
	 * Cancels a running animation (its listener gets cancel and end), then animates every slice
	 * from its current value to its goal value.
	 */
	public void animateToGoalValues() {
		if (mAnimator != null) {
			ValueAnimator running = mAnimator;
			// Cleared before cancel so the old animator's end listener leaves the new one stored.
			mAnimator = null;
			running.cancel();
		}
		// Snapshot of the slices and their starting values; slices added later don't animate.
		final PieSlice[] slices = mSlices.toArray(new PieSlice[mSlices.size()]);
		final float[] from = new float[slices.length];
		for (int i = 0; i < slices.length; i++) {
			from[i] = slices[i].mValue;
		}
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(mDuration);
		if (mInterpolator != null) {
			animator.setInterpolator(mInterpolator);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				for (int i = 0; i < slices.length; i++) {
					// Same linear blend as BarGraph, e.g. 0 toward 40 at fraction 0.5 gives 20.
					slices[i].mValue = from[i] + (slices[i].mGoalValue - from[i]) * fraction;
				}
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled run keeps its mid-way values so the next animation continues from
				// them.
				if (!mCancelled) {
					for (PieSlice slice : slices) {
						slice.mValue = slice.mGoalValue;
					}
				}
				if (mAnimator == animator) {
					mAnimator = null;
				}
				invalidate();
			}
		});
		if (mAnimationListener != null) {
			animator.addListener(mAnimationListener);
		}
		mAnimator = animator;
		animator.start();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Pressing and releasing change the drawable state; redrawing shows or hides the selected
		// colours.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = 0;
		for (PieSlice slice : mSlices) {
			// Negative values count as zero, here and in the sweep.
			total += Math.max(slice.mValue, 0);
		}
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when no slice has a positive value or there is no room.
		if (total <= 0 || width <= 0 || height <= 0) {
			return;
		}
		// Largest circle that fits, centred in the padding box.
		float radius = Math.min(width, height) / 2;
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;
		mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Canvas angles start at three o'clock and run clockwise, so -90 is twelve o'clock.
		float start = -90;
		for (PieSlice slice : mSlices) {
			// E.g. values 1 and 3 give a total of 4 and sweeps of 90 and 270 degrees.
			float sweep = Math.max(slice.mValue, 0) / total * 360;
			if (sweep <= 0) {
				continue;
			}
			mPaint.setColor(slice.mColor);
			// Drawing with the centre gives filled wedges rather than arcs.
			canvas.drawArc(mRect, start, sweep, true, mPaint);
			if (isPressed() && slice.mSelectedColor != 0) {
				mPaint.setColor(slice.mSelectedColor);
				canvas.drawArc(mRect, start, sweep, true, mPaint);
			}
			start += sweep;
		}
	}
}
