package com.heytap.nearx.uikit.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.TextView;

/** Text buttons of the UI kit. */
public class NearTextViewCompatUtil {

    /** A pressed text button shows a ripple over its own bounds. */
    public static void setPressRippleDrawable(TextView textView) {
        if (textView == null) {
            return;
        }
        Drawable background = textView.getBackground();
        textView.setBackground(new RippleDrawable(ColorStateList.valueOf(0x1F000000), background,
                background == null ? new ColorDrawable(0xFFFFFFFF) : null));
    }
}
