package com.heytap.cloud.ui.utils;

import android.content.Context;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Shows the divider under an app bar once the content below has scrolled: it fades in over the first
 * scrolled pixels (a fixed distance) and hides at the top.
 */
public class DividerHelper {
    private static final int FADE_DP = 24;

    private final int fadeDistance;
    private View divider;

    public DividerHelper(Context context) {
        this.fadeDistance = Math.round(FADE_DP * context.getResources().getDisplayMetrics().density);
    }

    public void bind(AppBarLayout appBarLayout, View divider) {
        this.divider = divider;
        updateDivider(0);
    }

    public void updateDivider(int scrollY) {
        if (divider == null) {
            return;
        }
        float alpha = scrollY <= 0 ? 0f : Math.min(1f, scrollY / (float) fadeDistance);
        divider.setAlpha(alpha);
        divider.setVisibility(alpha > 0f ? View.VISIBLE : View.INVISIBLE);
    }
}
