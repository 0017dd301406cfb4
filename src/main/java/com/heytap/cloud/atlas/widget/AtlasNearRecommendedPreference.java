/*
 * A preference that shows a rounded card holding a vertical list: a header row with a default
 * title, followed by one row per RecommendedItem. setItems stores the list and requests a rebind.
 * onBindViewHolder creates the adapter on the first bind of the RecyclerView and otherwise passes
 * it the current items, and the adapter copies them in behind the header. Corner radius, card
 * colour and header text come from the COUIRecommendedPreference styleable, with fallbacks from
 * the theme and resources.
 */
package com.heytap.cloud.atlas.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.preference.COUIRecommendedDrawable;
import com.garberex.appcompat.preference.COUIRecommendedPreference;
import com.garberex.appcompat.preference.ListSelectedItemLayout;
import com.heytap.cloud.R;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeUtils;
import x6.ColorResolver;

public class AtlasNearRecommendedPreference extends Preference {
    /**
     * Built once in the constructor from cornerRadius and backgroundColor, and set on the list at
     * every bind.
     */
    private COUIRecommendedDrawable background;
    private int backgroundColor;
    private float cornerRadius;
    private String defaultTitle;
    /**
     * Null until setItems receives a non-empty list; binding while it is null shows an empty list
     * with no header.
     */
    private List<RecommendedItem> items;

    /**
     * A row title with an optional click listener; the header is built with the one-argument
     * constructor, so it has none.
     */
    public static class RecommendedItem {
        private COUIRecommendedPreference.OnItemClickListener clickListener;
        private String title;

        public RecommendedItem(String title) {
            this.title = title;
        }

        public RecommendedItem(String title, COUIRecommendedPreference.OnItemClickListener clickListener) {
            this.title = title;
            this.clickListener = clickListener;
        }
    }

    private static class RecommendedAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private final Context context;
        /**
         * The adapter's own copy of the rows, with the header at index 0, so later changes to the
         * caller's list are not seen until the next updateItems.
         */
        private final List<RecommendedItem> items = new ArrayList<>();

        public RecommendedAdapter(Context context, List<RecommendedItem> list, String str) {
            this.context = context;
            updateItems(list, str);
        }

        private static void onItemClicked(RecommendedItem recommendedItem, View view) {
            // A row without a listener ignores the click.
            if (recommendedItem.clickListener != null) {
                recommendedItem.clickListener.onItemClick(view);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is the header (type 0), the last row is type 2 so its styled holder is only
            // reused as a last row, and every other row is type 1. Types 1 and 2 share a layout.
            return position == 0 ? 0 : (position == getItemCount() - 1 ? 2 : 1);
        }

        public void updateItems(List<RecommendedItem> list, String str) {
            this.items.clear();
            // The header is added only for a non-null list. Two items give three rows: the header
            // at 0, the first item at 1, and the second item at 2 as the last row. A null list
            // leaves zero rows.
            if (list != null) {
                this.items.addAll(list);
                this.items.add(0, new RecommendedItem(str));
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {
            final RecommendedItem recommendedItem = this.items.get(position);
            itemViewHolder.titleView.setText(recommendedItem.title);
            // The header is made unclickable here, undoing the clickable flag set in
            // ItemViewHolder. Every other row gets the listener, and the last row also gets extra
            // bottom padding and its own background drawable.
            if (position > 0) {
                if (position == getItemCount() - 1) {
                    itemViewHolder.itemLayout.setPaddingRelative(itemViewHolder.itemLayout.getPaddingStart(), itemViewHolder.itemLayout.getPaddingTop(), itemViewHolder.itemLayout.getPaddingEnd(), this.context.getResources().getDimensionPixelOffset(2131167810));
                    itemViewHolder.itemLayout.setBackgroundAnimationDrawable(AppCompatResources.getDrawable(this.context, 2131231788));
                }
                itemViewHolder.itemLayout.setOnClickListener(view -> onItemClicked(recommendedItem, view));
            } else if (position == 0) {
                itemViewHolder.itemLayout.setClickable(false);
            }
        }

        @Override
        @NonNull
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Type 0 inflates the header layout; types 1 and 2 share the item layout. Both roots
            // must be a ListSelectedItemLayout with a text_view child, because ItemViewHolder
            // casts them.
            return viewType == 0 ? new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131493255, viewGroup, false)) : new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131492940, viewGroup, false));
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ListSelectedItemLayout itemLayout;
        private TextView titleView;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            this.itemLayout = (ListSelectedItemLayout) view;
            this.titleView = (TextView) view.findViewById(R.id.text_view);
            this.itemLayout.setClickable(true);
        }
    }

    public AtlasNearRecommendedPreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public void setItems(List<RecommendedItem> list) {
        // A null or empty list hides the preference and keeps the items stored before.
        if (list == null || list.isEmpty()) {
            setVisible(false);
            return;
        }
        setVisible(true);
        this.items = list;
        // notifyChanged leads to a rebind, which is where the new list reaches the adapter.
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // The layout root must be a RecyclerView. An adapter is created only when the view has
        // none, so a rebound view keeps its adapter and only its data is replaced.
        RecyclerView recyclerView = (RecyclerView) preferenceViewHolder.itemView;
        recyclerView.setBackground(this.background);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new RecommendedAdapter(getContext(), this.items, this.defaultTitle));
        } else {
            ((RecommendedAdapter) adapter).updateItems(this.items, this.defaultTitle);
        }
        recyclerView.setFocusable(false);
    }

    public AtlasNearRecommendedPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.couiRecommendedPreferenceStyle);
    }

    public AtlasNearRecommendedPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public AtlasNearRecommendedPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr);
        setLayoutResource(2131493153);
        // Indexes 1, 0 and 2 are read as corner radius, card colour and header title. Each falls
        // back to a theme attribute or a string resource when unset, and recycle must come after
        // the last read.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.COUIRecommendedPreference, defStyleAttr, 0);
        this.cornerRadius = obtainStyledAttributes.getDimension(1, ThemeUtils.getAttrDimension(getContext(), R.attr.couiRecommendedCornerRadius));
        this.backgroundColor = obtainStyledAttributes.getColor(0, ColorResolver.getAttrColor(context, R.attr.couiRecommendedCardColor));
        this.background = new COUIRecommendedDrawable(this.cornerRadius, this.backgroundColor);
        this.defaultTitle = obtainStyledAttributes.getString(2);
        if (this.defaultTitle == null) {
            this.defaultTitle = getContext().getResources().getString(2131821143);
        }
        obtainStyledAttributes.recycle();
    }
}
