/*
 * A RecyclerView holder that binds a HomePageCardPreferenceEntity into a
 * PeldaVanPreferenceItemView. It shows the text, icon, card background and a switch that reflects
 * the entity's checked state. The switch takes no touches or focus itself, so only the item view
 * carries the click handler. Each bind sets a cardPosition code from the enabled and visible
 * flags, and drawDivider reads that code. Haptic feedback and sound fire only when a bind changes
 * the switch's checked state.
 */
package com.heytap.cloud.homepage.preference.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.heytap.cloud.R;
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder;
import com.heytap.cloud.ui.view.preferenceitemview.PeldaVanPreferenceItemView;

import homepage.entity.HomePageCardPreferenceEntity;
import theme.ThemeUtils;

public class PeldaVanItemViewHolder extends OCloudPreferenceHolder<HomePageCardPreferenceEntity>
        implements COUIRecyclerView.ICOUIDividerDecorationInterface {
    private final PeldaVanPreferenceItemView preferenceItemView;
    private final TextView titleView;
    private final COUISwitch switchView;
    private final int dividerInset;
    /**
     * Set on each bind. It stays 0 before the first bind, so drawDivider returns false until then.
     */
    private int cardPosition;

    public PeldaVanItemViewHolder(@NonNull ViewGroup parent) {
        super(new PeldaVanPreferenceItemView(parent.getContext()));
        this.preferenceItemView = (PeldaVanPreferenceItemView) this.itemView;
        titleView = itemView.findViewById(android.R.id.title);
        dividerInset = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.coui_divider_left_margin);
        setOnClick(preferenceItemView);
        switchView = preferenceItemView.getSwitch();
        // The switch only displays data.isChecked(); taps on the row go to the item view's click
        // handling instead.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        preferenceItemView.setAssignmentColor(ThemeUtils.getThemeColor(getContext(), R.attr.couiColorPrimary));
    }

    @Override
    public View getDividerEndAlignView() {
        return null;
    }

    @Override
    public int getDividerEndInset() {
        return dividerInset;
    }

    @Override
    public View getDividerStartAlignView() {
        return titleView;
    }

    @Override
    public int getDividerStartInset() {
        return dividerInset;
    }

    @Override
    public boolean drawDivider() {
        // A divider is drawn only under a card-list root layout and for codes 1 (enabled only) or
        // 2 (neither flag).
        return preferenceItemView.getRootItemView() instanceof COUICardListSelectedItemLayout
                && (cardPosition == 1 || cardPosition == 2);
    }

    @Override
    public void bind(@NonNull HomePageCardPreferenceEntity data, @Nullable Object payload) {
        preferenceItemView.setTitle(data.getTitle2());
        preferenceItemView.setSummary(data.getDescription(getContext()));
        preferenceItemView.setAssignment(data.getSummary(getContext()));

        ImageView imageView = preferenceItemView.getIconView();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (data.getWidth() > 0) {
            params.width = data.getWidth();
        }
        if (data.getHeight() > 0) {
            params.height = data.getHeight();
        }
        imageView.setLayoutParams(params);

        // The resource icon comes first, then the drawable icon. If neither is set, the view keeps
        // whatever icon it showed before.
        if (data.getIconRes() != 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), data.getIconRes());
            preferenceItemView.setIcon(drawable);
        } else if (data.getIcon() != null) {
            preferenceItemView.setIcon(data.getIcon());
        }

        // Card codes: both flags give 4, enabled only gives 1, visible only gives 3, and neither
        // gives 2.
        if (data.isEnabled() && data.isVisible()) {
            cardPosition = 4;
        } else if (data.isEnabled()) {
            cardPosition = 1;
        } else if (data.isVisible()) {
            cardPosition = 3;
        } else {
            cardPosition = 2;
        }
        com.garberex.appcompat.cardlist.COUICardListHelperShortcut.setItemCardBackground(preferenceItemView.getRootItemView(), cardPosition);

        // This must run before setChecked, because it compares the state shown now with the new
        // one. Example: shown true and data true gives no feedback and no sound, so rebinding an
        // unchanged item stays silent.
        switchView.setTactileFeedbackEnabled(switchView.isChecked() != data.isChecked());
        switchView.setShouldPlaySound(switchView.isTactileFeedbackEnabled());
        switchView.setChecked(data.isChecked());
    }
}
