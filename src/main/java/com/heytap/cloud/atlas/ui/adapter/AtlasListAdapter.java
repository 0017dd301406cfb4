/*
 * Shows a list of atlases backed by the public atlases list; each mutator changes that list and
 * then notifies the adapter. An entry with an empty atlas id renders as an add-atlas tile instead
 * of real data. Taps reach the item click listener with the holder's position at click time. When
 * the last row is attached and hasMore is set, onLoadMore2 asks for another page, which is
 * expected back through appendAtlases.
 */
package com.heytap.cloud.atlas.ui.adapter;

import com.heytap.cloud.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;
import vm.SingleClickListener;

public class AtlasListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnAtlasLoadMoreListener loadMoreListener;
    private boolean hasMore;
    private OnAtlasItemClickListener itemClickListener;

    /**
     * Stable ids are enabled, but getItemId returns the position, so an id follows the slot rather
     * than the atlas; an insert or removal gives every later row a new id.
     */
    public AtlasListAdapter() {
        setHasStableIds(true);
    }

    /**
     * The list is public; changes made to it directly are not notified to the RecyclerView.
     */
    public final List<AtlasRes> atlases = new ArrayList<>();

    /**
     * A null atlas is ignored. The position must lie between 0 and size, or List.add throws.
     */
    public void insertAtlas(int position, AtlasRes atlas) {
        if (null == atlas) {
            return;
        }
        atlases.add(position, atlas);
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored.
     */
    public void appendAtlases(List<AtlasRes> atlases) {
        if (null == atlases || atlases.isEmpty()) {
            return;
        }
        this.atlases.addAll(atlases);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first atlas with this id; atlasId must be non-null because equals is called
     * on it.
     */
    public void removeAtlas(String atlasId) {
        int records = atlases.size();
        if (records > 0) {
            int index = -1;
            for (int i = 0; i < records; i++) {
                AtlasRes temp = atlases.get(i);
                if (atlasId.equals(temp.getAtlasId())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                atlases.remove(index);
                notifyItemRemoved(index);
            }
        }
    }


    /**
     * A null or empty list is ignored rather than clearing rows, so this method can never empty
     * the adapter.
     */
    public void setAtlases(List<AtlasRes> atlases) {
        if (null == atlases || atlases.isEmpty()) {
            return;
        }
        this.atlases.clear();
        this.atlases.addAll(atlases);
        notifyDataSetChanged();
    }

    /**
     * The flag is only read when a row attaches; setting it does not start a load.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setItemClickListener(OnAtlasItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(OnAtlasLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Stores the path only on the first atlas with this id; an empty coverPath changes nothing.
     */
    public void updateCoverPath(String atlasId, String coverPath) {
        int records = atlases.size();
        for (int i = 0; i < records; i++) {
            AtlasRes atlas = atlases.get(i);
            if (!TextUtils.isEmpty(coverPath) && atlasId.equals(atlas.getAtlasId())) {
                atlas.setCoverCachePath(coverPath);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Copies only the name from the given atlas into the stored atlas with the same id, then
     * redraws that row.
     */
    public void updateAtlasName(AtlasRes atlas) {
        int records = atlases.size();
        if (records > 0) {
            int index = -1;
            for (int i = 0; i < records; i++) {
                AtlasRes temp = atlases.get(i);
                if (atlas.getAtlasId().equals(temp.getAtlasId())) {
                    temp.setAtlasName(atlas.getAtlasName());
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    @Override
    public int getItemCount() {
        return atlases.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AtlasViewHolder) {
            ((AtlasViewHolder) holder).bind(atlases.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.atlas_item_list_layout, parent, false);
        final AtlasViewHolder viewHolder = new AtlasViewHolder(itemView);

        viewHolder.itemView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (null != itemClickListener) {
                    // The position is read when the click happens, so it reflects inserts or
                    // removals made since the holder was created.
                    itemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // Fires each time the last row is attached while hasMore is true; clearing hasMore is what
        // stops further requests.
        if (hasMore && position == atlases.size() - 1) {
            if (null != loadMoreListener) {
                loadMoreListener.onLoadMore2();
            }
        }
    }

    static class AtlasViewHolder extends RecyclerView.ViewHolder {

        private final ImageFilterView coverView;
        private final AppCompatTextView countView;
        private final AppCompatTextView nameView;
        private final AppCompatTextView ownerView;

        public AtlasViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            countView = itemView.findViewById(R.id.tv_count);
            nameView = itemView.findViewById(R.id.tv_name);
            ownerView = itemView.findViewById(R.id.tv_owner);
        }

        void bind(AtlasRes atlas) {
            itemView.setTag(atlas);
            // An empty id marks the add tile: the count is hidden, the cover and label are fixed
            // resources, and the owner text is blank.
            if (TextUtils.isEmpty(atlas.getAtlasId())) {
                countView.setVisibility(View.INVISIBLE);
                coverView.setImageResource(R.drawable.fragment_atlas_album_item_add_cover);
                ownerView.setText("");
                nameView.setText(R.string.fragment_atlas_add_atlas);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(atlas.getTotalFileCount()));

                String owner = "";
                // Family atlases show a fixed family label as owner. Others show the owner's user
                // name, or an empty string if there is no owner; either value goes through the
                // owner format string.
                if (!atlas.isFamilyAtlas()) {
                    if (null != atlas.getOwner()) {
                        owner = atlas.getOwner().getUserName();
                    }

                } else {
                    owner = itemView.getContext().getString(R.string.fragment_atlas_family);

                }
                ownerView.setText(itemView.getContext().getString(R.string.fragment_atlas_owner_format, owner));

                nameView.setText(atlas.getAtlasName());
                // Loads the cover from the cache path that updateCoverPath sets.
                ImageLoader.load(coverView, atlas.getCoverCachePath());
            }

        }
    }
}
