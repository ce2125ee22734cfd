package com.garletro.client.ui.view.observablescrollview;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that reports to its ObservableScrollViewCallbacks: every scroll change (with whether
 * it is the first since the finger went down and whether a finger is down), the finger going
 * down, and the finger leaving with the last scroll direction (UP when the content moved up).
 * With a touch interception view group set, pulling down while at the top hands the gesture to
 * that group, which may then intercept it.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {

    private final ArrayList<ObservableScrollViewCallbacks> mCallbacks = new ArrayList<ObservableScrollViewCallbacks>();
    private ViewGroup mTouchInterceptionViewGroup;
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;
    private float mDownY;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t > mPrevScrollY) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = t;
        for (ObservableScrollViewCallbacks callbacks : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
            callbacks.onScrollChanged(t, mFirstScroll, mDragging);
        }
        mFirstScroll = false;
    }

    /**
     * Watches every touch of the view, also those that its children consume.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFirstScroll = true;
                mDragging = true;
                mScrollState = ScrollState.STOP;
                mDownY = ev.getY();
                for (ObservableScrollViewCallbacks callbacks : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
                    callbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFirstScroll = false;
                mDragging = false;
                for (ObservableScrollViewCallbacks callbacks : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
                    callbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchInterceptionViewGroup != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && getScrollY() == 0 && ev.getY() > mDownY) {
            // The drag has set "disallow intercept" up the parent chain; lifting it from the group
            // lets the group take the gesture on its next move.
            mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks.clear();
        mCallbacks.add(listener);
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        if (!mCallbacks.contains(listener)) {
            mCallbacks.add(listener);
        }
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks.remove(listener);
    }

    @Override
    public void clearScrollViewCallbacks() {
        mCallbacks.clear();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }
}
