package com.garberex.appcompat.preference;

import android.graphics.drawable.GradientDrawable;

/** The card behind a recommended-links list: a rounded rectangle of one colour. */
public class COUIRecommendedDrawable extends GradientDrawable {

    public COUIRecommendedDrawable(float cornerRadius, int color) {
        setShape(RECTANGLE);
        setCornerRadius(cornerRadius);
        setColor(color);
    }
}
