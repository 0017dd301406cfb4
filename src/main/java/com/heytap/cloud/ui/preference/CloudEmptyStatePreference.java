/*
 * Full-width empty-state row for a preference list: setters store the image, animation file,
 * texts, height and paddings and call notifyChanged only when a value differs, and
 * onBindViewHolder pushes all of them into the card layout and the empty-state view of the bound
 * item. A tap on the view's action button is forwarded to this preference's
 * OnPreferenceClickListener, and onDetached stops the view's animation.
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
import com.garberex.appcompat.emptyview.COUIEmptyStateView;

import com.cloud.base.commonsdk.baseutils.DensityUtils;
import theme.ThemeUtils;

public class CloudEmptyStatePreference extends Preference {
    private boolean iconTintEnabled;
    private int iconTint;

    /**
     * Last bound empty-state view, kept so onDetached can cancel its animation; it is null before
     * the first bind or when the layout lacks the view.
     */
    private COUIEmptyStateView emptyStateView;
    private String animFileName = "";
    private String emptyTitle = "";
    private String subtitle = "";
    private String actionText = "";
    private int imageRes = -1;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Default side padding comes from DensityUtils.dp(32) and is applied with setPaddingRelative,
     * so start and end follow layout direction.
     */
    private int paddingStart = DensityUtils.dp(32);
    private int paddingEnd = DensityUtils.dp(32);

    public CloudEmptyStatePreference(Context context) {
        this(context, null);
    }

    public CloudEmptyStatePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudEmptyStatePreference(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CloudEmptyStatePreference(Context context, AttributeSet attrs,
                                     int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(2131492955);
        // iconTintEnabled already starts false, so this call changes nothing and iconTint stays 0.
        setIconTintEnabled(false);
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
            // notifyChanged makes the list rebind this row, which is how any setter change reaches
            // the views.
            notifyChanged();
        }
    }

    public void setImageRes(int resId) {
        if (this.imageRes != resId) {
            this.imageRes = resId;
            notifyChanged();
        }
    }

    public void setIconTintEnabled(boolean enabled) {
        if (iconTintEnabled != enabled) {
            iconTintEnabled = enabled;
            if (iconTintEnabled) {
                // The colour is read from the theme's couiColorPrimary attribute at this moment;
                // it is read again only if the flag is turned off and back on.
                iconTint = ThemeUtils.resolveAttrColor(getContext(), R.attr.couiColorPrimary);
            } else {
                iconTint = 0;
            }
            notifyChanged();
        }
    }

    public void setPaddingEnd(int paddingEnd) {
        if (this.paddingEnd != paddingEnd) {
            this.paddingEnd = paddingEnd;
            notifyChanged();
        }
    }

    public void setPaddingStart(int paddingStart) {
        if (this.paddingStart != paddingStart) {
            this.paddingStart = paddingStart;
            notifyChanged();
        }
    }

    public void setSubtitle(String subtitle) {
        // TextUtils.equals treats two nulls as equal, so null can be stored and is handed to the
        // view as is.
        if (!TextUtils.equals(this.subtitle, subtitle)) {
            this.subtitle = subtitle;
            notifyChanged();
        }
    }

    public void setEmptyTitle(String title) {
        if (!TextUtils.equals(this.emptyTitle, title)) {
            this.emptyTitle = title;
            notifyChanged();
        }
    }

    public void setActionText(String actionText) {
        if (!TextUtils.equals(this.actionText, actionText)) {
            this.actionText = actionText;
            notifyChanged();
        }
    }

    public void setAnimFileName(String fileName) {
        if (!TextUtils.equals(this.animFileName, fileName)) {
            this.animFileName = fileName;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View listItemLayout = holder.itemView;
        // Card-layout settings apply only when the item's root is the COUI card layout; other
        // roots still get the empty-state view bound below.
        if (listItemLayout instanceof COUICardListSelectedItemLayout) {
            final COUICardListSelectedItemLayout listItemLayout2 = (COUICardListSelectedItemLayout) listItemLayout;
            listItemLayout2.setBackgroundAnimationEnabled(false);
            listItemLayout2.setVerticalPadding(iconTint);
            listItemLayout2.setPositionInGroup(4);
            listItemLayout2.setDividerEnabled(false);
            ViewGroup.LayoutParams params = listItemLayout2.getLayoutParams();
            // The existing LayoutParams are edited and then set back, which makes the view request
            // a new layout with this height.
            params.height = height;
            // Only start and end change; top and bottom padding keep the layout's values.
            listItemLayout2.setPaddingRelative(paddingStart, listItemLayout2.getPaddingTop(), paddingEnd, listItemLayout2.getPaddingBottom());
            listItemLayout2.setLayoutParams(params);
        }
        emptyStateView = (COUIEmptyStateView) holder.findViewById(2131296760);
        if (emptyStateView != null) {
            emptyStateView.setImageRes(imageRes);
            emptyStateView.setAnimFileName(animFileName);
            emptyStateView.setTitleText(emptyTitle);
            emptyStateView.setSubtitleText(subtitle);
            emptyStateView.setActionText(actionText);
            emptyStateView.setOnButtonClickListener(clickListener);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        if (emptyStateView != null) {
            emptyStateView.cancelAnimation();
        }
    }

    private final View.OnClickListener clickListener = v -> dispatchClick(v);

    private void dispatchClick(View v) {
        // The listener is looked up at click time, so one set after binding still receives the
        // tap; its return value is ignored.
        final OnPreferenceClickListener listener = getOnPreferenceClickListener();
        if (listener != null) {
            listener.onPreferenceClick(this);
        }
    }

}
