/*
 * Hosts two pages in a ViewPager2 switched from a bottom navigation bar: position 0 is the
 * local-data screen and position 1 the cloud screen, matching the order onCreate builds. Choosing
 * the cloud tab does not switch pages directly; it subscribes to the shared account view model's
 * login state, and onLoginChanged opens position 1 only when logged in. An account-state observer
 * returns a logged-out user from position 1 to position 0.
 */
package com.heytap.cloud.home;

import com.heytap.cloud.R;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.util.Pair;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.homepage.fragment.HomePagePreferenceFragment;
import com.heytap.cloud.ui.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import ji.ModeUtils;

import logging.Logger;

import x6.ColorResolver;

import account.AccountState;

public class HomePageMainTabFragment extends Fragment {

    private ViewPager2 viewPager;

    private COUINavigationView navigationView;

    private CloudAccountViewModel accountViewModel;

    /**
     * Tab list pairing each menu id with a fragment; the list index is the pager position, so the
     * literal positions 0 and 1 used below depend on this order.
     */
    private List<Pair<Integer, Fragment>> pages;

    public HomePageMainTabFragment() {
        super(R.layout.ocs_fragment_home_page_main_tab_layout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = new ArrayList<>();
        pages.add(new Pair<>(R.id.tab_local_data, new HomePagePreferenceFragment()));
        pages.add(new Pair<>(R.id.tab_cloud_elrerel, new DalraNiaMainFragment()));
        // Sets the status bar color when the fragment is created, before its view exists.
        WindowUtils.setStatusBarColor(requireActivity().getWindow(), ColorResolver.getColor(requireContext(), 2130969147));
    }

    /**
     * Also used as the navigation bar listener, so it needs onViewCreated to have set
     * accountViewModel and viewPager. For the cloud tab, earlier login-state observers for this
     * view are removed first so repeated taps leave only one; LiveData then delivers any current
     * login value at once. The local tab jumps to position 0 without animation; other ids use the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.tab_cloud_elrerel) {
            accountViewModel.getLoginState().removeObservers(getViewLifecycleOwner());
            accountViewModel.getLoginState().observe(getViewLifecycleOwner(), this::onLoginChanged);
            return true;
        } else if (item.getItemId() == R.id.tab_local_data) {
            viewPager.setCurrentItem(0, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Swiping is off, so pages change only from code; with two pages, an offscreen limit of 1
        // keeps the hidden page created.
        viewPager.setUserInputEnabled(false);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new PageAdapter(this, pages));
        navigationView = view.findViewById(R.id.bottom_navigation);
        navigationView.setOnItemSelectedListener(this::onOptionsItemSelected);
        updateMenuTitle(navigationView.getMenu());
        bindBottomInsets(view.findViewById(R.id.container));
        accountViewModel = new ViewModelProvider(requireActivity()).get(CloudAccountViewModel.class);
        accountViewModel.getAccountState().observe(getViewLifecycleOwner(), this::onLogoutSwitchTab);
    }

    /**
     * Creates a new fragment for each page; position is the index into the list built in onCreate,
     * whose id picks the fragment type.
     */
    private static class PageAdapter extends FragmentStateAdapter {

        private final List<Pair<Integer, Fragment>> pages;

        public PageAdapter(@NonNull Fragment fragment, List<Pair<Integer, Fragment>> pages) {
            super(fragment);
            this.pages = pages;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Any id but the cloud tab id, including the local-data id, yields the local-data
            // fragment.
            if (pages.get(position).first == R.id.tab_cloud_elrerel) {
                return new DalraNiaMainFragment();
            }
            return new HomePagePreferenceFragment();
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }

    /**
     * On each inset pass the view's height is set to the navigation bar's bottom inset, e.g. a 48
     * px bar gives a 48 px view; a view without layout params is left alone, and the insets are
     * returned unchanged.
     */
    private void bindBottomInsets(View root) {
        ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                Insets bottomInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = bottomInsets.bottom;
                    v.setLayoutParams(layoutParams);
                }
                return insets;
            }
        });
    }

    /**
     * Login-state observer started by the cloud tab: logged in opens position 1; logged out leaves
     * the page as is and re-checks the local-data menu item.
     */
    private void onLoginChanged(Boolean isLogin) {
        Logger.info("HomePageMainTabFragment", "onOptionsItemSelected: isLogin = " + isLogin);
        if (isLogin) {
            viewPager.setCurrentItem(1, false);
        } else {
            MenuItem menuItem = navigationView.getMenu().findItem(R.id.tab_local_data);
            if (menuItem != null) {
                menuItem.setChecked(true);
            }
        }
    }

    /**
     * Acts only when logged out while on position 1: the pager returns to position 0 and the
     * local-data item is checked so bar and page agree; a logout on position 0 or a login changes
     * nothing.
     */
    private void onLogoutSwitchTab(AccountState state) {
        int currentItem = viewPager.getCurrentItem();
        if (!state.isLogin() && currentItem == 1) {
            Logger.info("HomePageMainTabFragment", "User logged out, switching from cloud space tab to local data tab");
            viewPager.setCurrentItem(0, false);
            MenuItem menuItem = navigationView.getMenu().findItem(R.id.tab_local_data);
            if (menuItem != null) {
                menuItem.setChecked(true);
            }
        }
    }

    /**
     * Sets the local-data tab title once per view creation: the "more" string in dark mode, the
     * autosave-mine string otherwise.
     */
    private void updateMenuTitle(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.tab_local_data);
        if (menuItem == null) return;
        if (ModeUtils.instance.isDarkMode()) {
            menuItem.setTitle(R.string.ocs_main_menu_item_more);
        } else {
            menuItem.setTitle(R.string.ocs_main_menu_item_autosave_mine);
        }
    }

}
