package com.heytap.cloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.garberex.appcompat.button.COUIButton;

/**
 * The wide primary button at the foot of guide and confirm screens: full width up to a cap,
 * 44dp tall, 16sp text. The style methods (re)apply that look after the text or size changed.
 */
public class CloudLargeCouiButton extends COUIButton {
    private static final int MAX_WIDTH_DP = 280;
    private static final int MIN_HEIGHT_DP = 44;

    public CloudLargeCouiButton(Context context) {
        this(context, null);
    }

    public CloudLargeCouiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public CloudLargeCouiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    public void initStyle() {
        float density = getResources().getDisplayMetrics().density;
        setMaxWidth(Math.round(MAX_WIDTH_DP * density));
        setMinHeight(Math.round(MIN_HEIGHT_DP * density));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setAllCaps(false);
        setSingleLine(true);
    }

    public void applyStyle() {
        initStyle();
    }

    public void applyLargeStyle() {
        initStyle();
    }

    public void refreshStyle() {
        initStyle();
    }

    public void setupStyle() {
        initStyle();
    }
}
