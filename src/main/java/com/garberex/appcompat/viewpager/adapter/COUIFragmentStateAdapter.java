/*
 * Adds nothing to AndroidX's FragmentStateAdapter: each constructor passes to its matching super
 * constructor, so subclasses still supply createFragment and getItemCount, and AndroidX creates
 * and saves one fragment per page.
 */
package com.garberex.appcompat.viewpager.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** The pager adapter that keeps one fragment per page. */
public abstract class COUIFragmentStateAdapter extends FragmentStateAdapter {

    public COUIFragmentStateAdapter(FragmentActivity activity) {
        super(activity);
    }

    public COUIFragmentStateAdapter(Fragment fragment) {
        super(fragment);
    }

    public COUIFragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
