/*
 * Hosts the cloud data main screen: a toolbar, a pull-to-refresh BounceLayout holding a child
 * DataListFragment, and alternative empty-state, guide and progress views. onViewCreated finds the
 * views, then wires ViewModels whose UI state drives updateUIState. updateUIState switches between
 * these areas and reports a page view once. Loads come from many paths, all through
 * mainViewModel.loadData: resume, a reconnect while in NoNetwork, pull-to-refresh, state buttons,
 * switch-guide results and the sort panel's result. The sort panel is a bottom-sheet dialog looked
 * up by a shared tag, and a logout dismisses it.
 */
package com.heytap.cloud.clouddata.fragment;

import track.CloudTrackManagerV3;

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

import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.progressbar.COUICompProgressIndicator;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.R;
import com.heytap.cloud.account.CloudAccountViewModel;
import account.model.CloudAccountEntity;
import analytics.CloudModuleEvents;
import utils.CloudLog;
import com.heytap.cloud.clouddata.domain.DalraNiaSideEffect;
import com.heytap.cloud.clouddata.domain.DalraNiaUIState;
import com.heytap.cloud.clouddata.viewmodel.DalraNiaMainViewModel;
import com.heytap.cloud.clouddata.viewmodel.NetViewModel;
import com.heytap.cloud.clouddata.widget.CloudGuideStateView;
import cloud.fendarel.CloudRouter;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import route.helper.RouteHelper;
import com.heytap.cloud.router.service.SwitchGuideProvider;
import com.heytap.cloud.ui.utils.LoadingViewHelper;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.utils.ViewSpacingHelper;
import com.heytap.cloud.ui.view.refresh.BounceLayout;
import com.heytap.cloud.ui.view.refresh.DefaultHeader;
import com.heytap.cloud.ui.view.refresh.DragListener;
import com.heytap.cloud.ui.view.refresh.RefreshListener;
import com.heytap.cloud.ui.view.refresh.ViewScrollChecker;

import java.util.Map;

/**
 * 描述: 云空间主页Fragment.
 */
public class DalraNiaMainFragment extends Fragment {

    private static final String TAG = " DalraNiaMainFragment";
    private BounceLayout bounceLayout;
    private FrameLayout headerContainer;
    private NetViewModel netViewModel;
    private DalraNiaMainViewModel mainViewModel;
    private COUIEmptyStateView emptyStateView;
    private COUICompProgressIndicator progressIndicator;
    private CloudAccountViewModel accountViewModel;
    /**
     * Stays hidden until a state passes editVisible true to setContentVisibility, which only
     * Success and Refreshing do.
     */
    private MenuItem editMenuItem = null;
    private AppBarLayout appBarLayout;
    private ViewSpacingHelper appBarHelper;
    private View anchorView;
    private CloudGuideStateView guideStateView;
    /**
     * Created in initBounceLayout and bound to the list once the child fragment hands over its
     * RecyclerView, so it must exist before initDataList runs.
     */
    private ViewScrollChecker pullRefreshHelper;
    /**
     * Null until initDataList runs, which is after initBounceLayout, so the drag listener has to
     * handle null.
     */
    private DataListFragment dataListFragment;
    /**
     * Limits the page-view event to once per fragment instance; nothing here resets it.
     */
    private boolean hasTrackedPage = false;

    public DalraNiaMainFragment() {
        // The base Fragment inflates this layout; the views are looked up in onViewCreated.
        super(R.layout.fragment_cloud_main);
    }

    /**
     * Only a reconnect while the state is NoNetwork triggers a reload; a disconnect, or a
     * reconnect in any other state, is ignored.
     */
    private void onNetworkConnectChanged(Boolean connect) {
        CloudLog.warn(TAG, "handleNetworkConnect:  " + connect);
        if (connect) {
            if (mainViewModel.getUiState().getValue() instanceof DalraNiaUIState.NoNetwork) {
                CloudLog.warn(TAG, "handleNetworkConnect loadData");
                mainViewModel.loadData(false, false);
            }
        }
    }

    /**
     * Any side effect ends the pull-to-refresh animation; only ShowTip shows text.
     */
    private void handleSideEffect(DalraNiaSideEffect effect) {
        bounceLayout.finishRefresh();
        if (effect instanceof DalraNiaSideEffect.ShowTip) {
            ToastUtils.showToast(requireContext(),
                    ((DalraNiaSideEffect.ShowTip) effect).getMessage());
        }
    }

    /**
     * Needs bounceLayout, headerContainer, anchorView and appBarLayout already found, as initView
     * does before calling it.
     */
    private void initBounceLayout() {
        pullRefreshHelper = new ViewScrollChecker();
        bounceLayout.setHeaderView(new DefaultHeader(requireContext(), null, 0), headerContainer);
        // Decides whether a pull may start a refresh drag. It is allowed before the list fragment
        // exists and refused when the fragment has no list view. Otherwise it is allowed only when
        // the list cannot scroll further up (direction -1), i.e. when it is at its top.
        bounceLayout.setEventForwardingHelper(new DragListener() {
            @Override
            public boolean onScrollEvent(float velocityX, float velocityY, float distanceX, float distanceY) {
                if (dataListFragment == null) {
                    return true; // 如果 fragment 未初始化，允许下拉
                }

                ViewGroup listView = dataListFragment.getListView();
                if (listView == null) {
                    return false;
                }

                return !listView.canScrollVertically(-1);
            }
        });
        bounceLayout.setBounceCallBack(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is the only caller here that passes true as the first loadData
                // argument.
                mainViewModel.loadData(true, false);
            }
        });
        // The geometry needs laid-out sizes, so it is computed on the first global layout; the
        // listener removes itself so that it runs once.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                anchorView.getLocationInWindow(location);
                // The anchor's y position in the window marks where content starts below the app
                // bar.
                int marginTop = location[1];
                int appbarHeight = appBarLayout.getHeight();
                int maxDragDistance = getResources().getDimensionPixelOffset(R.dimen.cloud_pull_down_max_drag_distance);
                bounceLayout.setMDragDistanceThreshold(appbarHeight);
                bounceLayout.setMMaxDragDistance(maxDragDistance);
                CoordinatorLayout.LayoutParams header = (CoordinatorLayout.LayoutParams) headerContainer.getLayoutParams();
                // The refresh header sits half an app-bar height above the anchor. Example: anchor
                // at 300 px and app bar 200 px give a top margin of 200 px.
                header.topMargin = marginTop - appbarHeight / 2;
                headerContainer.setLayoutParams(header);
                CoordinatorLayout.LayoutParams bounceParams = (CoordinatorLayout.LayoutParams) bounceLayout.getLayoutParams();
                // The bounce layout is shifted up by the full drag distance; the list's top
                // padding below adds that distance back.
                bounceParams.topMargin = -maxDragDistance;
                bounceLayout.setLayoutParams(bounceParams);
                // dataListFragment is already set by now because initDataList runs right after
                // this method, but its list view can still be null.
                ViewGroup listView = dataListFragment.getListView();
                if (listView != null) {
                    int paddingLeftRight = getResources().getDimensionPixelOffset(R.dimen.cloud_main_list_padding_left_and_right);
                    // Top padding is the anchor y plus the drag distance, minus 4 dp. Example: 300
                    // + 150 − 12 (4 dp at 3x) = 438 px. The bottom padding reuses the side-padding
                    // dimension.
                    listView.setPadding(0, marginTop + maxDragDistance - ResourceUtils.dp2px(4.0F), 0, paddingLeftRight);
                }
            }
        });
    }

    private void initDataList() {
        // The list view arrives later through the callback, which binds the refresh scroll checker
        // to it.
        dataListFragment = new DataListFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.data_list_container, dataListFragment, "DataListFragment")
                .commitAllowingStateLoss();
        dataListFragment.setListCallback(recyclerView -> {
            bounceLayout.bindScrollChecker(pullRefreshHelper, recyclerView);
            return null;
        });
    }

    private void initViewModels() {
        // The main ViewModel is scoped to the activity, so its state outlives this fragment's
        // view. The network and account ViewModels are scoped to this fragment.
        mainViewModel = new ViewModelProvider(requireActivity()).get(DalraNiaMainViewModel.class);
        netViewModel = new ViewModelProvider(this).get(NetViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        mainViewModel.getUiState().observe(getViewLifecycleOwner(), this::updateUIState);
        mainViewModel.getSideEffect().observe(getViewLifecycleOwner(), this::handleSideEffect);
        netViewModel.getOnline().observe(getViewLifecycleOwner(), this::onNetworkConnectChanged);
        accountViewModel.getAccountInfo().observe(getViewLifecycleOwner(), this::onSortDialogState);
        // First load; onResume, which follows view creation, requests another one.
        mainViewModel.loadData(false, false);
        netViewModel.startNetworkMonitoring(requireContext());
    }

    private boolean onToolbarMenuClick(MenuItem item) {
        showSortPanel();
        CloudTrackManagerV3.getInstance().upload2(CloudModuleEvents.editModulesEnterEvent());
        return true;
    }

    /**
     * Acts only on a logged-out account: it reloads the main state and dismisses an open sort
     * panel. A logged-in update does nothing.
     */
    private void onSortDialogState(CloudAccountEntity accountEntity) {
        if (!accountEntity.isLogin()) {
            mainViewModel.reload();
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT");
            if (fragment instanceof COUIBottomSheetDialogFragment) {
                ((COUIBottomSheetDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * The panel's click_complete flag becomes loadData's second argument; a missing bundle or key
     * counts as false.
     */
    private void onSortFragmentResult(String key, Bundle result) {
        boolean openOrModify = false;
        if (result != null) {
            openOrModify = result.getBoolean("click_complete", false);
        }

        mainViewModel.loadData(false, openOrModify);
    }

    /**
     * Any switch-guide result, whatever it contains, triggers a plain reload.
     */
    private void onSwitchGuideResult(Map result) {
        mainViewModel.loadData(false, false);
    }

    /**
     * Passes the activity and onSwitchGuideResult to the switch-guide service's observeGuide.
     */
    private void onSwitchGuideClick(View view) {
        //接收实时刷新的监听
        CloudRouter.getInstance().getService(SwitchGuideProvider.class).observeGuide(requireActivity(), this::onSwitchGuideResult);
    }

    private void onEmptyActionClick(View view) {
        showSortPanel();
    }

    private void onRetryClick(View view) {
        mainViewModel.loadData(false, false);
    }

    private void onActionClick(View view) {
        // Button of the no-data state; opens the Wi-Fi settings through RouteHelper.
        RouteHelper.jumpToWifiSetting(requireContext());
    }

    private void onRefreshClick(View view) {
        mainViewModel.loadData(false, false);
    }


    private void initView(View view) {
        appBarLayout = view.findViewById(R.id.app_bar);
        // Pads the app bar by the status-bar height so its content starts below the status bar.
        int statusBarHeight = DensityUtils.getStatusBarHeight(requireContext());
        appBarLayout.setPadding(0, statusBarHeight, 0, 0);

        COUIToolbar toolbar = view.findViewById(R.id.top_toolbar);
        toolbar.setTitle(R.string.cloud_data_title);
        toolbar.inflateMenu(R.menu.menu_cloud_data_list);
        editMenuItem = toolbar.getMenu().findItem(R.id.action_more);
        if (editMenuItem != null) {
            editMenuItem.setVisible(false);
        }
        toolbar.setOnMenuItemClickListener(this::onToolbarMenuClick);
        anchorView = view.findViewById(R.id.anchor_view);
        appBarHelper = new ViewSpacingHelper(requireContext());
        appBarHelper.attach(appBarLayout, anchorView);
        bounceLayout = view.findViewById(R.id.bounce_layout);
        headerContainer = view.findViewById(R.id.header_container);
        // Order matters: initBounceLayout creates pullRefreshHelper, which initDataList's callback
        // binds, and both need the views found above.
        initBounceLayout();
        initDataList();
        emptyStateView = view.findViewById(R.id.empty_state_view);
        guideStateView = view.findViewById(R.id.switch_guide_view);
        progressIndicator = view.findViewById(R.id.cut_progress_indicator);
        progressIndicator.setLoadingTips(R.string.loadingString);
    }

    /**
     * Sends the page-view event at most once, only while resumed and never for Loading. isNetOn is
     * "1" only for Success; every other state reports "0".
     */
    private void trackPageView(DalraNiaUIState state) {
        if (!isResumed()) {
            CloudLog.debug(TAG, "pageTrack: fragment is not visible");
            return;
        }
        if (state instanceof DalraNiaUIState.Loading) {
            CloudLog.debug(TAG, "pageTrack: state is Loading");
            return;
        }
        if (hasTrackedPage) {
            CloudLog.debug(TAG, "has tracked page");
            return;
        }
        CloudLog.debug(TAG, "pageTrack");
        hasTrackedPage = true;
        String isNetOn = state instanceof DalraNiaUIState.Success ? "1" : "0";
        CloudTrackManagerV3.getInstance().upload2(CloudModuleEvents.pageViewEvent(isNetOn));
    }

    /**
     * An existing fragment under the tag means a panel is already there, so nothing new is added.
     */
    private void showSortPanel() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT");
        if (fragment != null) {
            CloudLog.info(TAG, "showPeldaVanGuideDialog cache fragment");
            return;
        }
        COUIBottomSheetDialogFragment dialogFragment = new COUIBottomSheetDialogFragment();
        dialogFragment.setMainPanelFragment(new CloudDataEditOrderPanelFragment());
        dialogFragment.setShowInMaxHeight(false);
        dialogFragment.setDraggable(true);
        fragmentManager.beginTransaction().add(dialogFragment, "TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT")
                .commitAllowingStateLoss();
    }

    /**
     * Idle state: default-style empty view with an empty action text; no click listener is set
     * here.
     */
    private void showEmptyState() {
        setContentVisibility(false, true, false, false);
        LoadingViewHelper.applyDefaultStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.cloud_data_empty_desc));
        emptyStateView.setActionText("");
        emptyStateView.playAnimation();
    }

    private void showGuideState() {
        setContentVisibility(false, false, true, false);
        guideStateView.setImageResource(R.drawable.cloud_open_guide_img);
        guideStateView.setTitleText(getString(R.string.cloud_cta_1));
        guideStateView.setSubtitleText(getString(R.string.cloud_cta_2));
        guideStateView.setActionText(getString(R.string.cloud_go_open));
        guideStateView.setOnButtonClickListener(this::onSwitchGuideClick);
    }

    /**
     * Refreshing state: the empty view's button opens the sort panel, and the edit menu stays
     * visible.
     */
    private void showEmptyRetryState() {
        setContentVisibility(false, true, false, true);
        LoadingViewHelper.applyDefaultStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.cloud_empty_subtitle));
        emptyStateView.setActionText(getString(R.string.cloud_empty_set));
        emptyStateView.setOnButtonClickListener(this::onEmptyActionClick);
        emptyStateView.playAnimation();
    }

    /**
     * Unlike setContentVisibility, this leaves headerContainer and the edit menu as they were.
     */
    private void showLoading() {
        bounceLayout.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        guideStateView.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.VISIBLE);
    }

    private void showErrorState() {
        setContentVisibility(false, true, false, false);
        LoadingViewHelper.applyErrorStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.netErrorStr));
        emptyStateView.setActionText(getString(R.string.networkError));
        emptyStateView.setOnButtonClickListener(this::onRetryClick);
        emptyStateView.playAnimation();
    }

    /**
     * Empty state: error style, with a button that opens the Wi-Fi settings.
     */
    private void showNoDataState() {
        setContentVisibility(false, true, false, false);
        LoadingViewHelper.applyErrorStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.cloud_no_data_empty_desc));
        emptyStateView.setActionText(getString(R.string.checkNet));
        emptyStateView.setOnButtonClickListener(this::onActionClick);
        emptyStateView.playAnimation();
    }

    /**
     * NoNetwork state: no button action is set; the reload comes from onNetworkConnectChanged once
     * the connection returns.
     */
    private void showEmptyPlaceholder() {
        setContentVisibility(false, true, false, false);
        LoadingViewHelper.applyNoNetworkStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.cloud_no_network));
        emptyStateView.setActionText("");
        emptyStateView.playAnimation();
    }

    /**
     * Unlogged state: the button reloads through onRefreshClick.
     */
    private void showRetryState() {
        setContentVisibility(false, true, false, false);
        LoadingViewHelper.applyUnloggedStyle(emptyStateView);
        emptyStateView.setTitleText(getString(R.string.cloud_no_login));
        emptyStateView.setActionText(getString(R.string.networkError));
        emptyStateView.setOnButtonClickListener(this::onRefreshClick);
        emptyStateView.playAnimation();
    }

    /**
     * Shows the list and enables editing; the state's content is not read here.
     */
    private void showContentState(DalraNiaUIState.Success state) {
        setContentVisibility(true, false, false, true);
    }

    /**
     * 更新UI状态
     *
     * @param state 当前UI状态
     */
    private void updateUIState(DalraNiaUIState state) {
        // Each listed state maps to one show method. A state not listed changes no views, yet
        // tracking and finishRefresh still run.
        CloudLog.debug(TAG, "updateUIState: " + state);
        if (state instanceof DalraNiaUIState.Loading) {
            showLoading();
        } else if (state instanceof DalraNiaUIState.Success) {
            showContentState((DalraNiaUIState.Success) state);
        } else if (state instanceof DalraNiaUIState.Idle) {
            showEmptyState();
        } else if (state instanceof DalraNiaUIState.Refreshing) {
            showEmptyRetryState();
        } else if (state instanceof DalraNiaUIState.Init) {
            showGuideState();
        } else if (state instanceof DalraNiaUIState.Empty) {
            showNoDataState();
        } else if (state instanceof DalraNiaUIState.Failure) {
            showErrorState();
        } else if (state instanceof DalraNiaUIState.Unlogged) {
            showRetryState();
        } else if (state instanceof DalraNiaUIState.NoNetwork) {
            showEmptyPlaceholder();
        }
        trackPageView(state);
        bounceLayout.finishRefresh();
    }

    /**
     * The flags are list, empty view, guide and edit menu. The list flag also drives the refresh
     * header, and the progress indicator is hidden in every case.
     */
    private void setContentVisibility(boolean listVisible, boolean emptyVisible,
                                      boolean guideVisible, boolean editVisible) {
        editMenuItem.setVisible(editVisible);
        bounceLayout.setVisibility(listVisible ? View.VISIBLE : View.GONE);
        headerContainer.setVisibility(listVisible ? View.VISIBLE : View.GONE);
        emptyStateView.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        guideStateView.setVisibility(guideVisible ? View.VISIBLE : View.GONE);
        progressIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one, which follows the initial load in
        // initViewModels.
        mainViewModel.loadData(false, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initViewModels();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // Listens on the activity's fragment manager, where showSortPanel adds the panel. The
        // listener is bound to the view lifecycle, so it stops with the view.
        fragmentManager.setFragmentResultListener("TAG_CLOUD_DATA_EDIT_SORT_FRAGMENT", getViewLifecycleOwner(), this::onSortFragmentResult);
    }
}
