package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

/** A preference row whose summary holds clickable spans (links), clickable unless turned off. */
public class COUISpannablePreference extends COUIPreference {

    public COUISpannablePreference(Context context) {
        super(context);
        setSummaryClickable(true);
    }

    public COUISpannablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSummaryClickable(true);
    }

    /** Whether the summary's spans take clicks. */
    public void setSpansClickable(boolean clickable) {
        setSummaryClickable(clickable);
    }
}
