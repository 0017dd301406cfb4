package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/** A list preference whose row shows the chosen entry's text (its assignment) under the title. */
public class COUIMenuPreference extends ListPreference {

    public COUIMenuPreference(Context context) {
        super(context);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given text as the row's assignment. */
    public void setAssignment(CharSequence assignment) {
        setSummary(assignment);
    }
}
