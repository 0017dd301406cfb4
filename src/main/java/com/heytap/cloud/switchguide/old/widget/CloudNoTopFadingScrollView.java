/*
 * A ScrollView that never draws a top fading edge while leaving the bottom edge at the default
 * behaviour.
 */
package com.heytap.cloud.switchguide.old.widget;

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
        // Zero strength suppresses the top fade at every scroll position.
        return 0.0f;
    }
}
