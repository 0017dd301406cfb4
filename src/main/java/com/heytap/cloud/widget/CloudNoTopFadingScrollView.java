/*
 * A ScrollView whose top fading edge is switched off while the bottom edge keeps the ScrollView
 * behaviour.
 */
package com.heytap.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CloudNoTopFadingScrollView extends ScrollView {

    public CloudNoTopFadingScrollView(Context context) {
        super(context);
    }

    public CloudNoTopFadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudNoTopFadingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Zero strength hides the top fade at every scroll position.
        return 0;
    }
}
