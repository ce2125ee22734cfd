/*
 * An EditText that swaps its background and text color among common, error and focused styles.
 * init saves the style the view was inflated with and reads the optional focusDrawable,
 * focusColor, onErrorDrawable and onErrorTextColor attributes. updateState rebuilds the look from
 * these whenever focus changes or setState switches between NORMAL and ERROR, with focus taking
 * precedence over error and error over common.
 */
package com.garletro.client.ui.view.StateEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garletro.client.R;

/**
 *带状态的编辑框
 */
public class StateEditText extends EditText {

    /**
     * Marks a color attribute as not given.
     */
    private static final int NO_COLOR = -1;

    public enum State {
        NORMAL, ERROR
    }

    private State state = State.NORMAL;

    private Drawable commonBgDrawable;
    private Drawable focusBgDrawable;
    private Drawable errorBgDrawable;

    private int commonTextColor;
    private int focusTextColor;
    private int errorTextColor;

    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;

    public StateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StateEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Captures the background, default text color and padding set from XML before any state
        // change, so updateState can restore them.
        commonBgDrawable = getBackground();

        commonTextColor = getTextColors().getDefaultColor();

        // Saved because setting a background drawable can replace the view's padding with the
        // drawable's own; updateState reapplies these after the common and error backgrounds.
        leftPadding = getPaddingLeft();
        rightPadding = getPaddingRight();
        topPadding = getPaddingTop();
        bottomPadding = getPaddingBottom();

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.StateEditText);
        // The finally block recycles the array even if a getter throws.
        try {
            focusBgDrawable = ta
                    .getDrawable(R.styleable.StateEditText_focusDrawable);
            // A color attribute left unset reads as NO_COLOR, so updateState keeps the color
            // chosen before it. A drawable left unset is null and is skipped.
            focusTextColor = ta
                    .getColor(R.styleable.StateEditText_focusColor,
                            NO_COLOR);

            errorBgDrawable = ta
                    .getDrawable(R.styleable.StateEditText_onErrorDrawable);
            errorTextColor = ta
                    .getColor(R.styleable.StateEditText_onErrorTextColor,
                            NO_COLOR);
        } finally {
            ta.recycle();
        }
    }

    private void updateState(boolean hasFocus) {

        // Order matters. Text color and background reset to the common ones, error may override
        // them, and focus overrides error. Each later background call replaces the earlier one, so
        // the last non-null drawable set here is the one shown.
        setTextColor(commonTextColor);
        if (commonBgDrawable != null) {
            setBackgroundDrawable(commonBgDrawable);
        }

        if (state == State.ERROR && errorBgDrawable != null) {
            setBackgroundDrawable(errorBgDrawable);
            if (errorTextColor != NO_COLOR) {
                setTextColor(errorTextColor);
            }
        }
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        if (hasFocus && focusBgDrawable != null) {
            setBackgroundDrawable(focusBgDrawable);
            if (focusTextColor != NO_COLOR) {
                setTextColor(focusTextColor);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // Styles are applied with the new focus flag before the base class handles the focus
        // change.
        updateState(focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Returns this so calls can be chained; isFocused supplies the current focus, so the focus
     * style stays on while the state changes.
     */
    public StateEditText setState(State state) {
        this.state = state;
        updateState(this.isFocused());
        return this;
    }
}
