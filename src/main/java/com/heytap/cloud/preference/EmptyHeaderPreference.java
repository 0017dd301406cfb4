/*
 * A preference row that serves as a blank top header: the attribute constructor gives it the
 * empty_header_preference layout, and each bind pads its top by the status bar height plus a fixed
 * offset.
 */
package com.heytap.cloud.preference;

import com.heytap.cloud.R;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.commonbase.utils.DensityUtil;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import app.support.AppContextHolder;

public class EmptyHeaderPreference extends COUIPreference {

    public EmptyHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets the header layout; the three-argument one keeps the base
        // class layout.
        setLayoutResource(R.layout.empty_header_preference);
    }

    public EmptyHeaderPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // After the base bind, the padding on all four sides is replaced, so any left, right or
        // bottom padding from the layout becomes 0. For example, a 72 px status bar plus 70 dp
        // converted to 210 px gives a top padding of 282 px.
        super.onBindViewHolder(holder);
        // Leave room for the status bar plus 70dp at the top
        holder.itemView.setPadding(0, StatusBarUtils.getStatusBarHeight(AppContextHolder.getAppContext()) + DensityUtil.dp2px(70), 0,0);
    }

}
