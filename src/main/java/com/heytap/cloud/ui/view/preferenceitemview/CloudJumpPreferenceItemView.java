/*
 * A preference row whose widget area shows a jump arrow, inflated once in the four-argument
 * constructor that every other constructor reaches.
 */
package com.heytap.cloud.ui.view.preferenceitemview;

import android.content.Context;
import android.util.AttributeSet;

public class CloudJumpPreferenceItemView extends CloudPreferenceItemView {

    public CloudJumpPreferenceItemView(Context context) {
        this(context, null);
    }

    public CloudJumpPreferenceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudJumpPreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CloudJumpPreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
        // The shorter constructors pass a defStyleRes of 0, which the base class swaps for its
        // default item style.
        super(context, attrs, defStyleAttr, defStyleRes);
        // jump arrow widget layout
        setWidgetView(2131493119);
    }
}
