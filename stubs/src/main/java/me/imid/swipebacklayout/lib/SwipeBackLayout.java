// Stand-in: small replacement for SwipeBackLayout (me.imid.swipebacklayout.lib), written from the project's calls.
package me.imid.swipebacklayout.lib;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's decor content; a drag that starts at the left edge slides the content to
 * the right, and the activity finishes once the content has left the screen.
 */
public class SwipeBackLayout extends FrameLayout {

	/** A release past this share of the width (or a fling to the right) finishes the activity. */
	private static final float SCROLL_THRESHOLD = 0.3f;

	private static final int OVERSCROLL_DISTANCE = 10;

	private final ViewDragHelper mDragHelper;
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private Activity mActivity;
	private View mContentView;
	private int mContentLeft;
	private float mScrollPercent;
	private boolean mIsScrollOverValid;
	private boolean mEnable = true;

	public interface SwipeListener {

		/** Drag state (ViewDragHelper.STATE_*) and the share of the width the content has moved. */
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		/** The drag has just passed the threshold at which a release finishes the activity. */
		void onScrollOverThreshold();
	}

	public SwipeBackLayout(Context context) {
		super(context);
		mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/** Slides the content out to the right; the activity finishes when it is gone. */
	public void scrollToFinishActivity() {
		mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth() + OVERSCROLL_DISTANCE, 0);
		invalidate();
	}

	/** Moves the decor's content, with the theme's window background, into this layout. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		decorChild.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Keeps the dragged offset across layout passes.
		if (mContentView != null) {
			mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
					mContentView.getMeasuredHeight());
		}
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class ViewDragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public void onEdgeTouched(int edgeFlags, int pointerId) {
			for (SwipeListener listener : mListeners) {
				listener.onEdgeTouch(edgeFlags);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			mScrollPercent = (float) left / mContentView.getWidth();
			invalidate();
			int state = mDragHelper.getViewDragState();
			for (SwipeListener listener : mListeners) {
				listener.onScrollStateChange(state, mScrollPercent);
			}
			if (mScrollPercent < SCROLL_THRESHOLD) {
				mIsScrollOverValid = true;
			} else if (mIsScrollOverValid && state == ViewDragHelper.STATE_DRAGGING) {
				mIsScrollOverValid = false;
				for (SwipeListener listener : mListeners) {
					listener.onScrollOverThreshold();
				}
			}
			if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
				mActivity.finish();
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			boolean out = xvel > 0 || xvel == 0 && mScrollPercent > SCROLL_THRESHOLD;
			mDragHelper.settleCapturedViewAt(out ? releasedChild.getWidth() + OVERSCROLL_DISTANCE : 0, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			for (SwipeListener listener : mListeners) {
				listener.onScrollStateChange(state, mScrollPercent);
			}
		}
	}
}
