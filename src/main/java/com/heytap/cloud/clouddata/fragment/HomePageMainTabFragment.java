/*
 * Hosts two pages in a ViewPager2 that the user cannot swipe, so the bottom navigation and the
 * account state are the only things that change the page. onCreate builds the ordered page list,
 * and onViewCreated hands it to the adapter, wires the navigation view and gets the
 * activity-scoped account ViewModel. A tap on the dalrania tab shows page 1 only after a login
 * check succeeds. An account update that reports logged-out while page 1 is showing moves back to
 * page 0 and re-checks the local data item.
 */
package com.heytap.cloud.clouddata.fragment;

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
import com.heytap.cloud.ui.utils.GestureUtils;

import java.util.ArrayList;
import java.util.List;

import account.model.CloudAccountEntity;
import utils.CloudLog;
import app.proxy.ActivityManagerProxy;
import theme.ThemeUtils;

/**
 * 首页底部导航Fragment：本地数据/云空间
 */
public class HomePageMainTabFragment extends Fragment {
    /**
     * Each pair links a navigation menu id to its fragment, and list position is the ViewPager
     * position: 0 is local data and 1 is the dalrania page, which the hard-coded setCurrentItem(0)
     * and setCurrentItem(1) calls rely on.
     */
    private List<Pair<Integer, Fragment>> pages;
    private ViewPager2 viewPager;
    private COUINavigationView navigationView;
    private CloudAccountViewModel accountViewModel;

    public HomePageMainTabFragment() {
        super(2131493220);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so the list exists before onViewCreated passes it to the adapter.
        pages = new ArrayList<>();
        pages.add(new Pair<>(R.id.home_tab_item_local_data, new HomePagePreferenceFragment()));
        pages.add(new Pair<>(R.id.home_tab_item_dalrania, new DalraNiaMainFragment()));
        GestureUtils.setNavigationBarColor(requireActivity().getWindow(), ThemeUtils.getAttrColor(requireContext(), 2130969128));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returns true at once, so the navigation view can show this item as selected before the
        // login answer arrives; the page only switches when checkLogin emits true, and on false
        // the local data item is checked again so the highlight matches the page still shown.
        if (item.getItemId() == R.id.home_tab_item_dalrania) {
            accountViewModel.checkLogin().observe(getViewLifecycleOwner(), isLogin -> {
                CloudLog.debug("HomePageMainTabFragment", "onOptionsItemSelected: isLogin = " + isLogin);
                if (isLogin) {
                    viewPager.setCurrentItem(1, false);
                } else {
                    MenuItem localDataMenuItem = navigationView.getMenu().findItem(R.id.home_tab_item_local_data);
                    if (localDataMenuItem != null) {
                        localDataMenuItem.setChecked(true);
                    }
                }
            });
            return true;
        } else if (item.getItemId() == R.id.home_tab_item_local_data) {
            viewPager.setCurrentItem(0, false);
            return true;
        }
        // Ids other than the two tabs fall through to the default Fragment handling.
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
        // Swiping is off so a user cannot reach the dalrania page without passing the login check
        // in onOptionsItemSelected.
        viewPager.setUserInputEnabled(false);
        // With only two pages, a limit of 1 keeps the other page alive once it has been created,
        // so switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new MainTabPagerAdapter(this, pages));
        navigationView = view.findViewById(R.id.bottom_navigation);
        // The navigation view reuses onOptionsItemSelected as its listener, and the boolean that
        // method returns becomes the listener's result.
        navigationView.setOnItemSelectedListener(this::onOptionsItemSelected);
        updateMenuTitle(navigationView.getMenu());
        applyBottomInsets(view.findViewById(R.id.bottom_navigation_layout));
        // Scoped to the activity, so this fragment sees the same account instance as other users
        // of the activity's ViewModelProvider; onOptionsItemSelected needs this field set.
        accountViewModel = new ViewModelProvider(requireActivity()).get(CloudAccountViewModel.class);
        accountViewModel.getAccountInfo().observe(getViewLifecycleOwner(), accountInfo -> {
            onAccountStateChanged(accountInfo);
        });
    }

    /**
     * Sizes the view to the navigation bar inset: a bottom inset of 48 px makes the view 48 px
     * tall, and 0 collapses it. The insets are returned unchanged so they still reach other views.
     */
    private void applyBottomInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat windowInsets) {
                Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params != null) {
                    params.height = bars.bottom;
                    v.setLayoutParams(params);
                }
                return windowInsets;
            }
        });
    }

    private void onAccountStateChanged(CloudAccountEntity accountInfo) {
        // Only the logged-out-while-on-page-1 case acts; a logout on page 0 or a login leaves the
        // page as it is.
        if (!accountInfo.isLogin() && viewPager.getCurrentItem() == 1) {
            CloudLog.debug("HomePageMainTabFragment", "User logged out, switching from cloud space tab to local data tab");
            viewPager.setCurrentItem(0, false);
            MenuItem localDataMenuItem = navigationView.getMenu().findItem(R.id.home_tab_item_local_data);
            if (localDataMenuItem != null) {
                localDataMenuItem.setChecked(true);
            }
        }
    }

    /**
     * The local data title depends on ActivityManagerProxy.INSTANCE.isEnabled(); if the menu has
     * no such item, nothing changes.
     */
    private void updateMenuTitle(Menu menu) {
        MenuItem localDataTab = menu.findItem(R.id.home_tab_item_local_data);
        if (localDataTab == null) {
            return;
        }
        if (ActivityManagerProxy.INSTANCE.isEnabled()) {
            localDataTab.setTitle(2131820597);
        } else {
            localDataTab.setTitle(2131820596);
        }
    }

    private static class MainTabPagerAdapter extends FragmentStateAdapter {
        private final List<Pair<Integer, Fragment>> pages;
        public MainTabPagerAdapter(@NonNull Fragment fragment, List<Pair<Integer, Fragment>> pages) {
            super(fragment);
            this.pages = pages;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the instance already held in the list instead of building a new fragment per
            // call.
            return pages.get(position).second;
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
