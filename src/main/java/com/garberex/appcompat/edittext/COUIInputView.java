/*
 * Holds one single-line COUIEditText, created in the constructor and stretched to the full width
 * of a vertical LinearLayout. Callers reach it through getEditText() to read or set its text.
 */
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The UI kit's input field: a text field in a vertical frame.
 */
public class COUIInputView extends LinearLayout {

    private final COUIEditText editText;

    public COUIInputView(Context context) {
        this(context, null);
    }

    public COUIInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        editText = new COUIEditText(context);
        // Single-line, so Enter inserts no new line and long text scrolls sideways.
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public COUIEditText getEditText() {
        return editText;
    }
}
