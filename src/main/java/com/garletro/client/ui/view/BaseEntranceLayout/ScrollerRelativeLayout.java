/*
 * A RelativeLayout whose content scroll can follow an android.widget.Scroller. The Scroller is
 * created in both constructors, so computeScroll never sees a null field.
 */
package com.garletro.client.ui.view.BaseEntranceLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 实现自定义的可滚动的相对布局
 */
public class ScrollerRelativeLayout extends RelativeLayout {
    private Scroller scroller;

    public ScrollerRelativeLayout(Context context) {
        super(context);
        initScroller(context, null);
    }

    public ScrollerRelativeLayout(Context context, AttributeSet attrs) {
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
