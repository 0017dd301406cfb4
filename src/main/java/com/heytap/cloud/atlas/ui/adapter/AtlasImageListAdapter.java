/*
 * Turns date-grouped image results into one flat RecyclerView list. Each non-empty group becomes a
 * header row with no item, followed by one child row per image that carries the group's date; an
 * optional footer row can follow. Clicks, long clicks and header clicks flip selected flags on
 * these shared row objects, recompute the header's checkbox through updateGroupSelected, then
 * report to the SelectionListener. selectModel, set through setSelectMode, turns on checkboxes and
 * makes clicks select. selectMode, set through setLoadMoreEnabled, adds the footer row; when the
 * footer is attached it asks the OnLoadMoreListener for the next page, which arrives through
 * appendItems.
 */
package com.heytap.cloud.atlas.ui.adapter;

import com.heytap.cloud.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import atlasmodel.ImageGroup;
import atlasutil.DurationFormatter;
import imageloader.ImageLoader;
import p2.TimeFormatter;
import logging.Logger;

public class AtlasImageListAdapter extends RecyclerView.Adapter<AtlasImageListAdapter.BaseImageViewHolder> {
    private static final String TAG = AtlasImageListAdapter.class.getSimpleName();
    /**
     * Set only by setLoadMoreEnabled; while true, getItemCount adds one footer row at index
     * items.size().
     */
    private boolean selectMode;
    /**
     * Set by setSelectMode; while true, rows show checkboxes and clicks toggle selection instead
     * of reporting a plain click.
     */
    private boolean selectModel;
    /**
     * Footer visibility; it only matters while selectMode makes the footer row exist.
     */
    private boolean showFooter = true;
    private SelectionListener selectionListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Flat rows: a header ImageGroup (getItem null) that keeps the group's item list, then one
     * child ImageGroup per item with the same date; the children share the item objects held in
     * the header's list.
     */
    private final List<ImageGroup> items = new ArrayList<>();

    /**
     * Takes the first row whose item has this global id and an empty thumb path, stores the path
     * as both thumb and cache path, and redraws only that row; a second call for the same id finds
     * the path already set and changes nothing.
     */
    public void updateThumbPath(String globalId, String thumbPath) {
        int update = -1;
        int records = items.size();
        for (int i = 0; i < records; i++) {
            ImageGroup group = items.get(i);
            QueryItemRes.Item currentItem = group.getItem();
            if ((currentItem != null) && currentItem.getGlobalId() != null && Objects.equals(globalId, currentItem.getGlobalId()) && TextUtils.isEmpty(currentItem.getThumbPath())) {
                currentItem.setThumbCachePath(thumbPath);
                currentItem.setThumbPath(thumbPath);
                update = i;
                break;
            }
        }
        if (update >= 0) {
            notifyItemChanged(update);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface SelectionListener {
        void onItemSelectChanged(QueryItemRes.Item model);

        void onItemLongClick(QueryItemRes.Item model);

        void onItemClick(QueryItemRes.Item model);

        void onGroupSelectChanged(boolean select, List<QueryItemRes.Item> models);
    }

    /**
     * selectModel is assigned before clearSelectedState because that method reads it: leaving
     * selection mode clears every flag, while entering it keeps the flags already set. A full
     * rebind pushes the new mode into each holder.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectModel = selectMode;
        clearSelectedState();
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Groups whose item lists are null or empty are dropped by expandItems and produce no header.
     */
    public void setItems(List<ImageGroup> items) {
        items = expandItems(items);
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Enabling also re-shows the footer; disabling removes the footer row from the count but
     * leaves showFooter unchanged.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.selectMode = enabled;
        if (enabled) {
            this.showFooter = true;
        }
    }

    /**
     * The footer can only become visible while the footer row exists; the last position is the
     * footer row exactly when selectMode is true.
     */
    public void setFooterVisible(boolean visible) {
        this.showFooter = visible && selectMode;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * An empty adapter is filled as by setItems. Otherwise a page whose first date equals the last
     * row's date loses its header, and that header's items are added to the existing header's list
     * so the date is not shown twice. Example: rows end with children of date D, and the page
     * flattens to [header D (2 items), a, b, header E, c]; header D is dropped, its 2 items join
     * the old header's list, and 4 rows are inserted.
     */
    public void appendItems(List<ImageGroup> items) {
        if (this.items.isEmpty()) {
            setItems(items);
        } else {
            items = expandItems(items);
            if (!items.isEmpty()) {
                int records = this.items.size();
                ImageGroup lastGroup = this.items.get(records - 1);
                ImageGroup nextGroup = items.get(0);

                // The last row is usually a child, but children carry their group's date, so
                // comparing dates works for either row kind.
                if (lastGroup.getDate() == nextGroup.getDate()) {
                    ImageGroup header = items.remove(0);
                    // Walk back to the nearest header with this date; headers are the rows whose
                    // getItem is null.
                    for (int i = records - 1; i >= 0; i--) {
                        ImageGroup prev = this.items.get(i);
                        if (prev.getItem() == null && prev.getDate() == header.getDate()) {
                            prev.getItems().addAll(header.getItems());
                            break;
                        }
                    }
                }

                // Inserting at the old size puts the rows where the footer stood, and the footer
                // moves down. expandItems never emits a header without children, so at least one
                // row remains after the header is removed.
                this.items.addAll(records, items);
                notifyItemRangeInserted(records, items.size());
            }
        }
    }

    /**
     * Every child row whose item id matches a model with a non-empty id is removed. The same items
     * are also removed from the header's list, and the header goes when its list is empty or null.
     * The header comes before its children, so its list is pruned first and its children are
     * removed afterwards in the same pass.
     */
    public void removeItems(List<QueryItemRes.Item> models) {
        Iterator<ImageGroup> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ImageGroup group = iterator.next();
            QueryItemRes.Item currentItem = group.getItem();
            if (currentItem == null) {
                List<QueryItemRes.Item> items = group.getItems();
                if (items == null || items.isEmpty()) {
                    iterator.remove();
                } else {
                    removeMatchingItems(iterator, items, models);
                }
            } else {
                removeMatchingItem(iterator, models, currentItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only rows before the first header with a non-zero date are searched, or all rows if no such
     * header exists. Example: rows [header date 0, a, b, header D, c] give end = 3, so a and b can
     * have check reset to 0, but c is left untouched even if it matches.
     */
    public void uncheckItems(List<QueryItemRes.Item> models) {
        int records = this.items.size();
        int end = -1;

        for (int i = 0; i < records; i++) {
            ImageGroup group = this.items.get(i);
            if (group.getItem() == null && group.getDate() != 0) {
                end = i;
                break;
            }
        }

        if (end < 0) {
            end = this.items.size();
        }

        for (QueryItemRes.Item item : models) {
            for (int i = 0; i < end; i++) {
                ImageGroup group = this.items.get(i);
                QueryItemRes.Item currentItem = group.getItem();
                if (currentItem != null) {
                    if (currentItem.getId().equals(item.getId())) {
                        currentItem.setCheck(0);
                    }
                }
            }
        }

        notifyItemRangeChanged(0, end);
    }

    @Override
    public int getItemCount() {
        // The footer adds one extra adapter position only while selectMode is true.
        return selectMode ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 for a header, 1 for an image and 2 for the footer; onCreateViewHolder
        // relies on the same values.
        if (selectMode && position == items.size()) {
            return 2;
        }
        QueryItemRes.Item currentItem = this.items.get(position).getItem();
        return currentItem == null ? 0 : 1;
    }

    public List<ImageGroup> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseImageViewHolder holder, int position) {
        // The footer is shown only outside selection mode and while showFooter is set; INVISIBLE
        // keeps its space in the layout.
        if (holder instanceof FooterViewHolder) {
            holder.itemView.setVisibility(!selectModel && showFooter ? View.VISIBLE : View.INVISIBLE);
        } else {
            // The mode is set before bind because both holders read it to decide checkbox
            // visibility.
            holder.setSelectMode(selectModel);
            holder.bind(this.items.get(position));
        }
    }

    @NonNull
    @Override
    public BaseImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View itemView = layoutInflater.inflate(R.layout.atlas_item_date_header, parent, false);
            DateViewHolder viewHolder = new DateViewHolder(itemView);
            // The listener reads the holder's adapter position at click time, so it still targets
            // the right row after rows shift.
            viewHolder.itemView.setOnClickListener(view -> onDateClick(viewHolder, view));
            return viewHolder;
        } else if (viewType == 2) {
            View footerView = layoutInflater.inflate(R.layout.atlas_item_image_layout_footer, parent, false);
            return new FooterViewHolder(footerView);
        } else {
            View itemView = layoutInflater.inflate(R.layout.atlas_item_image_layout, parent, false);
            ImageViewHolder viewHolder = new ImageViewHolder(itemView);
            viewHolder.itemView.setOnClickListener(view -> onImageClick(viewHolder, view));
            viewHolder.itemView.setOnLongClickListener(view -> onImageLongClick(viewHolder, view));
            return viewHolder;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseImageViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A load-more request is made each time the footer view is attached, as long as the footer
        // is visible, selection mode is off and a listener is set.
        if (holder instanceof FooterViewHolder && selectMode) {
            if (showFooter && !selectModel && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Static so the nested static holders can log under the adapter's tag.
     */
    static String getTag() {
        return TAG;
    }

    private void onDateClick(DateViewHolder viewHolder, View v) {
        toggleGroup(viewHolder);
    }

    private void onImageClick(ImageViewHolder viewHolder, View v) {
        handleItemClick(viewHolder);
    }

    private boolean onImageLongClick(ImageViewHolder viewHolder, View v) {
        return selectItem(viewHolder);
    }

    /**
     * Does nothing without a listener or for a header row. In selection mode it flips the item's
     * flag and sets the checkbox directly instead of rebinding. It then recomputes the date
     * header's checkbox before reporting the change.
     */
    private void handleItemClick(ImageViewHolder viewHolder) {
        if (selectionListener == null) {
            return;
        }
        int position = viewHolder.getAdapterPosition();
        ImageGroup group = this.items.get(position);
        QueryItemRes.Item currentItem = group.getItem();
        if (currentItem == null) {
            return;
        }

        if (!selectModel) {
            selectionListener.onItemClick(currentItem);
        } else {
            boolean select = !currentItem.isSelected();
            currentItem.setSelected(select);
            viewHolder.checkBox.setChecked(select);
            updateGroupSelected(group.getDate());

            selectionListener.onItemSelectChanged(currentItem);
        }
    }

    /**
     * A long press outside selection mode marks the item selected and returns true to consume the
     * event. A later setSelectMode(true) keeps this flag, because clearSelectedState returns early
     * in selection mode. In selection mode, without a listener or on a header, it returns false.
     */
    private boolean selectItem(ImageViewHolder viewHolder) {
        if (selectionListener == null) {
            return false;
        }
        int position = viewHolder.getAdapterPosition();
        ImageGroup group = this.items.get(position);
        if (!selectModel) {
            QueryItemRes.Item currentItem = group.getItem();
            if (currentItem == null) {
                return false;
            }
            currentItem.setSelected(true);
            updateGroupSelected(group.getDate());

            selectionListener.onItemLongClick(currentItem);
            return true;
        }
        return false;
    }

    /**
     * Works only in selection mode. It flips the header's flag and copies it to every child row
     * with the same date, collecting those items for onGroupSelectChanged. The redraw assumes the
     * children follow the header directly: a header at 4 with 3 children redraws rows 4 to 7.
     */
    private void toggleGroup(DateViewHolder viewHolder) {
        if (selectionListener == null) {
            return;
        }

        int position = viewHolder.getAdapterPosition();
        ImageGroup group = this.items.get(position);

        if (!selectModel) {
            return;
        }

        boolean select = !group.isSelected();
        group.setSelected(select);

        int records = this.items.size();
        List<QueryItemRes.Item> models = new ArrayList<>();
        for (int i = 0; i < records; i++) {
            ImageGroup next = this.items.get(i);
            if (group.getDate() != next.getDate()) {
                continue;
            }
            QueryItemRes.Item currentItem = next.getItem();
            if (currentItem == null) {
                continue;
            }
            currentItem.setSelected(select);
            models.add(currentItem);
        }

        notifyItemRangeChanged(position, models.size() + 1);

        selectionListener.onGroupSelectChanged(select, models);
    }

    /**
     * The header is selected only when every child of that date is selected. The scan stops at the
     * first unselected child; by then the header's position is already known, because it precedes
     * its children. Example: header at 2 with children at 3 and 4, and 4 unselected, gives select
     * false and position 2. If no header has this date, nothing is redrawn.
     */
    private void updateGroupSelected(long date) {
        boolean select = true;
        int position = -1;
        int records = this.items.size();
        for (int i = 0; i < records; i++) {
            ImageGroup temp = this.items.get(i);
            if (date == temp.getDate()) {
                QueryItemRes.Item currentItem = temp.getItem();
                if (currentItem == null) {
                    position = i;
                } else if (!currentItem.isSelected()) {
                    select = false;
                    break;
                }
            }
        }

        if (position >= 0) {
            this.items.get(position).setSelected(select);
            notifyItemChanged(position);
        }
    }

    /**
     * Clears header flags, row items and the header lists' items. The row items and the list items
     * are the same objects, so both passes reach the same items.
     */
    private void clearSelectedState() {
        Logger.log(TAG, "clearSelectedState mSelectModel " + selectModel);
        if (selectModel) {
            return;
        }

        for (ImageGroup group : this.items) {
            group.setSelected(false);

            QueryItemRes.Item item = group.getItem();
            if (item != null) {
                item.setSelected(false);
            }

            List<QueryItemRes.Item> items = group.getItems();
            if (items == null || items.isEmpty()) {
                continue;
            }

            for (QueryItemRes.Item temp : items) {
                temp.setSelected(false);
            }
        }
    }

    /**
     * The original group object becomes the header row, so a later merge or removal on its item
     * list also changes the list the caller passed in. Each child wraps one item in a new
     * ImageGroup with a null list.
     */
    private List<ImageGroup> expandItems(List<ImageGroup> imageGroups) {
        List<ImageGroup> result = new ArrayList<>();
        int records = imageGroups.size();
        for (int i = 0; i < records; i++) {
            ImageGroup group = imageGroups.get(i);

            List<QueryItemRes.Item> items = group.getItems();
            if (items == null || items.isEmpty()) {
                continue;
            }

            result.add(group);

            int children = items.size();
            for (int j = 0; j < children; j++) {
                QueryItemRes.Item item = items.get(j);

                ImageGroup child = new ImageGroup(group.getDate(), null);
                child.setItem(item);

                result.add(child);
            }
        }
        return result;
    }

    /**
     * Removes the element the iterator last returned when any model with a non-empty id has
     * currentItem's id. The type parameter lets this serve both the row iterator and an item-list
     * iterator.
     */
    private <E> void removeMatchingItem(Iterator<E> iterator, List<QueryItemRes.Item> models, QueryItemRes.Item currentItem) {
        for (QueryItemRes.Item item : models) {
            if (!TextUtils.isEmpty(item.getId())) {
                if (item.getId().equals(currentItem.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Null entries stay in the list. The header row is removed only when every item has been taken
     * out.
     */
    private <E> void removeMatchingItems(Iterator<E> iterator, List<QueryItemRes.Item> items, List<QueryItemRes.Item> models) {
        Iterator<QueryItemRes.Item> childItems = items.iterator();
        while (childItems.hasNext()) {
            QueryItemRes.Item item = childItems.next();
            if (item != null) {
                removeMatchingItem(childItems, models, item);
            }
        }

        if (items.isEmpty()) {
            iterator.remove();
        }
    }

    /**
     * selectMode here holds the adapter's selectModel, copied in just before each bind.
     */
    protected abstract static class BaseImageViewHolder extends RecyclerView.ViewHolder {
        protected boolean selectMode;

        public BaseImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract public void bind(ImageGroup group);

        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
        }
    }

    static class DateViewHolder extends BaseImageViewHolder {
        private final TextView dateView;
        private final CheckBox checkBox;
        private final RelativeLayout container;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.itemDate);
            checkBox = itemView.findViewById(R.id.itemSelect);
            container = itemView.findViewById(R.id.layoutContainer);
        }

        @Override
        public void bind(ImageGroup group) {
            long date = group.getDate();
            // A date of 0 hides the date text; uncheckItems also treats 0-dated headers apart.
            if (date == 0) {
                dateView.setVisibility(View.GONE);
            } else {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(TimeFormatter.format(itemView.getContext(), group.getDate() * 1000));
            }

            checkBox.setChecked(group.isSelected());
            checkBox.setVisibility(selectMode ? View.VISIBLE : View.INVISIBLE);

            // The container collapses only when there is neither date text nor a visible checkbox,
            // which means a 0-dated header outside selection mode.
            container.setVisibility(dateView.getVisibility() != View.GONE || checkBox.getVisibility() != View.INVISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    static class ImageViewHolder extends BaseImageViewHolder {
        private final ImageView thumbView;
        private final CheckBox checkBox;
        private final TextView durationView;
        private final View statusView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.imageView);
            checkBox = itemView.findViewById(R.id.itemSelect);
            durationView = itemView.findViewById(R.id.durationView);
            statusView = itemView.findViewById(R.id.statusView);
        }

        @Override
        public void bind(ImageGroup group) {
            QueryItemRes.Item currentItem = group.getItem();
            if (currentItem == null) {
                return;
            }

            Logger.log(getTag(), "bind currentItem " + currentItem);

            // The status view shows only for check value 2 outside selection mode; uncheckItems
            // sets check to 0, which hides it on the next bind.
            statusView.setVisibility(currentItem.getCheck() == 2 && !selectMode ? View.VISIBLE : View.GONE);
            checkBox.setVisibility(selectMode ? View.VISIBLE : View.INVISIBLE);
            checkBox.setChecked(currentItem.isSelected());
            // Duration text is filled for every item but shown only for videos.
            durationView.setVisibility(currentItem.isVideo() ? View.VISIBLE : View.INVISIBLE);
            durationView.setText(DurationFormatter.format(currentItem.getDuration()));

            String thumbPath = currentItem.getThumbPath();
            Logger.log(getTag(), "ImageHolder bind id : " + currentItem.getId() + " path : " + thumbPath);
            // An empty path here is later filled by updateThumbPath, which redraws the row.
            ImageLoader.load(thumbView, thumbPath);
        }
    }

    /**
     * bind does nothing; onBindViewHolder sets the footer's visibility itself and never calls bind
     * for it.
     */
    static class FooterViewHolder extends BaseImageViewHolder {

        /**
         * Create a new ViewHolder for an item view represented by the itemView.
         *
         * @param itemView The view that represents an item in the adapter.
         */
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ImageGroup group) {
        }
    }
}
