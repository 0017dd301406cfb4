/*
 * Shows the cloud space page: a toolbar with a sort action, a pull-to-refresh list hosted in a
 * child fragment, and one of several empty, guide or loading panels. LiveData from an
 * activity-scoped main view model drives updateUiState, which picks the panel through
 * setPanelVisibility, reports a one-time page exposure and ends any running refresh. Network and
 * account view models, scoped to this fragment, trigger reloads or a logout refresh. The sort
 * bottom sheet returns its outcome through a fragment result that feeds loadData. initView must
 * run before initViewModels because the observers registered there update views that initView
 * looks up.
 */
package com.heytap.cloud.home;

import com.heytap.cloud.R;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import router.CloudDiskLauncher;
import router.ServiceLocator;

import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.progressbar.COUICompProgressIndicator;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.clouddata.domain.DalraNiaSideEffect;
import com.heytap.cloud.clouddata.domain.DalraNiaUIState;
import com.heytap.cloud.home.space.editpage.CloudDataEditOrderPanelFragment;
import com.heytap.cloud.home.space.ui.DataListFragment;
import com.heytap.cloud.home.space.viewmodel.DalraNiaMainViewModel;
import com.heytap.cloud.home.space.viewmodel.NetViewModel;
import com.heytap.cloud.router.service.OppoUIProvider;
import com.heytap.cloud.ui.utils.AppBarScrollHelper;
import com.heytap.cloud.ui.utils.EmptyViewUtils;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.clouddata.widget.CloudGuideStateView;
import com.heytap.cloud.ui.view.refresh.BounceCallBack;
import com.heytap.cloud.ui.view.refresh.BounceLayout;
import com.heytap.cloud.ui.view.refresh.DefaultHeader;
import com.heytap.cloud.ui.view.refresh.CloudInitParamConfigMgr;
import com.heytap.cloud.ui.view.refresh.EventForwardingHelper;

import g20.l_2;

import java.util.Map;

import logging.Logger;
import statistics.StatisticsManager;
import track.SpaceTrackEvents;
import account.AccountState;

public class DalraNiaMainFragment extends Fragment {
    private static final String TAG = " DalraNiaMainFragment";
    private AppBarLayout appBarLayout;
    private BounceLayout bounceLayout;
    private FrameLayout headerLayout;
    private CloudInitParamConfigMgr listScrollHelper;
    /**
     * Scoped to the activity, so other fragments of that activity that request this class share
     * the same instance and its state; the network and account view models live only as long as
     * this fragment.
     */
    private DalraNiaMainViewModel mainViewModel;
    private NetViewModel netViewModel;
    private CloudAccountViewModel accountViewModel;
    private COUIEmptyStateView emptyStateView;
    private CloudGuideStateView guideStateView;
    private COUICompProgressIndicator progressIndicator;
    private DataListFragment dataListFragment;
    /**
     * Null until initView finds the sort action; it stays hidden until a Loaded or Hidden state
     * makes setPanelVisibility show it.
     */
    private MenuItem sortMenuItem = null;
    private AppBarScrollHelper appBarScrollHelper;
    private View anchorView;
    /**
     * Set by trackPage and never cleared in this class, so the exposure event is sent at most once
     * per fragment instance, even when the view is recreated.
     */
    private boolean hasTrackedPage = false;

    public DalraNiaMainFragment() {
        super(R.layout.fragment_cloud_elrerel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, with both flags false, the
        // same arguments the retry buttons use.
        mainViewModel.loadData(false, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initViewModels();
        // Listens on the activity's fragment manager because showSortDialog adds the sheet there;
        // the key equals the sheet's tag, and binding to the view lifecycle drops the listener
        // when the view is destroyed.
        requireActivity().getSupportFragmentManager()
                .setFragmentResultListener(
                        "TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT",
                        getViewLifecycleOwner(),
                        this::onSortResult);
    }

    private void initView(View view) {
        appBarLayout = view.findViewById(R.id.appbar);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(requireContext());
        // Pads the app bar by the status bar height so the toolbar is not laid out under the
        // status bar.
        appBarLayout.setPadding(0, statusBarHeight, 0, 0);
        COUIToolbar toolbar = view.findViewById(R.id.list_toolbar);
        toolbar.setTitle(R.string.space_title);
        toolbar.inflateMenu(R.menu.menu_list_panel);
        // The action starts hidden and setPanelVisibility later decides whether sorting is
        // offered; the null check covers a menu without action_sort.
        sortMenuItem = toolbar.getMenu().findItem(R.id.action_sort);
        if (sortMenuItem != null) {
            sortMenuItem.setVisible(false);
        }

        toolbar.setOnMenuItemClickListener(this::onSortMenuClick);
        anchorView = view.findViewById(R.id.anchor);
        appBarScrollHelper = new AppBarScrollHelper(requireContext());
        appBarScrollHelper.bind(appBarLayout, anchorView);

        bounceLayout = view.findViewById(R.id.refresh_layout);
        headerLayout = view.findViewById(R.id.header);

        // setupRefreshLayout must run before setupDataList because it creates listScrollHelper,
        // which the list callback hands to bounceLayout.
        setupRefreshLayout();
        setupDataList();
        emptyStateView = view.findViewById(R.id.empty_view);
        guideStateView = view.findViewById(R.id.guide_view);
        progressIndicator = view.findViewById(R.id.storage_progressBar);
        progressIndicator.setLoadingTips(R.string.list_loading);
    }

    private boolean onSortMenuClick(MenuItem menuItem) {
        showSortDialog();
        StatisticsManager.getInstance().report(SpaceTrackEvents.sortMenuClick());
        return true;
    }

    private void initViewModels() {
        mainViewModel = new ViewModelProvider(requireActivity()).get(DalraNiaMainViewModel.class);
        netViewModel = new ViewModelProvider(this).get(NetViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);

        // Both updateUiState and handleSideEffect end any running pull-to-refresh, so either path
        // stops the spinner.
        mainViewModel
                .getUiState()
                .observe(getViewLifecycleOwner(), this::updateUiState);
        mainViewModel
                .getSideEffect()
                .observe(getViewLifecycleOwner(), this::handleSideEffect);
        netViewModel
                .getNetworkConnected()
                .observe(getViewLifecycleOwner(), this::handleNetworkChange);
        accountViewModel
                .getAccountState()
                .observe(getViewLifecycleOwner(), this::handleAccountState);

        // Starts the first load and a network check at once; their results arrive through the
        // observers registered above.
        mainViewModel.loadData(false, false);
        netViewModel.checkNetwork(requireContext());
    }

    private void handleAccountState(AccountState accountState) {
        // Only a logged-out state acts: the page is refreshed and any open sort sheet is
        // dismissed, allowing state loss so the dismissal does not throw after the activity has
        // saved its state.
        if (!accountState.isLogin()) {
            mainViewModel.refresh();
            Fragment sortFragment = requireActivity().getSupportFragmentManager()
                    .findFragmentByTag("TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT");
            if (sortFragment instanceof COUIBottomSheetDialogFragment) {
                ((COUIBottomSheetDialogFragment) sortFragment).dismissAllowingStateLoss();
            }
        }
    }

    private void setupRefreshLayout() {
        listScrollHelper = new CloudInitParamConfigMgr();
        bounceLayout.setHeaderView(new DefaultHeader(requireContext(), null, 0), headerLayout);
        bounceLayout.setEventForwardingHelper(
                new EventForwardingHelper() {
                    @Override
                    public boolean canPullDown(float x1, float y1, float x2, float y2) {
                        if (dataListFragment == null) {
                            return true;
                        }
                        ViewGroup listView = dataListFragment.getListView();
                        return listView != null && !listView.canScrollVertically(-1);
                    }
                });
        bounceLayout.setBounceCallBack(
                new BounceCallBack() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh is the only caller in this class that passes true as the
                        // first argument.
                        mainViewModel.loadData(true, false);
                    }
                });
        // Once the anchor is laid out, place the refresh header and the list below the app bar.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the measuring and margin changes run once, not on every
                // later layout pass.
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                int anchorY = location[1];
                int appBarHeight = appBarLayout.getHeight();
                int headerHeight = getResources().getDimensionPixelOffset(R.dimen.space_header_height);
                bounceLayout.setMDragDistanceThreshold(appBarHeight);
                bounceLayout.setMMaxDragDistance(headerHeight);

                ViewGroup.MarginLayoutParams headerParams =
                        (CoordinatorLayout.LayoutParams) headerLayout.getLayoutParams();
                // Places the header half an app bar height above the anchor: anchorY 300 and
                // appBarHeight 200 give 300 - 100 = 200; an odd height rounds down through integer
                // division.
                headerParams.topMargin = anchorY - appBarHeight / 2;
                headerLayout.setLayoutParams(headerParams);

                ViewGroup.MarginLayoutParams refreshParams =
                        (CoordinatorLayout.LayoutParams) bounceLayout.getLayoutParams();
                // A negative margin shifts the refresh layout up by headerHeight; the list's top
                // padding set below adds that height back.
                refreshParams.topMargin = -headerHeight;
                bounceLayout.setLayoutParams(refreshParams);

                // This callback runs at layout time, after initView has also called setupDataList,
                // so dataListFragment is assigned; if its list view is not created yet, no padding
                // is applied.
                ViewGroup listView = dataListFragment.getListView();
                if (listView != null) {
                    int navigationBarHeight = getResources().getDimensionPixelOffset(R.dimen
                            .space_navigation_bar_height);
                    // Top padding covers the header and the anchor offset: headerHeight 150 and
                    // anchorY 300, with dp2px(4.0F) returning 12, give 150 + 300 - 12 = 438; the
                    // bottom padding uses the navigation bar dimension.
                    listView.setPadding(
                            0, headerHeight + anchorY - ResourceUtils.dp2px(4.0F), 0, navigationBarHeight);
                }
            }
        });
    }

    private void setupDataList() {
        dataListFragment = new DataListFragment();
        // Committed allowing state loss so the transaction is not refused after state save;
        // replace leaves one list fragment in the container.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.data_list_container, dataListFragment, "DataListFragment")
                .commitAllowingStateLoss();
        // When the child fragment reports its RecyclerView, it becomes the bounce layout's scroll
        // target together with listScrollHelper.
        dataListFragment.setListCallback(
                new l_2<RecyclerView, kotlin.Unit>() {
                    @Override
                    public kotlin.Unit invoke(RecyclerView recyclerView) {
                        bounceLayout.setScrollTarget(listScrollHelper, recyclerView);
                        return null;
                    }
                });
    }

    private void showSortDialog() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // The tag lookup stops a second sheet from being stacked while one is still attached;
        // repeated taps only log.
        Fragment dialogFragment = fragmentManager.findFragmentByTag("TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT");
        if (dialogFragment != null) {
            Logger.info(TAG, "showPeldaVanGuideDialog cache fragment");
            return;
        }
        COUIBottomSheetDialogFragment bottomSheetDialogFragment = new COUIBottomSheetDialogFragment();
        var sortPanel = new CloudDataEditOrderPanelFragment();
        bottomSheetDialogFragment.setMainPanelFragment(sortPanel);
        bottomSheetDialogFragment.setShowInMaxHeight(false);
        bottomSheetDialogFragment.setDraggable(true);
        // Added to the activity's fragment manager under the same string used as the result key,
        // which is also how handleAccountState finds it.
        fragmentManager.beginTransaction().add(bottomSheetDialogFragment, "TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT").commitAllowingStateLoss();
    }

    private void onSortResult(String requestKey, Bundle result) {
        // A null bundle or a missing key counts as false; this is the only loadData call in this
        // class whose second argument can be true.
        boolean clickComplete = result != null && result.getBoolean("click_complete");
       mainViewModel.loadData(false, clickComplete);
    }

    private void trackPage(DalraNiaUIState state) {
        // Skips tracking while not resumed or while Loading, so Loading followed by Loaded reports
        // once, on Loaded, with mode "1"; any other state, null included, reports mode "0".
        if (!isResumed()) {
            Logger.debug(TAG, "pageTrack: fragment is not visible");
            return;
        }
        if (state instanceof DalraNiaUIState.Loading) {
            Logger.debug(TAG, "pageTrack: state is Loading");
            return;
        }
        if (hasTrackedPage) {
            Logger.debug(TAG, "has tracked page");
            return;
        }
        Logger.debug(TAG, "pageTrack");
        hasTrackedPage = true;
        String deletedMode = "0";
        if (state instanceof DalraNiaUIState.Loaded) {
            deletedMode = "1";
        }
        StatisticsManager.getInstance().report(SpaceTrackEvents.pageExposure(deletedMode));
    }

    private void updateUiState(DalraNiaUIState state) {
        Logger.debug(TAG, "updateUIState: " + state);
        // Each state picks one panel: NoNetwork shows the settings prompt, NotLoggedIn the
        // restricted panel, Hidden the retry panel. An unmatched state changes no panel but is
        // still tracked and still ends the refresh.
        if (state instanceof DalraNiaUIState.Loading) {
            showLoadingState();
        } else if (state instanceof DalraNiaUIState.Loaded) {
            showContentState((DalraNiaUIState.Loaded) state);
        } else if (state instanceof DalraNiaUIState.Empty) {
            showEmptyState();
        } else if (state instanceof DalraNiaUIState.Hidden) {
            showErrorState();
        } else if (state instanceof DalraNiaUIState.EmptyGuide){
            showGuideState();
        } else if (state instanceof DalraNiaUIState.NoNetwork){
            showNoPermissionState();
        } else if (state instanceof DalraNiaUIState.NetworkError){
            showNetworkErrorState();
        } else if (state instanceof DalraNiaUIState.NotLoggedIn){
            showRestrictedState();
        } else if (state instanceof DalraNiaUIState.ServiceError){
            showFailedState();
        }

        trackPage(state);
        // Runs after every state, so any published state ends a running pull-to-refresh.
        bounceLayout.finishRefresh();
    }

    private void showContentState(DalraNiaUIState.Loaded loaded) {
        // Shows the list and the sort action; the Loaded payload itself is not read here.
        setPanelVisibility(true, false, false, true);
    }

    private void showEmptyState() {
        setPanelVisibility(false, true, false, false);
        EmptyViewUtils.applyDefaultStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.space_empty_title));
        emptyStateView.setActionText("");
        emptyStateView.playAnimation();
    }

    private void showErrorState() {
        // Apart from Loaded, this is the only panel that keeps the sort action visible.
        setPanelVisibility(false, true, false, true);
        EmptyViewUtils.applyDefaultStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.list_unknow_error));
        emptyStateView.setActionText(getString(R.string.list_retry));
        emptyStateView.setOnButtonClickListener(this::onRetryClick);
        emptyStateView.playAnimation();
    }

    private void showGuideState() {
        setPanelVisibility(false, false, true, false);
        guideStateView.setImageResource(R.drawable.guide_image);
        guideStateView.setTitleText(getString(R.string.guide_title));
        guideStateView.setSubtitleText(getString(R.string.guide_subtitle));
        guideStateView.setActionText(getString(R.string.guide_action));
        guideStateView.setOnButtonClickListener(this::onGuideActionClick);
    }


    private void onGuideActionClick(View view) {
        // Asks the OppoUIProvider service for permissions; onPermissionsResult reloads whatever
        // the result map contains.
        ServiceLocator.getInstance()
                .getService(OppoUIProvider.class)
                .requestPermissions(requireActivity(), this::onPermissionsResult);
    }

    private void onPermissionsResult(Map result) {
       mainViewModel.loadData(false, false);
    }

    private void showNoPermissionState() {
        setPanelVisibility(false, true, false, false);
        EmptyViewUtils.applyNetworkStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.space_no_permission_title));
        emptyStateView.setActionText(getString(R.string.space_to_settings));
        emptyStateView.setOnButtonClickListener(this::onOpenSettingsClick);
        emptyStateView.playAnimation();
    }

    private void showNetworkErrorState() {
        setPanelVisibility(false, true, false, false);
        EmptyViewUtils.applyNetworkStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.space_network_error_title));
        emptyStateView.setActionText(getString(R.string.space_loading_retry));
        emptyStateView.setOnButtonClickListener(this::onRetryClick);
        emptyStateView.playAnimation();
    }

    private void showRestrictedState() {
        setPanelVisibility(false, true, false, false);
        EmptyViewUtils.applyRestrictedStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.space_service_disabled_title));
        emptyStateView.setActionText("");
        emptyStateView.playAnimation();
    }

    private void showFailedState() {
        setPanelVisibility(false, true, false, false);
        EmptyViewUtils.applyErrorStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.space_fetch_failed_title));
        emptyStateView.setActionText(getString(R.string.space_loading_retry));
        emptyStateView.setOnButtonClickListener(this::onRefreshClick);
        emptyStateView.playAnimation();
    }

    /**
     * Only opens settings; no reload happens here, so the page reloads through onResume when the
     * user comes back.
     */
    private void onOpenSettingsClick(View view) {
        CloudDiskLauncher.openSettings(requireContext());
    }

    private void onRetryClick(View view) {
        mainViewModel.loadData(false, false);
    }

    private void showLoadingState() {
        // Loading hides the list, empty and guide panels and shows only the progress indicator;
        // the sort action keeps its previous visibility.
        bounceLayout.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        guideStateView.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Sets all panels in one place and always hides the progress indicator, so only
     * showLoadingState can show it. The header follows the list flag, and the toolbar menu must
     * contain action_sort because sortMenuItem is dereferenced here.
     */
    private void setPanelVisibility(boolean listVisible, boolean emptyVisible, boolean guideVisible, boolean menuVisible) {
        sortMenuItem.setVisible(menuVisible);
        bounceLayout.setVisibility(listVisible ? View.VISIBLE : View.GONE);
        headerLayout.setVisibility(listVisible ? View.VISIBLE : View.GONE);
        emptyStateView.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        guideStateView.setVisibility(guideVisible ? View.VISIBLE : View.GONE);
        progressIndicator.setVisibility(View.GONE);
    }

    /**
     * Opens the sort sheet through the same path as the toolbar action.
     */
    private void onEmptyActionClick(View view) {
        showSortDialog();
    }

    private void onRefreshClick(View view) {
        mainViewModel.loadData(false, false);
    }

    private void handleSideEffect(DalraNiaSideEffect effect) {
        // Any side effect ends a running refresh; only NavigateToModule has a visible result, a
        // toast with its message.
        bounceLayout.finishRefresh();
        if (effect instanceof DalraNiaSideEffect.NavigateToModule) {
            ToastUtils.show(
                    requireContext(),
                    ((DalraNiaSideEffect.NavigateToModule) effect).getMessage());
        }
    }

    private void handleNetworkChange(Boolean connected) {
        com.heytap.cloud.backuprestore.log.BackupRestoreLog.d(TAG, "handleNetworkConnect:  " + connected);
        // Reloads only when the connection comes back while the page shows NoNetwork; in any other
        // state a connectivity change is ignored.
        if (connected && mainViewModel.getUiState().getValue() instanceof DalraNiaUIState.NoNetwork) {
            com.heytap.cloud.backuprestore.log.BackupRestoreLog.d(TAG, "handleNetworkConnect loadData");
            mainViewModel.loadData(false, false);
        }
    }
}
