/*
 * A ScrollView that measures its content with its height capped at a pixel limit taken from the
 * CloudMaxHeightScrollView styleable, or 100 px when the attribute is unset.
 */
package com.heytap.cloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.heytap.cloud.R;

public class CloudMaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public CloudMaxHeightScrollView(Context context) {
        super(context);
        // Same fallback the attribute-based constructor uses when the attribute is unset.
        maxHeight = 100;
    }

    public CloudMaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CloudMaxHeightScrollView);
        // Index 0 is the styleable's first attribute, and its dimension is rounded to whole
        // pixels.
        maxHeight = attributes.getDimensionPixelSize(0, 100);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced: content is measured AT_MOST maxHeight, so a short
        // child wraps and a tall one stops at the cap and scrolls.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
