/*
 * A checkbox row that adds a gate on toggling, an optional app icon loaded with Glide, and an
 * optional tip line with its own icon. The icon source, tip text and tip icon setters store the
 * value and call notifyChanged, so the next bind shows it. Binding runs the base checkbox binding
 * first, then fills the tip view, and finally sizes, rounds and loads the icon.
 */
package com.heytap.cloud.backup.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;

import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreSubpageSelectionBaseVM;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.heytap.cloud.glide.CloudGlide;

import com.cloud.base.commonsdk.baseutils.DensityUtils;

import java.util.Objects;

public class AppSelectRestoreOptCheckBoxPreference extends BackupRestoreOptCheckBoxPreference {
    private final int iconSize2;
    private EnableChecker enableChecker;
    private BackupRestoreSubpageSelectionBaseVM.UiExtendData imageSource;
    private CharSequence tipText = "";
    private int tipIcon;
    public AppSelectRestoreOptCheckBoxPreference(Context context) {
        super(context);
        // Read from the same dimension resource as the base class's icon size; the icon is set to
        // this size again when an image source is present.
        iconSize2 = context.getResources().getDimensionPixelSize(2131165383);
        setDividerStartInset(context.getResources().getDimensionPixelSize(2131165382));
        // Overrides the base class, which reserves icon space.
        setReserveIconSpace(false);
    }

    @Override
    protected void toggle() {
        // With no checker set, taps do nothing; when the checker refuses, the state and checkbox
        // stay as they are, and in no branch is the check listener called.
        if (enableChecker != null) {
            if (enableChecker.isAllowed()) {
                checked = !checked;
                checkBox.setChecked(checked);
            }

        }
    }

    public void setEnableChecker(EnableChecker enableChecker) {
        this.enableChecker = enableChecker;
    }

    public void setImageSource(BackupRestoreSubpageSelectionBaseVM.UiExtendData imageSource) {
        // Objects.equals skips the rebind when the same or an equal source is set again, including
        // null twice.
        if(!Objects.equals(this.imageSource, imageSource)) {
            this.imageSource = imageSource;
            notifyChanged();
        }
    }

    /**
     * A tip beside the row, such as why the item cannot be restored; an empty text shows none.
     */
    public void setTipText(CharSequence tipText) {
        this.tipText = tipText == null ? "" : tipText;
        notifyChanged();
    }

    public void setTipIcon(int tipIcon) {
        this.tipIcon = tipIcon;
        notifyChanged();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView tipView = (TextView) holder.findViewById(R.id.assignment);
        if (tipView != null) {
            // tipText is never null, because both the initial value and setTipText map to a
            // string, so length alone decides visibility.
            boolean hasTip = tipText.length() > 0;
            tipView.setVisibility(hasTip ? View.VISIBLE : View.GONE);
            tipView.setText(tipText);
            tipView.setCompoundDrawablesRelativeWithIntrinsicBounds(hasTip ? tipIcon : 0, 0, 0, 0);
        }

        COUIRoundImageView iconImageView = (COUIRoundImageView) holder.findViewById(android.R.id.icon);
        if (this.isEnabled()) {
            iconImageView.setAlpha(1f);
        } else {
            iconImageView.setAlpha(0.3f);
        }
        // Without an image source, the icon keeps the size and shape from the base binding and
        // nothing is loaded.
        if (imageSource == null) {
            return;
        }
        iconImageView.setBorderRectRadius(DensityUtils.toPx(getContext(), 8));
        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        layoutParams.height = layoutParams.width = iconSize2;
        iconImageView.setLayoutParams(layoutParams);
        CloudGlide.withView(iconImageView)
                .load(imageSource.getIconPath())
                .override(iconSize2, iconSize2)
                .into(iconImageView);
    }



    public interface EnableChecker {
        boolean isAllowed();
    }

}
