package com.garberex.appcompat.tablayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a {@link COUITabLayout} and a {@link ViewPager2} in step; {@link #attach()} attaches.
 */
public class COUITabLayoutMediator {

    public interface TabConfigurationStrategy {
        void onConfigureTab(COUITab tab, int position);
    }

    private final TabLayoutMediator mediator;

    public COUITabLayoutMediator(COUITabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy strategy) {
        mediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> strategy.onConfigureTab(COUITab.of(tab), position));
    }

    /** The kit's pager: its inner ViewPager2 is the one kept in step. */
    public COUITabLayoutMediator(COUITabLayout tabLayout, com.garberex.appcompat.viewpager.COUIViewPager2 viewPager, TabConfigurationStrategy strategy) {
        this(tabLayout, (ViewPager2) viewPager.getChildAt(0), strategy);
    }

    public void attach() {
        mediator.attach();
    }
}
