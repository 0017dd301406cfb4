/*
 * Exposes the supertype's preference row under this package's name; all four constructors,
 * including the one with a default style resource, forward their arguments unchanged, so XML
 * preference screens may name either class.
 */
package com.heytap.nearx.uikit.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.preference.COUIPreference;

/** The older UI kit's preference row: the same row as {@link COUIPreference}. */
public class NearPreference extends COUIPreference {

    public NearPreference(Context context) {
        super(context);
    }

    public NearPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NearPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
