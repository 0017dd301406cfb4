package com.garberex.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box with three states: 0 unchecked, 1 partly checked (some of a group), 2 checked.
 * A tap checks an unchecked or partly checked box and unchecks a checked one.
 */
public class COUICheckBox extends AppCompatCheckBox {

    public static final int SELECT_NONE = 0;
    public static final int SELECT_PART = 1;
    public static final int SELECT_ALL = 2;

    /** Told when the state changes. */
    public interface OnStateChangeListener {
        void onStateChanged(COUICheckBox checkBox, int state);
    }

    private int state;
    private boolean notifying;
    private OnStateChangeListener onStateChangeListener;

    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        super.setChecked(newState == SELECT_ALL);
        // A partly checked box shows as checked at half strength.
        setAlpha(newState == SELECT_PART ? 0.5f : 1f);
        refreshDrawableState();
        if (notifying) {
            return;
        }
        notifying = true;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(this, newState);
        }
        notifying = false;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        setState(checked ? SELECT_ALL : SELECT_NONE);
    }

    @Override
    public boolean isChecked() {
        return state == SELECT_ALL;
    }

    @Override
    public void toggle() {
        setState(state == SELECT_ALL ? SELECT_NONE : SELECT_ALL);
    }
}
