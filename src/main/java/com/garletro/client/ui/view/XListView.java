/*
 * Implements pull-to-refresh and load-more on a list. Touch moves at the top of the list resize
 * the header container directly. A release, startRefreshMore or stopRefresh starts mScroller, and
 * computeScroll copies its current value into the header height frame by frame. The footer is
 * driven separately: a tap, or a scroll that stops on the last row, calls startLoadMore.
 * startLoadMore uses mLoading and mRefreshing to block a second request until the caller ends it
 * with stopLoadMore or stopRefresh.
 */
package com.garletro.client.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.garletro.client.R;

/**
 * Two-column list with a pull-down header that asks for a refresh and a footer that asks for the
 * next page, either when tapped or when a scroll comes to rest at the end of the list.
 */
public class XListView extends MultiColumnListView implements AbsListView.OnScrollListener {

	/**
	 * Only setHeaderState reads these: NORMAL asks the user to pull, READY asks them to release,
	 * and REFRESHING shows the progress spinner.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	// A finger move of 1.8 px opens the header by 1 px.
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Length in milliseconds of each animated opening or closing of the header.
	 */
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener mListener;
	/**
	 * Animates the header's height rather than the list's scroll position; its y value is read as
	 * a height in pixels.
	 */
	private Scroller mScroller;
	/**
	 * -1 means no finger is being tracked; it is reset on up or cancel so the next gesture
	 * measures from its own first event.
	 */
	private float mLastY = -1;

	private FrameLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The full height of the header row, the pull distance past which a release refreshes, and the
	 * height held while refreshing. At density 2 it is 120 px.
	 */
	private int mHeaderHeight;
	/**
	 * True from the start of a refresh until stopRefresh; while set, dragging no longer resizes
	 * the header and load-more requests are refused.
	 */
	private boolean mRefreshing = false;

	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Set only by setPullLoadEnable; startLoadMore refuses while it is false, so taps and scrolls
	 * do nothing.
	 */
	private boolean mPullLoadEnable = false;
	/**
	 * True between startLoadMore and stopLoadMore, so a second tap or scroll stop during a load
	 * sends no duplicate onLoadMore.
	 */
	private boolean mLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mHeaderHeight = dp(60);
		// The list listens to its own scroll state to spot a scroll stopping at the footer.
		setOnScrollListener(this);
		initHeader(context);
		initFooter(context);
	}

	/**
	 * Truncates toward zero: 60 dp at density 1.5 gives 90 px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources()
				.getDisplayMetrics());
	}

	/**
	 * The header row's content keeps a fixed height inside a container whose height is the part
	 * pulled into view; the content sits at the container's bottom.
	 */
	private void initHeader(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		row.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(dp(10), 0, 0, 0);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderHint.setText(R.string.refresh_loading_content_down);
		texts.addView(mHeaderHint);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderTime);
		row.addView(texts);

		mHeaderContent = new FrameLayout(context);
		mHeaderContent.addView(row, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight,
				Gravity.BOTTOM));
		LinearLayout header = new LinearLayout(context);
		// The container starts at height 0, so the header is hidden until a pull or a refresh
		// opens it.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header with no data object.
		addHeaderView(header, null, false);
	}

	private void initFooter(Context context) {
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setMinimumHeight(dp(48));
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		mFooterHint = new TextView(context);
		mFooterHint.setTextColor(Color.GRAY);
		mFooterHint.setPadding(dp(10), 0, 0, 0);
		mFooterHint.setText(R.string.refresh_loading_more_content_down);
		mFooterContent.addView(mFooterHint);
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The wrapper stays in the list as the footer row; hiding only the content lets that row
		// collapse to nothing while the footer stays registered.
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows or hides the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Disabling mid-load clears mLoading and restores the footer prompt.
		if (!enable) {
			stopLoadMore();
		}
	}

	/**
	 * Shows the time of the last refresh under the header's hint.
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the header in its refreshing state, scrolls to the top and asks the listener to refresh.
	 */
	public void startRefreshMore() {
		setSelection(0);
		mRefreshing = true;
		setHeaderState(STATE_REFRESHING);
		// Animates from whatever height is open now, e.g. 0, up to mHeaderHeight.
		scrollHeaderTo(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/**
	 * Ends a refresh: the header closes.
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a stray call never triggers the closing
		// animation.
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderState(STATE_NORMAL);
			scrollHeaderTo(0);
		}
	}

	/**
	 * Ends a load-more: the footer returns to its prompt.
	 */
	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.refresh_loading_more_content_down);
	}

	private void startLoadMore() {
		// A load is refused while disabled, while another load runs, or during a refresh.
		if (!mPullLoadEnable || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.refresh_loading_more_content);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mHeaderHint.setText(R.string.refresh_loading_content_up);
			break;
		case STATE_REFRESHING:
			mHeaderHint.setText(R.string.refresh_loading_content);
			break;
		default:
			mHeaderHint.setText(R.string.refresh_loading_content_down);
			break;
		}
	}

	/**
	 * The container's layout height doubles as the visible height. It starts at 0 and is only set
	 * through setHeaderVisibleHeight, so it is always a pixel count of 0 or more.
	 */
	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// The cast holds because initHeader added mHeaderContent to a LinearLayout with
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		params.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(params);
	}

	private void scrollHeaderTo(int height) {
		int from = getHeaderVisibleHeight();
		// From 150 px to 120 px this starts at y 150 with dy -30; computeScroll then steps the
		// height down over 400 ms.
		mScroller.startScroll(0, from, 0, height - from, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while the view draws. Each frame applies the scroller's height and posts another
		// redraw until the scroller finishes, then the loop stops.
		if (mScroller.computeScrollOffset()) {
			setHeaderVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose down event never reached this method, so the first move doesn't
		// measure from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header reacts only at the top of the list. It reacts when it is already partly
			// open, so an upward move shrinks it, or when the finger moves down.
			if (!mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Stops any running open or close animation so it doesn't overwrite the height the
				// finger sets.
				mScroller.forceFinished(true);
				// A 90 px finger move adds 90 / 1.8 = 50 px; the cast drops fractions on each
				// event.
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
				// Consuming the move keeps the list from scrolling while the header absorbs it;
				// setSelection(0) above keeps the first row pinned.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past the header's height the pull starts a refresh.
			mLastY = -1;
			// Nothing happens if the header is closed or a refresh already runs.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				if (getHeaderVisibleHeight() > mHeaderHeight) {
					mRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					// Settles back to exactly mHeaderHeight, e.g. from 150 px to 120 px, and holds
					// there until stopRefresh.
					scrollHeaderTo(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					scrollHeaderTo(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest with the footer in view asks for the next page.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// getCount includes header and footer rows. The check therefore needs at least one
			// data row and the footer row to be the last one visible; startLoadMore's own guards
			// then decide.
			startLoadMore();
		}
	}

	/**
	 * Position is checked only when scrolling stops, in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Receives the header's refresh and the footer's load-more requests.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
