/*
 * An abstract activity that hosts a tabbed ViewPager2 whose pages come from a list of
 * BasePagerData that subclasses fill. initViews(Bundle) runs the setup in a fixed order. First the
 * subclass's loadPagerData fills the shared list. Then the views are found and the pager adapter
 * is built over that list, and a tab mediator is attached that titles each tab from the matching
 * list entry. The same list later supplies per-page menus in onPrepareOptionsMenu, looked up by
 * the selected tab. Subclasses tune the behaviour through overridable hooks whose defaults are
 * offscreen limit 2, initial page 0 and no menu.
 */
package com.heytap.clouddisk.template.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.R;
import com.heytap.nearx.uikit.design.widget.NearTabLayoutMediator;
import com.heytap.nearx.uikit.widget.NearTabLayout;
import com.nearme.dalnetia.data.pager.BasePagerData;
import com.nearme.dalnetia.data.pager.ItemMenus;
import com.nearme.dalnetia.data.pager.ItemTitle;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;

import uiutils.ActionBarUtils;
import uiutils.AppBarUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import pagerdata.PagerDataItem;
import adapter.PagerStateAdapter;

public abstract class BasePagerActivity extends CloudBaseActivity {

    protected NearTabLayout tabLayout;
    protected ViewPager2 viewPager;
    protected FrameLayout fragmentContainer;
    private static final String FOLDER_NAME = DalneTiaSettingManager.CLOUD_DRIVE_FOLDER_NAME;
    /**
     * Shared by the adapter, the tab titles and the menu lookup, so a pager position is also an
     * index into this list; it must be filled before the adapter is created.
     */
    private final List<BasePagerData> pagerData = new ArrayList<>();

    /**
     * The adapter receives this list, so it must be created only after loadPagerData has filled
     * it.
     */
    private FragmentStateAdapter createPagerAdapter() {
        return new PagerStateAdapter(this, pagerData);
    }

    private void setupTabs() {
        // Existing tabs are removed first; the mediator attached below then configures each tab
        // through onConfigureTab.
        tabLayout.removeAllTabs();
        new NearTabLayoutMediator(tabLayout, viewPager, new NearTabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(@NonNull NearTabLayout.Tab tab, int position) {
                // The position indexes pagerData directly, so the adapter's page count and the
                // list size must agree. An empty or null title leaves the tab text unset.
                BasePagerData data = pagerData.get(position);
                String title = data.getTitle(BasePagerActivity.this);
                if (!TextUtils.isEmpty(title)) {
                    tab.setText(title);
                }
            }
        }).attach();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        fragmentContainer = findViewById(R.id.fragment_content);
        // ViewPager2's first child is its internal RecyclerView; turning off its overscroll
        // removes the edge effect. The instanceof check skips this if the child is anything else.
        if (viewPager.getChildAt(0) instanceof RecyclerView) {
            ((RecyclerView) viewPager.getChildAt(0)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        viewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        viewPager.setAdapter(createPagerAdapter());
        // Called after the adapter is set, so the hook's initial page can be shown; the default 0
        // opens the first page.
        viewPager.setCurrentItem(getInitialPage());
        // Forwards scroll and selection events to the empty hooks that subclasses may override.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onTabPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                onTabPageSelected(position);
            }
        });
        tabLayout.setTabMode(1);
    }

    private boolean isValidPosition(int position) {
        // False for -1 (no tab selected) and for every position when the list is empty.
        return position >= 0 && position < pagerData.size();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        hideToolbarDivider();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // appBarLayout may be null here; in that case the blur and app bar setup are skipped.
        if (appBarLayout != null) {
            appBarLayout.setBlurView(viewPager);
            AppBarUtils.initAppBar(this, appBarLayout);
        }
    }

    @Override
    protected void initPageData() {
        addTopPadding(fragmentContainer);
    }

    /**
     * Appends to the list passed in, not to the field, because the parameter shadows it.
     * Subclasses call this from loadPagerData with the list they received.
     */
    protected void addPagerData(List<BasePagerData> pagerData, int title, ItemMenus menus, Fragment fragment) {
        pagerData.add(new PagerDataItem(new ItemTitle(title), menus, fragment));
    }

    protected int getCurrentPagerPosition() {
        return viewPager.getCurrentItem();
    }

    protected void addTopPadding(final View view) {
        // The app bar's measured height is known only after layout, so a one-shot global-layout
        // listener removes itself and then applies the height as top padding.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int appBarHeight = appBarLayout.getMeasuredHeight();
                view.setPadding(0, appBarHeight, 0, 0);
            }
        });
    }

    protected void addTopPaddingWithStatusBar(final View view) {
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Uses a fixed 145dp plus the status bar height instead of the measured app bar,
                // so the padding does not follow the app bar's real size.
                int appBarHeight = DensityUtils.dp2px(145f) + DensityUtils.getStatusBarHeight(BasePagerActivity.this);
                view.setPadding(0, appBarHeight, 0, 0);
            }
        });
    }

    protected void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuRes = getMenuRes();
        // 0 means there is no menu resource, which is the default from getMenuRes.
        if (menuRes != 0) {
            getMenuInflater().inflate(menuRes, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When enabled, the menu is cleared and rebuilt on every prepare from the selected page's
        // data; otherwise the menu from onCreateOptionsMenu is kept.
        if (isMenuEnabled()) {
            if (menu != null) {
                menu.clear();
            }
            // Uses the tab layout's selection, not viewPager.getCurrentItem(); an invalid position
            // gives no page data and leaves the menu empty.
            int currentPosition = tabLayout.getSelectedTabPosition();
            BasePagerData pagerData = isValidPosition(currentPosition) ? this.pagerData.get(currentPosition) : null;
            if (pagerData != null) {
                MenuInflater menuInflater = getMenuInflater();
                pagerData.setMenu(menu, menuInflater);
            }
            if (Logger.debugEnabled && menu != null) {
                Logger.debug("BasePagerActivity", "app onPrepareOptionsMenu: selected=" + currentPosition + ", menu=" + menu.size());
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The order matters: the list must be filled before initViews builds the adapter over it
        // and before setupTabs reads titles from it.
        loadPagerData(this.pagerData, savedInstanceState);
        initViews();
        setupTabs();
        ActionBarUtils.setDisplayHomeAsUp(getSupportActionBar(), useActionBarHomeAsUp());
    }

    protected abstract void loadPagerData(List<BasePagerData> pagerData, Bundle savedInstanceState);

    protected void onTabPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
    }

    protected void onTabPageSelected(int index) {
    }

    @MenuRes
    protected int getMenuRes() {
        return 0;
    }

    protected int getOffscreenPageLimit() {
        // ViewPager2 keeps this many pages alive on each side of the current page.
        return 2;
    }

    protected int getInitialPage() {
        return 0;
    }

    protected boolean useActionBarHomeAsUp() {
        return false;
    }

    protected boolean isMenuEnabled() {
        // The default false leaves onPrepareOptionsMenu with nothing to do except call super.
        return false;
    }
}
