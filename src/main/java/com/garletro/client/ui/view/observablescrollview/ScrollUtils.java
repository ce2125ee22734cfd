package com.garletro.client.ui.view.observablescrollview;

/**
 * Small helpers for scroll-driven layouts.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Returns value held within minValue..maxValue.
     */
    public static float getFloat(float value, float minValue, float maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }
}
