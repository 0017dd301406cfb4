/*
 * Wraps the supertype's switch under this package's name; all three constructors hand their
 * arguments straight to COUISwitch, so checked state and listeners behave exactly as there.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.couiswitch.COUISwitch;

/** The older UI kit's switch. */
public class NearSwitch extends COUISwitch {

    public NearSwitch(Context context) {
        super(context);
    }

    public NearSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
