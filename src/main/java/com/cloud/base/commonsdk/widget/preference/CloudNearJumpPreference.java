/*
 * A jump preference row that restyles its title and summary on every bind. It applies fixed text
 * appearances, overrides the title colour if one was set, and makes the summary ignore clicks and
 * focus. setJump passes its drawable on as the end icon.
 */
package com.cloud.base.commonsdk.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIJumpPreference;

public class CloudNearJumpPreference extends COUIJumpPreference {
    /**
     * 0 means no override, so fully transparent (ARGB 0) cannot be requested as a title colour.
     */
    private int titleColor;

    public void setTitleColor(int color) {
        titleColor = color;
        // notifyChanged makes a bound row rebind, so the new colour shows without rebuilding the
        // list.
        notifyChanged();
    }

    /** The drawable at the row's end; null shows none. */
    public void setJump(android.graphics.drawable.Drawable jump) {
        setEndIcon(jump);
    }

    public CloudNearJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CloudNearJumpPreference(Context context) {
        super(context);
    }

    public CloudNearJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudNearJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // 设置标题的样式
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
        // The appearance is applied before the colour so it cannot overwrite the override; the
        // title and summary must exist in the layout, since the casts are used without a null
        // check.
        title.setTextAppearance(2131887848);
        // The title text is set again from getTitle after the restyle.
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
