/*
 * Three scroll states passed to onUpOrCancelMotionEvent: stopped, up or down.
 */
package com.garletro.client.ui.view.observablescrollview;

public enum ScrollState {
    STOP, UP, DOWN
}
