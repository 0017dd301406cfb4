package com.garberex.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.preference.PreferenceViewHolder;

/**
 * A preference whose end widget switches between a status icon ({@link #showStatusIcon}) and a loading indicator
 * ({@link #showLoading}) while the page it opens is being fetched.
 */
public class COUIStatusSwitchingPreference extends COUIPreference {
    private Drawable statusIcon;
    private boolean loading;
    private int loadingWidth;
    private int loadingHeight;

    public COUIStatusSwitchingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the loading indicator, sized width x height (the animation resource is the kit's). */
    public void showLoading(int animationRes, int width, int height) {
        loading = true;
        loadingWidth = width;
        loadingHeight = height;
        notifyChanged();
    }

    /** Shows the status icon in place of the loading indicator. */
    public void showStatusIcon(Drawable icon) {
        loading = false;
        statusIcon = icon;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup frame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        if (frame == null) {
            return;
        }
        frame.removeAllViews();
        if (loading) {
            frame.addView(new ProgressBar(getContext()), new ViewGroup.LayoutParams(loadingWidth, loadingHeight));
        } else if (statusIcon != null) {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(statusIcon);
            frame.addView(image);
        }
        frame.setVisibility(loading || statusIcon != null ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
