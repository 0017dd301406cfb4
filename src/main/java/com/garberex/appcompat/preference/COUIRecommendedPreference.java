package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;

import java.util.ArrayList;
import java.util.List;

/** A card of recommended links (such as help articles) under a page's settings: its title, then one tappable row per item. */
public class COUIRecommendedPreference extends Preference {

    /** Called with the tapped row. */
    public interface OnItemClickListener {
        void onItemClick(android.view.View view);
    }

    /** One recommended link: its text and what a tap does. */
    public static class RecommendedItem {
        final String title;
        final OnItemClickListener listener;

        public RecommendedItem(String title, OnItemClickListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }

    private final List<RecommendedItem> items = new ArrayList<>();

    public COUIRecommendedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.coui_recommended_preference);
        setSelectable(false);
        setPersistent(false);
    }

    /** Shows the given links in place of the ones shown. */
    public void setItems(List<RecommendedItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup list = (ViewGroup) holder.findViewById(R.id.recommended_list);
        list.removeAllViews();
        if (getTitle() != null) {
            TextView header = new TextView(getContext());
            header.setText(getTitle());
            list.addView(header);
        }
        for (RecommendedItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.title);
            row.setMinHeight(Math.round(40 * getContext().getResources().getDisplayMetrics().density));
            if (item.listener != null) {
                row.setOnClickListener(item.listener::onItemClick);
            }
            list.addView(row);
        }
    }
}
