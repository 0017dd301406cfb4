/*
 * Gives views wrap-content sizing and a background. On API 23 and above the background is a
 * LoadingDrawable with force-dark turned off; below that it is a fixed drawable resource and the
 * layout params and padding are left alone. applyTextStyle and applyDefaultWrap both send a
 * TextView through setupWrapContent with z false, and applyTextStyle then passes it to
 * ViewPadding.applyPadding.
 */
package ui.layout;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import drawable.LoadingDrawable;

import widget.ViewPadding;

import ui.darkmode.DarkModeUtils;

public class ViewStyler {

    public static void applyTextStyle(TextView textView) {
        applyDefaultWrap(textView);
        ViewPadding.applyPadding(textView, 4);
    }

    /**
     * With z false, padding comes from two dimension resources, the second applied left and right
     * and the first top and bottom; with z true the existing padding stays. Existing layout params
     * are reused so their other fields survive, and -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    public static void setupWrapContent(View view, boolean z) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
            if (layoutParam == null) {
                layoutParam = new ViewGroup.LayoutParams(-2, -2);
            } else {
                layoutParam.width = -2;
                layoutParam.height = -2;
            }
            view.setLayoutParams(layoutParam);
            if (!z) {
                int dimensionPixelOffset = view.getContext().getResources().getDimensionPixelOffset(2131167916);
                int dimensionPixelOffset2 = view.getContext().getResources().getDimensionPixelOffset(2131167915);
                view.setPadding(dimensionPixelOffset2, dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset);
            }
            LoadingDrawable loadingDrawable = new LoadingDrawable(view.getContext());
            loadingDrawable.setup();
            view.setBackground(loadingDrawable);
            DarkModeUtils.setForceDarkAllowed(view, false);
            return;
        }
        view.setBackground(view.getContext().getDrawable(2131232139));
    }

    public static void applyDefaultWrap(TextView textView) {
        setupWrapContent(textView, false);
    }
}
