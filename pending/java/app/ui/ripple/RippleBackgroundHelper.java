/*
 * Installs backgrounds on views, and every method returns without doing anything when the view is
 * null. On SDK 24 and below, applyBackground falls back to the inset ripple. Above that it sets a
 * one-layer LayerDrawableCompat wrapping a LoadingDrawable and turns off force-dark for the view.
 */
package app.ui.ripple;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import ui.darkmode.DarkModeUtils;
import drawable.LayerDrawableCompat;
import drawable.LoadingDrawable;

public class RippleBackgroundHelper {
    public static void applyBackground(View view, int shape) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT <= 24) {
            applyRippleBackground(view, shape);
            return;
        }
        LoadingDrawable loadingDrawable = new LoadingDrawable(view.getContext());
        loadingDrawable.setShape(shape);
        view.setBackground(new LayerDrawableCompat(new Drawable[]{loadingDrawable}));
        DarkModeUtils.setForceDarkAllowed(view, false);
    }

    public static void applyRippleBackground(View view, int shape) {
        if (view == null) {
            return;
        }
        // The shape value is passed through as the ripple mask's inset.
        view.setBackground(new InsetRippleDrawable(view.getContext(), shape));
    }

    public static void applyRippleBackgroundPadded(View view, int shape, boolean needPadding) {
        if (view == null) {
            return;
        }
        view.setBackground(new InsetRippleDrawable(view.getContext(), shape, needPadding));
    }
}
