/*
 * ScrollView whose height is capped at a pixel limit. The limit comes from the first styleable
 * attribute, or is 100 px when that attribute is unset or the code-only constructor is used.
 */
package com.heytap.cloud.buyguide.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.heytap.cloud.R;

public class CloudMaxHeightScrollView extends ScrollView {
  private int maxHeight;

  public CloudMaxHeightScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CloudMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CloudMaxHeightScrollView);
    maxHeight = arr.getDimensionPixelSize(0, 100);
    arr.recycle();
  }

  public CloudMaxHeightScrollView(Context context) {
    super(context);
    maxHeight = 100;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's height spec is replaced outright with AT_MOST maxHeight. The view can therefore
    // grow up to the cap whatever the parent offers, but never beyond it.
    heightMeasureSpec =
        MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
