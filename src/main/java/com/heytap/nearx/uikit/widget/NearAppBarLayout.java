package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * An app bar whose children other than the toolbar (a large header, say) scale away as the page
 * scrolls: they fade with the scroll ratio. A view scrolled under the bar may be given for a blur.
 */
public class NearAppBarLayout extends AppBarLayout {

    private View blurView;

    public NearAppBarLayout(Context context) {
        super(context);
    }

    public NearAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The height the scaling children take: the range over which the bar scales. */
    public int getTotalScaleRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof Toolbar) && child.getVisibility() != GONE) {
                range += child.getMeasuredHeight();
            }
        }
        return range;
    }

    public boolean hasScaleableChildren() {
        return getTotalScaleRange() > 0;
    }

    /** Fades the scaling children: ratio 0 shows them fully, 1 hides them. */
    public void dispatchScaleRange(float ratio) {
        float alpha = 1f - Math.max(0f, Math.min(1f, ratio));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof Toolbar)) {
                child.setAlpha(alpha);
            }
        }
    }

    public void setBlurView(View view) {
        blurView = view;
    }

    public View getBlurView() {
        return blurView;
    }

    public void destroyBlurResource() {
        blurView = null;
    }
}
