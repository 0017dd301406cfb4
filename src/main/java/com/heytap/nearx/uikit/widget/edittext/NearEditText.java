/*
 * An AppCompatEditText under this package's name; each constructor forwards its arguments
 * unchanged, so it behaves exactly as a plain AppCompatEditText in layouts and code.
 */
package com.heytap.nearx.uikit.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The older UI kit's text field. */
public class NearEditText extends AppCompatEditText {

    public NearEditText(Context context) {
        super(context);
    }

    public NearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
