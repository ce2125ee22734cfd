/*
 * Maps animation time to two parabolic bounces followed by rest. From 0 to 0.25 the value peaks at
 * 0.6 at 0.125, and from 0.5 to 0.75 it peaks at 0.3 at 0.625. Everywhere else it stays 0.
 */
package com.garletro.client.ui.view.WaveSwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * 跳转的弹性动画效果
 */
public class DropBounceInterpolator  implements Interpolator {

    public DropBounceInterpolator() {
    }

    public DropBounceInterpolator(Context context, AttributeSet attrs) {

    }

    @Override
    public float getInterpolation(float input) {
        if (input < 0.25F) {
            // At input 0 or 0.25 the square is 0.015625, and -38.4 times that is -0.6, so the arc
            // starts and ends at exactly 0.
            return -38.4F * (float) Math.pow(input - 0.125, 2.0) + 0.6F;
        } else if (input >= 0.5 && input < 0.75) {
            // At 0.5 and 0.75, -19.2 * 0.015625 = -0.3 cancels the 0.3, so this smaller arc also
            // meets 0 at both ends.
            return -19.2F * (float) Math.pow(input - 0.625, 2.0) + 0.3F;
        } else {
            return 0.0f;
        }
    }
}
