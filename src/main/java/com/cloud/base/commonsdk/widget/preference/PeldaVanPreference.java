/*
 * A COUISwitchPreference row that restyles its title and summary with fixed text appearances on
 * every bind and makes the summary ignore clicks and focus. Unlike the sibling preferences, it has
 * no title colour override.
 */
package com.cloud.base.commonsdk.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUISwitchPreference;

public class PeldaVanPreference extends COUISwitchPreference {

    public PeldaVanPreference(Context context) {
        super(context);
    }

    public PeldaVanPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // 设置标题的样式
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
        // The title text is re-set from getTitle after the appearance is applied; the title view
        // must be present, as the cast is not null-checked.
        title.setTextAppearance(2131887848);
        title.setText(getTitle());
        // 设置summary的样式
        TextView summary = (TextView) holder.itemView.findViewById(android.R.id.summary);
        summary.setTextAppearance(2131887853);
        // 以下属性使summary不响应点击事件
        summary.setClickable(false);
        summary.setFocusable(false);
    }
}
