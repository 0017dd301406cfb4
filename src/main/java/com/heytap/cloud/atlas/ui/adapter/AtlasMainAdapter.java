/*
 * Builds a two-page pager: position 0 is the atlas list, position 1 is the dynamic page. Each page
 * is kept as a pair of fragment class name and title. getItem builds the fragment by class name
 * through the activity's FragmentFactory, so that factory decides how it is constructed. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package com.heytap.cloud.atlas.ui.adapter;

import com.heytap.cloud.R;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.heytap.cloud.atlas.ui.fragment.AtlasDynamicFragment;
import com.heytap.cloud.atlas.ui.fragment.AtlasListFragment;

import java.util.ArrayList;
import java.util.List;

public class AtlasMainAdapter extends FragmentPagerAdapter {
    private final List<Pair<String, String>> pages = new ArrayList<>();


    public AtlasMainAdapter(@NonNull FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pages.add(new Pair<>(AtlasListFragment.class.getName(), activity.getString(R.string.atlas_title)));
        pages.add(new Pair<>(AtlasDynamicFragment.class.getName(), activity.getString(R.string.fragment_atlas_dynamic)));

        this.activity = activity;
    }

    private final FragmentActivity activity;

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each call creates a new instance.
        return activity.getSupportFragmentManager()
                .getFragmentFactory()
                .instantiate(activity.getClassLoader(), pages.get(position).first);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the string resource read once in the constructor.
        return pages.get(position).second;
    }
}
