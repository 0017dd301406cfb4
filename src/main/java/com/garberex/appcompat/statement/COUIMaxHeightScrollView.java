/*
 * Passes each constructor straight to ScrollView and adds no behaviour of its own, so it measures
 * and scrolls exactly as a ScrollView does.
 */
package com.garberex.appcompat.statement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view for a statement's text (the kit's plain ScrollView).
 */
public class COUIMaxHeightScrollView extends ScrollView {

    public COUIMaxHeightScrollView(Context context) {
        super(context);
    }

    public COUIMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
