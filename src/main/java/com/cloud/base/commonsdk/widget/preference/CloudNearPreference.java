/*
 * A COUIPreference row that restyles its title and summary on every bind with fixed text
 * appearances. It applies the title colour override stored by setTitleColor, where 0 means none,
 * and makes the summary ignore clicks and focus.
 */
package com.cloud.base.commonsdk.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

public class CloudNearPreference extends COUIPreference {
    private int titleColor;

    /** The title's colour at bind time; 0 keeps the text appearance's. */
    public void setTitleColor(int color) {
        titleColor = color;
        // Triggers a rebind of a shown row so the new colour appears at once.
        notifyChanged();
    }

    public CloudNearPreference(Context context) {
        super(context);
    }

    public CloudNearPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // 设置标题的样式
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
        // The colour is set after the appearance so the override survives; the layout must contain
        // both the title and the summary views, as neither lookup is null-checked.
        title.setTextAppearance(2131887816);
        title.setText(getTitle());
        if (titleColor != 0) {
            title.setTextColor(titleColor);
        }
        // 设置summary的样式
        TextView summary = (TextView) holder.itemView.findViewById(android.R.id.summary);
        summary.setTextAppearance(2131887853);
        // 以下属性使summary不响应点击事件
        summary.setClickable(false);
        summary.setFocusable(false);
    }
}
