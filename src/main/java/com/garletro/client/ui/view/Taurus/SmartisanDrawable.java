package com.garletro.client.ui.view.Taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;

/**
 * PullRefreshLayout's indicator, drawn in the strip the pull opens above the content: a ring that
 * closes as the pull nears the threshold, with an arrow head at its open end, and that spins while
 * refreshing.
 */
public class SmartisanDrawable extends Drawable {

	private final PullRefreshLayout mLayout;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mRadius;
	private float mPercent = 0;
	private boolean mRunning = false;
	private long mStartTime;

	public SmartisanDrawable(Context context, PullRefreshLayout layout) {
		mLayout = layout;
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
				.getDisplayMetrics());
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRadius / 4);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	void setColor(int color) {
		mPaint.setColor(color);
		invalidateSelf();
	}

	/**
	 * How far the pull has got towards the threshold, 0 to 1.
	 */
	void setPercent(float percent) {
		mPercent = Math.max(0, Math.min(1, percent));
		invalidateSelf();
	}

	void setRunning(boolean running) {
		mRunning = running;
		mStartTime = System.currentTimeMillis();
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		float cx = getBounds().exactCenterX();
		float cy = getBounds().exactCenterY();
		mRect.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
		if (mRunning) {
			float angle = (System.currentTimeMillis() - mStartTime) % 800 * 360 / 800f;
			canvas.drawArc(mRect, angle, 300, false, mPaint);
			ViewCompat.postInvalidateOnAnimation(mLayout);
			return;
		}
		if (mPercent <= 0) {
			return;
		}
		float sweep = 330 * mPercent;
		canvas.drawArc(mRect, -90, sweep, false, mPaint);
		// The arrow head at the ring's open end, pointing along the ring.
		double end = Math.toRadians(sweep - 90);
		float ex = cx + mRadius * (float) Math.cos(end);
		float ey = cy + mRadius * (float) Math.sin(end);
		float head = mRadius / 2;
		double back = end - Math.PI / 2;
		canvas.drawLine(ex, ey, ex + head * (float) Math.cos(back - 0.6), ey + head * (float) Math.sin(back - 0.6), mPaint);
		canvas.drawLine(ex, ey, ex + head * (float) Math.cos(back + 0.6), ey + head * (float) Math.sin(back + 0.6), mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
