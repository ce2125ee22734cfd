/*
 * Contract for a vertically scrolling view that keeps a set of ObservableScrollViewCallbacks,
 * scrolls to a given y offset and reports its current offset. It can also take a ViewGroup for
 * touch interception.
 */
package com.garletro.client.ui.view.observablescrollview;

import android.view.ViewGroup;

public interface Scrollable {

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void clearScrollViewCallbacks();

    void scrollVerticallyTo(int y);

    int getCurrentScrollY();
}
