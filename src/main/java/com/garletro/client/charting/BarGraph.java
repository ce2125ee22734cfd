/*
 * Draws a bar chart whose columns share the view's width in proportion to a per-bar weight, so
 * bars can widen in or narrow out while values animate. Each onDraw rebuilds the column rectangles
 * in mColumns from the current values, and onTouchEvent maps taps back to bar indices through
 * them. The animator and onDraw share mSpecialFraction and the bars' values. Callers set goal
 * values and mAnimateSpecial marks before calling animateToGoalValues, then reset the marks when
 * the animation ends.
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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Bar chart: one column per Bar, its value text above (below for a negative value) and its name
 * at the foot. animateToGoalValues moves every bar from its value to its goal value; bars marked
 * mAnimateSpecial 1 widen in and bars marked 2 narrow out meanwhile. A tap on a column calls the
 * OnBarClickedListener with its index.
 */
public class BarGraph extends View {

	public interface OnBarClickedListener {
		void onClick(int index);
	}

	private static final int AXIS_COLOR = 0xFFCCCCCC;

	private ArrayList<Bar> mBars = new ArrayList<Bar>();
	/**
	 * One full-height rectangle per bar, in mBars order, rebuilt by every onDraw; taps are
	 * resolved against these rather than against the drawn bars.
	 */
	private final ArrayList<RectF> mColumns = new ArrayList<RectF>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	/**
	 * Space between a text row and the bars or edges, 4 dp in pixels.
	 */
	private final float mGap;

	private OnBarClickedListener mListener;
	/**
	 * Index of the column under the finger since ACTION_DOWN, -1 when none; it gets the selected
	 * colour.
	 */
	private int mSelectedIndex = -1;

	private long mDuration = 300;
	private Interpolator mInterpolator;
	private Animator.AnimatorListener mAnimationListener;
	private ValueAnimator mAnimator;
	/**
	 * Progress of the running animation, 1 when idle, which is what weight() gives marked bars.
	 */
	private float mSpecialFraction = 1f;

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnBarClickedListener(OnBarClickedListener listener) {
		mListener = listener;
	}

	/**
	 * The graph's own list: bars added to it are drawn on the next frame.
	 */
	public ArrayList<Bar> getBars() {
		return mBars;
	}

	public void setBars(ArrayList<Bar> bars) {
		mBars = bars;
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
	 * Cancels a running animation (its listener gets cancel and end), then animates every bar
	 * from its current value to its goal value.
	 */
	public void animateToGoalValues() {
		// Cancelling first leaves the bars at their mid-way values, so the `from` values read
		// below continue smoothly from there.
		cancelAnimating();
		// Snapshot, so later changes to the list don't reach this animation.
		final Bar[] bars = mBars.toArray(new Bar[mBars.size()]);
		final float[] from = new float[bars.length];
		for (int i = 0; i < bars.length; i++) {
			from[i] = bars[i].getValue();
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
				for (int i = 0; i < bars.length; i++) {
					// Linear blend, e.g. from 10 toward goal 30 at fraction 0.25 gives 15.
					// setValue also drops any fixed value string so the text follows.
					bars[i].setValue(from[i] + (bars[i].getGoalValue() - from[i]) * fraction);
				}
				mSpecialFraction = fraction;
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
				// Only a run that finished snaps to the goals; a cancelled one keeps its mid-way
				// values for the next run to start from.
				if (!mCancelled) {
					for (Bar bar : bars) {
						bar.setValue(bar.getGoalValue());
					}
				}
				// A newer animation may already be stored; only this one's own entry is cleared.
				if (mAnimator == animator) {
					mAnimator = null;
				}
				// Back to 1 after an end or a cancel, so marked bars draw at full or zero width
				// until their marks are reset.
				mSpecialFraction = 1f;
				invalidate();
			}
		});
		if (mAnimationListener != null) {
			// Added after the graph's own listener, so by its end callback the bars hold their
			// goal values.
			animator.addListener(mAnimationListener);
		}
		mAnimator = animator;
		animator.start();
	}

	/**
	 * Stops a running animation where it is; its listener gets cancel and end.
	 */
	public void cancelAnimating() {
		ValueAnimator animator = mAnimator;
		// Cleared before cancel so the ending animator's check at its end callback finds no match.
		mAnimator = null;
		if (animator != null) {
			animator.cancel();
		}
	}

	/**
	 * Share of the width a bar takes: 1 normally, growing from 0 for mark 1, shrinking to 0 for
	 * mark 2. With three bars, one marked 1, at fraction 0.5 the weights sum to 2.5.
	 */
	private float weight(Bar bar) {
		if (bar.mAnimateSpecial == 1) {
			return mSpecialFraction;
		}
		if (bar.mAnimateSpecial == 2) {
			return 1f - mSpecialFraction;
		}
		return 1f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mColumns.clear();
		if (mBars.isEmpty()) {
			return;
		}
		// Starting at 0 keeps the zero line inside the range, and including the goal values keeps
		// the scale fixed during an animation.
		float max = 0, min = 0, weights = 0;
		for (Bar bar : mBars) {
			max = Math.max(max, Math.max(bar.getValue(), bar.getGoalValue()));
			min = Math.min(min, Math.min(bar.getValue(), bar.getGoalValue()));
			weights += weight(bar);
		}
		float textHeight = mPaint.descent() - mPaint.ascent();
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float foot = getHeight() - getPaddingBottom();
		// Top row is left for value texts above the bars.
		float top = getPaddingTop() + textHeight + mGap;
		// Bottom row is left for the names.
		float bottom = foot - textHeight - mGap;
		if (min < 0) {
			// A negative value prints its text below its bar, so one more row is needed.
			bottom -= textHeight + mGap;
		}
		// Nothing to lay out when every bar has narrowed out or the padding leaves no room.
		if (weights <= 0 || right <= left || bottom <= top) {
			return;
		}
		float range = max - min;
		// E.g. top 0, bottom 100, max 30, min -10: range 40 and the zero line at 75. With all
		// values 0 it sits at the bottom.
		float zeroY = range > 0 ? top + (bottom - top) * max / range : bottom;
		float unit = (right - left) / weights;
		float x = left;
		for (int i = 0; i < mBars.size(); i++) {
			Bar bar = mBars.get(i);
			float weight = weight(bar);
			float slot = unit * weight;
			// Added even for a zero-width slot, so indices stay aligned with mBars; it spans the
			// whole height, so taps on the texts count too.
			mColumns.add(new RectF(x, getPaddingTop(), x + slot, foot));
			// With the numbers above, 30 gives 0 and -10 gives 100.
			float valueY = range > 0 ? zeroY - (bottom - top) * bar.getValue() / range : zeroY;
			// A fifth of the slot on each side leaves the bar 60% of its slot.
			float inset = slot * 0.2f;
			// Min and max give a downward bar, below the zero line, a positive height.
			mRect.set(x + inset, Math.min(valueY, zeroY), x + slot - inset, Math.max(valueY, zeroY));
			mPaint.setColor(bar.mColor);
			canvas.drawRect(mRect, mPaint);
			// Overlay drawn on top of the base colour; 0 means the bar has no selected colour.
			if (i == mSelectedIndex && bar.mSelectedColor != 0) {
				mPaint.setColor(bar.mSelectedColor);
				canvas.drawRect(mRect, mPaint);
			}
			// Texts of a bar that is widening in or narrowing out would overlap its neighbours.
			if (weight >= 1f) {
				float cx = x + slot / 2;
				mPaint.setColor(bar.mLabelColor);
				if (bar.getValue() >= 0) {
					// Lifting the baseline by the descent keeps descenders clear of the gap.
					drawFitted(canvas, bar.getValueText(), cx, mRect.top - mGap - mPaint.descent(), slot);
				} else {
					// Ascent is negative, so subtracting it puts the text's top just under the
					// bar.
					drawFitted(canvas, bar.getValueText(), cx, mRect.bottom + mGap - mPaint.ascent(), slot);
				}
				drawFitted(canvas, bar.mName, cx, foot - mPaint.descent(), slot);
			}
			x += slot;
		}
		mPaint.setColor(AXIS_COLOR);
		// Drawn last so the zero line shows over the bars.
		canvas.drawLine(left, zeroY, right, zeroY, mPaint);
	}

	/**
	 * Draws the text centred on cx, squeezed horizontally when it is wider than the column.
	 */
	private void drawFitted(Canvas canvas, String text, float cx, float baseline, float width) {
		float textWidth = mPaint.measureText(text);
		// Squeezed, not cut: a 60 px text in a 40 px column is drawn at scale 0.667.
		if (textWidth > width && textWidth > 0) {
			mPaint.setTextScaleX(width / textWidth);
		}
		canvas.drawText(text, cx, baseline, mPaint);
		// The paint is shared by every text, so the scale is reset after each.
		mPaint.setTextScaleX(1f);
	}

	private int indexAt(float x, float y) {
		// Both bounds are needed because mBars may have changed since the last draw built
		// mColumns.
		for (int i = 0; i < mColumns.size() && i < mBars.size(); i++) {
			if (mColumns.get(i).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSelectedIndex = indexAt(event.getX(), event.getY());
			invalidate();
			// Only a press on a column claims the gesture; otherwise the view gets no more events
			// from it.
			return mSelectedIndex >= 0;
		case MotionEvent.ACTION_UP:
			int index = indexAt(event.getX(), event.getY());
			// A click needs the finger lifted on the same column it pressed.
			if (index >= 0 && index == mSelectedIndex && mListener != null) {
				mListener.onClick(index);
			}
			mSelectedIndex = -1;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mSelectedIndex = -1;
			invalidate();
			return true;
		default:
			// Moves are kept, so the pressed column stays highlighted until the finger lifts.
			return true;
		}
	}
}
