/*
 * ViewPager2 adapter over a private list of MediaEntity, with one page fragment per entity. Each
 * page comes from the factory when one is given, otherwise from isVideo. Item ids are entity
 * hashCodes, and containsItem matches on the same value, so FragmentStateAdapter keeps or drops
 * page fragments as the list changes. Live pages are looked up in the activity's support
 * FragmentManager by the adapter's "f" + itemId tag, which getImgFragment and preloadNeighbors use
 * to reach created fragments.
 */
package com.heytap.dalnetia.template.viewpager.media;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.heytap.cloud.commonbase.utils.CollectionUtils;
import com.heytap.dalnetia.fragment.media.BaseImgFragment;
import com.heytap.dalnetia.fragment.media.BaseVideoFragment;
import com.heytap.dalnetia.template.fragment.BaseMediaFragment;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;

import java.util.ArrayList;
import java.util.List;

import utils.CloudLog;
import cloud.almenex.MediaFragmentFactory;

/**
 * 媒体浏览
 */
public class MediaPagerAdapter extends FragmentStateAdapter {
    /**
     * This is the same manager that FragmentStateAdapter(FragmentActivity) adds page fragments to,
     * so tag lookups here find them.
     */
    private final FragmentManager fragmentManager;
    private final List<MediaEntity> entities = new ArrayList<>();
    /**
     * Left null by the first constructor, which makes createFragment pick the default image or
     * video fragment.
     */
    private MediaFragmentFactory itemFactory;

    public MediaPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    public MediaPagerAdapter(FragmentActivity fragmentActivity, MediaFragmentFactory factory) {
        super(fragmentActivity);
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
        this.itemFactory = factory;
    }

    /**
     * 移除
     *
     * @param position position
     */
    public void removeItem(int position) {
        // Out-of-range positions are ignored. After removal, the entity's hashCode no longer
        // matches in containsItem, so its fragment can be dropped.
        if (position < 0 || position >= entities.size()) {
            return;
        }
        entities.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 获取图片Fragment
     *
     * @param position 位置
     * @return BaseImgFragment
     */
    public BaseImgFragment getImgFragment(int position) {
        BaseImgFragment baseImgFragment = null;
        try {
            // Returns null if the page was never created or has been removed; an index out of
            // range or a page that is not an image fragment throws, and that is caught, logged and
            // also returns null.
            baseImgFragment = (BaseImgFragment) fragmentManager.findFragmentByTag("f" + getItemId(position));
        } catch (Exception e) {
            CloudLog.debug("MediaPagerAdapter", "getBaseImgFragment：fail -" + e.getMessage());
        }
        return baseImgFragment;
    }

    /**
     * 获取媒体文件实体
     *
     * @param position position
     * @return MediaEntity
     */
    public MediaEntity getEntity(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position < entities.size()) {
            return entities.get(position);
        }
        return null;
    }

    @Override
    public boolean containsItem(long itemId) {
        for (MediaEntity e : entities) {
            // Matches the id scheme of getItemId; entities with equal hashCodes share one id.
            if (e.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // ViewPager2 only asks for positions below getItemCount.
        MediaEntity entity = entities.get(position);
        if (itemFactory != null) {
            return itemFactory.createFragment(entity);
        }
        if (entity.isVideo()) {
            return BaseVideoFragment.newInstance(entity);
        } else {
            return BaseImgFragment.newInstance(entity);
        }
    }

    /************************Preload*************************/

    /**
     * 预加载目标Position邻近的资源
     *
     * @param position 位置
     */
    public void preloadNeighbors(int position) {
        ArrayList<Integer> preloadInts = new ArrayList<>();
        // firstSize is the next index and lastSize the previous one.
        int firstSize = position + 1;
        int lastSize = position - 1;
        // Example: position 0 preloads only 1; position 3 preloads 4 and then 2.
        if (position == 0) {
            preloadInts.add(firstSize);
        } else {
            preloadInts.add(firstSize);
            preloadInts.add(lastSize);
        }
        for (Integer integer : preloadInts) {
            // Indices past either end are skipped. Pages with no created fragment give null, fail
            // the instanceof check and are skipped too.
            if (integer >= 0 && integer < entities.size()) {
                Fragment fr = fragmentManager.findFragmentByTag("f" + getItemId(integer));
                if (fr instanceof BaseMediaFragment) {
                    ((BaseMediaFragment) fr).preload();
                }
            }
        }
    }

    public void setEntities(List<MediaEntity> entities) {
        // The update is skipped only when the utility reports the new list equal to the current
        // one and it is non-empty. For example, setting an empty list while the list is already
        // empty still clears it and notifies.
        if (CollectionUtils.isEqualCollection(entities, this.entities) && !CollectionUtils.isEmpty(entities)) {
            return;
        }
        // Element references are copied into the adapter's own list, so later changes to the
        // caller's list do not affect the pages.
        this.entities.clear();
        if (entities != null) {
            this.entities.addAll(entities);
        }
        // Full refresh; ViewPager2 then checks existing fragments against the new ids through
        // containsItem.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public long getItemId(int position) {
        // Must stay consistent with containsItem, which compares against the same hashCode.
        return entities.get(position).hashCode();
    }
}
