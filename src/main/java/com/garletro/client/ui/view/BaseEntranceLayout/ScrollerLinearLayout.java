/*
 * A LinearLayout whose content scroll can follow an android.widget.Scroller. The Scroller is
 * created in both constructors, so computeScroll never sees a null field.
 */
package com.garletro.client.ui.view.BaseEntranceLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 实现自定义的可滚动的线性布局
 */
public class ScrollerLinearLayout extends LinearLayout {
    private Scroller scroller;
    public ScrollerLinearLayout(Context context) {
        super(context);
        initScroller(context, null);
    }

    public ScrollerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context, attrs);
    }

    private void initScroller(Context context, AttributeSet attrs) {
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller is still running, each draw pass jumps to its current offset and
        // postInvalidate schedules the next pass. Once it reports finished, the loop stops.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
