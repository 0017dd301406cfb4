/*
 * A RecyclerView holder that binds a HomePageCardPreferenceEntity into a
 * CloudJumpPreferenceItemView: title, description, assignment text, an optional subtitle, the icon
 * and the card background. bind turns the entity's enabled and visible flags into a cardPosition
 * code, which picks the card background. drawDivider reads that same field, so the divider always
 * follows the latest bind. The divider methods align its start with the title view and inset both
 * ends by the COUI divider margin.
 */
package com.heytap.cloud.homepage.preference.holder;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.heytap.cloud.R;
import com.heytap.cloud.glide.CloudGlide;
import com.heytap.cloud.glide.CloudRequestBuilder;
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder;
import com.heytap.cloud.ui.view.preferenceitemview.CloudJumpPreferenceItemView;

import homepage.entity.HomePageCardPreferenceEntity;
import theme.ThemeUtils;

public class CloudJumpItemViewHolder extends OCloudPreferenceHolder<HomePageCardPreferenceEntity>
        implements COUIRecyclerView.ICOUIDividerDecorationInterface {
    private final CloudJumpPreferenceItemView preferenceItemView;
    private final TextView titleView;
    private final TextView subtitleView;

    private final int dividerInset;
    /**
     * Set on each bind. It stays 0 before the first bind, so drawDivider returns false until then.
     */
    private int cardPosition;

    public CloudJumpItemViewHolder(@NonNull ViewGroup parent) {
        super(new CloudJumpPreferenceItemView(parent.getContext()));
        this.preferenceItemView = (CloudJumpPreferenceItemView) this.itemView;
        titleView = itemView.findViewById(android.R.id.title);
        subtitleView = itemView.findViewById(R.id.app_sub_title);
        dividerInset = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.coui_divider_left_margin);
        setOnClick(preferenceItemView);
        // Only the starting color; bind sets the color again for each item.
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
        // A divider is drawn only under a card-list root layout and for codes 1 or 2. From bind's
        // mapping, those are enabled-only or neither flag. Example: enabled true and visible false
        // gives 1, so a divider is drawn.
        return preferenceItemView.getRootItemView() instanceof COUICardListSelectedItemLayout
                && (cardPosition == 1 || cardPosition == 2);
    }

    @SuppressLint("CheckResult")
    @Override
    public void bind(@NonNull HomePageCardPreferenceEntity data, @Nullable Object payload) {
        preferenceItemView.setTitle(data.getTitle2());
        preferenceItemView.setSummary(data.getDescription(getContext()));
        preferenceItemView.setAssignment(data.getSummary(getContext()));
        // The subtitle is hidden when the jump-state text is null or empty. Otherwise it is filled
        // in and shown again, because a recycled view may have hidden it for an earlier item.
        if (TextUtils.isEmpty(data.getJumpStateText(getContext()))) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(data.getJumpStateText(getContext()));
            subtitleView.setVisibility(View.VISIBLE);
        }

        // The color is set in both branches, so a recycled view never keeps the previous item's
        // color.
        if (data.isSyncEnabled()) {
            preferenceItemView.setAssignmentColor(ThemeUtils.getThemeColor(getContext(), R.attr.couiColorPrimary));
        } else {
            preferenceItemView.setAssignmentColor(ThemeUtils.getThemeColor(getContext(), R.attr.couiColorOnBackground));
        }

        ImageView imageView = preferenceItemView.getIconView();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Only positive sizes are applied. A zero or negative size leaves the existing params,
        // which on a recycled view may still hold an earlier item's size.
        if (data.getWidth() > 0) {
            params.width = data.getWidth();
        }
        if (data.getHeight() > 0) {
            params.height = data.getHeight();
        }
        imageView.setLayoutParams(params);

        // Icon order: a remote image from extra info, then the resource icon, then a drawable
        // icon. If none applies, the icon view keeps its earlier content. A local icon first clears
        // a remote load still pending from the item bound before on this recycled view.
        if (!TextUtils.isEmpty(data.getExtraInfo()) && preferenceItemView.getIconView() != null) {
            CloudRequestBuilder<Drawable> requestBuilder = CloudGlide.withView(preferenceItemView.getIconView())
                    .load(data.getExtraInfo());
            // The placeholder needs a positive id, while the local-icon branch below accepts any
            // non-zero id.
            if (data.getIconRes() > 0) {
                requestBuilder.placeholder(data.getIconRes());
            }

            // The load is resized only when both sizes are positive. Example: width 48 and height
            // 0 loads at the image's own size.
            if (data.getWidth() > 0 && data.getHeight() > 0) {
                requestBuilder.override(data.getWidth(), data.getHeight());
            }
            requestBuilder.into(preferenceItemView.getIconView());
            preferenceItemView.getIconView().setVisibility(View.VISIBLE);
        } else if (data.getIconRes() != 0) {
            CloudGlide.withView(imageView).clear(new DrawableImageViewTarget(imageView));
            Drawable drawable = ContextCompat.getDrawable(getContext(), data.getIconRes());
            preferenceItemView.setIcon(drawable);
        } else if (data.getIcon() != null) {
            CloudGlide.withView(imageView).clear(new DrawableImageViewTarget(imageView));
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
    }
}
