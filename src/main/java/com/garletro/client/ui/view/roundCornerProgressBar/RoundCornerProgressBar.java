/*
 * Draws the bar itself, with no child views. setProgress clamps the value and setProgressColor
 * stores the colour; both request a redraw. onDraw paints a full rounded track, then a second
 * rounded rectangle over it from the left edge, sized by progress. The height defaults to 8 dp
 * plus padding.
 */
package com.garletro.client.ui.view.roundCornerProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with round ends: a grey track and, over it from the left, the progress
 * (0 to 100) in the progress colour.
 */
public class RoundCornerProgressBar extends View {

	private static final int MAX = 100;
	private static final int TRACK_COLOR = 0xFFE5E5E5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	/**
	 * 8 dp in pixels, the bar's height when the parent leaves it free.
	 */
	private final int mDefaultHeight;

	private int mProgressColor = 0xFF33B5E5;
	private int mProgress;

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDefaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
		invalidate();
	}

	/**
	 * Values outside 0..100 are held at the nearer end.
	 */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width comes from the parent's spec; resolveSize grants the wanted height unless the spec
		// sets or caps it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mDefaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// Nothing is drawn when padding leaves no room.
		if (right <= left || bottom <= top) {
			return;
		}
		// Half the height gives the ends full semicircles.
		float radius = (bottom - top) / 2;
		mRect.set(left, top, right, bottom);
		mPaint.setColor(TRACK_COLOR);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		if (mProgress > 0) {
			// For a 200 px wide track and progress 30, end = left + 200 * 30 / 100 = left + 60.
			float end = left + (right - left) * mProgress / MAX;
			// A short fill narrower than two radii gets a smaller horizontal radius, so it stays
			// within its width. For example, with a radius of 8 and a fill 6 px wide, rx is 3 and
			// ry stays 8.
			float endRadius = Math.min(radius, (end - left) / 2);
			mRect.set(left, top, end, bottom);
			mPaint.setColor(mProgressColor);
			canvas.drawRoundRect(mRect, endRadius, radius, mPaint);
		}
	}
}
