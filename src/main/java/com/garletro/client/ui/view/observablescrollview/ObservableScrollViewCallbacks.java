/*
 * Listener for scroll offset changes, touch-down, and touch-up or cancel with a ScrollState.
 */
package com.garletro.client.ui.view.observablescrollview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
