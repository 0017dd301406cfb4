/*
 * A ScrollView whose height is capped at maxHeight pixels. It wraps smaller content and scrolls
 * anything taller.
 */
package com.heytap.cloud.switchguide.old.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.heytap.cloud.R;

public class CloudMaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public CloudMaxHeightScrollView(Context context) {
        super(context);
        // Same fallback as when the maxHeight attribute is unset.
        maxHeight = 100;
    }

    public CloudMaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CloudMaxHeightScrollView);
        // Reads index 0 of the styleable, falling back to 100 px when the attribute is unset.
        maxHeight = ta.getDimensionPixelSize(0, 100);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced outright: with a 300 px cap, 500 px of content
        // measures 300 px and 120 px of content measures 120 px.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
