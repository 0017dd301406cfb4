/*
 * Full-width loading row for a preference list: setHeight and setLoadingTips store values and call
 * notifyChanged only on a real change, and onBindViewHolder applies the height to the COUI card
 * layout and the tips text to the progress indicator found in the bound item.
 */
package com.heytap.cloud.ui.preference;

import com.heytap.cloud.R;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.progressbar.COUICompProgressIndicator;

import theme.ThemeUtils;

public class CloudLoadingStatePreference extends Preference {
    private boolean iconTintEnabled;
    private int iconTint;

    private String loadingTips = "";
    private int style = 3;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public CloudLoadingStatePreference(Context context) {
        this(context, null);
    }

    public CloudLoadingStatePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudLoadingStatePreference(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CloudLoadingStatePreference(Context context, AttributeSet attrs,
                                       int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(2131492957);
        // iconTintEnabled starts false, so this call has no effect and iconTint keeps its default
        // of 0.
        setIconTintEnabled(false);
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
            // Triggers a rebind of this row, the only way the new height reaches the view.
            notifyChanged();
        }
    }

    public void setLoadingTips(String subtitle) {
        // Null and null compare equal, so passing null stores null and it is handed to the
        // indicator on the next bind.
        if (!TextUtils.equals(this.loadingTips, subtitle)) {
            this.loadingTips = subtitle;
            notifyChanged();
        }
    }

    public void setIconTintEnabled(boolean enabled) {
        if (iconTintEnabled != enabled) {
            iconTintEnabled = enabled;
            if (iconTintEnabled) {
                // The colour is resolved from the theme's couiColorPrimary attribute once, when
                // tint is switched on.
                iconTint = ThemeUtils.resolveAttrColor(getContext(), R.attr.couiColorPrimary);
            } else {
                iconTint = 0;
            }
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View listItemLayout = holder.itemView;
        // Card settings only apply when the root is the card layout; the tips are bound either
        // way.
        if (listItemLayout instanceof COUICardListSelectedItemLayout) {
            final COUICardListSelectedItemLayout listItemLayout2 = (COUICardListSelectedItemLayout) listItemLayout;
            listItemLayout2.setBackgroundAnimationEnabled(false);
            listItemLayout2.setVerticalPadding(iconTint);
            listItemLayout2.setPositionInGroup(4);
            listItemLayout2.setDividerEnabled(false);
            ViewGroup.LayoutParams params = listItemLayout2.getLayoutParams();
            params.height = height;
            // Setting the edited LayoutParams back makes the row lay out again with the new
            // height.
            listItemLayout2.setLayoutParams(params);
        }
        COUICompProgressIndicator loadingTextView = (COUICompProgressIndicator) holder.findViewById(2131296997);
        // A layout without the indicator id simply skips the tips.
        if (null != loadingTextView) {
            loadingTextView.setLoadingTips(loadingTips);
        }
    }

}
