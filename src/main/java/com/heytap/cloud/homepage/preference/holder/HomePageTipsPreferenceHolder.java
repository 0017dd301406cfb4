/*
 * A holder that inflates the temporary tips layout and sets its padding once in the constructor:
 * 16 dp on the sides and 8 dp on top and bottom. bind writes the entity's title into the tips text
 * view through PreferenceBinder, then makes clickable spans in that text respond to taps.
 */
package com.heytap.cloud.homepage.preference.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.heytap.cloud.R;
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder;
import com.heytap.cloud.ui.adapter.holder.PreferenceBinder;
import com.heytap.cloud.ui.utils.SpanUtils;

import homepage.entity.HomePageCardPreferenceEntity;
import com.cloud.base.commonsdk.baseutils.DensityUtils;

public class HomePageTipsPreferenceHolder extends OCloudPreferenceHolder<HomePageCardPreferenceEntity> {
    public HomePageTipsPreferenceHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_page_temp_tips, parent, false));
        // 8 dp is converted to pixels. The horizontal padding uses twice that value.
        int padding = DensityUtils.dpToPx(parent.getContext(), 8);
        itemView.setPadding(padding * 2, padding, padding * 2, padding);
    }

    @Override
    public void bind(@NonNull HomePageCardPreferenceEntity data, @Nullable Object payload) {
        // The view is looked up on every bind instead of being cached in a field.
        AppCompatTextView tipsView = itemView.findViewById(R.id.tips_view);
        PreferenceBinder.INSTANCE.bindText(tipsView, data.getTitle2());
        SpanUtils.enableClickableText(tipsView);
    }
}
