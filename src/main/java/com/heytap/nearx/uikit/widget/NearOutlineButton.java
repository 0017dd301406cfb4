/*
 * Adds no outline drawing of its own: it is a plain AppCompatButton whose three constructors
 * forward their arguments unchanged, so any outlined look comes only from the style and attributes
 * it is given.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The UI kit's outlined button: a plain button. */
public class NearOutlineButton extends AppCompatButton {
    public NearOutlineButton(Context context) {
        super(context);
    }

    public NearOutlineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearOutlineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
