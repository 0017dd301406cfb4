/*
 * Exposes the supertype's button under this package's name; each constructor forwards its
 * arguments unchanged, so layouts naming either class get the same behaviour.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.button.COUIButton;

/** The older UI kit's button. */
public class NearButton extends COUIButton {

    public NearButton(Context context) {
        super(context);
    }

    public NearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
