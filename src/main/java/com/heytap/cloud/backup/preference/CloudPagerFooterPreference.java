/*
 * Footer preference with three display cases. No tips clears the summary, one tip becomes the
 * summary, and two or more tips each get their own inflated row in the widget frame, with the
 * title/summary container hidden. setFooterTips stores the list and triggers a rebind.
 * onBindViewHolder rebuilds the rows from footerTips on every bind.
 */
package com.heytap.cloud.backup.preference;

import com.heytap.cloud.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPagerFooterPreference;

import java.util.ArrayList;
import java.util.List;

import utils.CloudLog;

/**
 * A subclass of {@link COUIPagerFooterPreference} that supports showing tips.
 * <p>
 * This class extends the base {@link COUIPagerFooterPreference} to provide
 * additional functionality for managing and displaying tips in the footer
 * of the pager.
 */
public class CloudPagerFooterPreference extends COUIPagerFooterPreference {
    /**
     * Filled only when there are two or more tips; its size decides which layout onBindViewHolder
     * shows.
     */
    private final ArrayList<String> footerTips = new ArrayList<>();

    public CloudPagerFooterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        getLayoutResource();
    }

    public void setFooterTips(List<String> tips) {
        CloudLog.debug("CloudBackupFooterPreference", "setFooterTips size:" + (tips == null ? 0 : tips.size()));
        footerTips.clear();
        // A null or empty list clears the summary, and footerTips stays empty after the clear
        // above.
        if (tips == null || tips.size() <= 0) {
            setSummary(null);
            notifyChanged();
            // 没有tips，清空summary
        } else if (tips.size() == 1) {
            // 有一个tips，显示在summary上
            setSummary(tips.get(0));
        } else {
            setSummary(null);
            // 显示tips
            footerTips.addAll(tips);
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LinearLayout frameLayout = (LinearLayout) holder.findViewById(android.R.id.widget_frame);
        View titleView = holder.findViewById(android.R.id.title);
        ViewGroup parent = (ViewGroup) titleView.getParent();
        if (footerTips.size() > 1) {
            parent.setVisibility(View.GONE);
            // Old rows are removed first so a rebind does not duplicate them; e.g. three tips
            // always give exactly three rows.
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < footerTips.size(); i++) {
                View view = LayoutInflater.from(frameLayout.getContext()).inflate(R.layout.cloud_zenvevia_image_divider_footer_layout, null);
                TextView tv = view.findViewById(R.id.card_item_detail);
                tv.setText(footerTips.get(i));
                frameLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // With zero or one tip, the normal title/summary area shows and the frame is hidden.
            parent.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }
    }
}
