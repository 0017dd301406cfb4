package com.heytap.cloud.atlas.ui.adapter;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.heytap.cloud.atlas.ui.fragment.AtlasImageBrowserFragment;

import java.util.List;

/**
 * Pages through a list of album items, one AtlasImageBrowserFragment per item. The list is held by
 * reference, so removeItemAt and updateThumbPath also change the caller's list. Because
 * getItemPosition always returns POSITION_NONE, each notifyDataSetChanged recreates the pages,
 * which keeps them aligned after a removal.
 */
public class AtlasImageBrowserAdapter extends FragmentStatePagerAdapter {

    private final List<QueryItemRes.Item> items;

    public AtlasImageBrowserAdapter(FragmentManager fm, List<QueryItemRes.Item> items) {
        // With this behavior only the visible page is resumed; the others stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.items = items;
    }

    public QueryItemRes.Item getItemData(int position) {
        // Positions outside 0 to count minus one return null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    public void removeItemAt(int position) {
        if (position >= 0 && position < getCount()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Stops at the first item whose global id equals the pair's first value and sets both
     * thumbnail paths to its second value. No notifyDataSetChanged is sent, so pages that are
     * already built are not recreated by this call.
     */
    public void updateThumbPath(Pair<String, String> thumb) {
        for (QueryItemRes.Item item : items) {
            if (thumb.first.equals(item.getGlobalId())) {
                item.setThumbPath(thumb.second);
                item.setThumbCachePath(thumb.second);
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return AtlasImageBrowserFragment.newInstance(items.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
