/*
 * Shows the items of one atlas as a grouped grid with paging, a selection mode, and an entry point
 * to a full-screen browser. The activity-scoped image list view model supplies groups, the
 * selected state, and error codes; the download view model supplies thumbnail paths, network type,
 * transfer errors, and tracks the selected items. The inherited loading flag is set by initData,
 * startRefresh, and onLoadMore and cleared by showItems and onLoadError, so only one load runs at
 * a time. Span count is chosen from the device type, the screen size, and the multi-window state,
 * and it is recomputed whenever these change.
 */
package com.heytap.cloud.atlas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.cloud.framework.io.api.TransferBizErrorType;
import com.heytap.cloud.atlas.ui.activity.AtlasInfoImageListActivity;
import com.heytap.cloud.atlas.ui.adapter.AtlasImageListAdapter;
import com.heytap.cloud.atlas.viewmodel.AtlasDownloadViewModel;
import com.heytap.cloud.atlas.viewmodel.AtlasImageListViewModel;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.ui.utils.ToastUtils;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;

import router.ServiceLocator;

import atlasmodel.ImageGroup;
import atlasdata.AtlasBrowseData;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;


public class AtlasInfoImageListFragment extends BaseAtlasFragment implements
        AtlasImageListAdapter.SelectionListener, AtlasImageListAdapter.OnLoadMoreListener {
    private static final String TAG = AtlasInfoImageListFragment.class.getSimpleName();
    private AtlasImageListAdapter adapter;
    private AtlasDownloadViewModel downloadViewModel;
    private AtlasImageListViewModel imageListViewModel;
    /**
     * Time of the last refresh attempt, used to ignore refreshes within two seconds of each other.
     */
    private long lastRefreshTime;

    /**
     * This observer is a field so the exact instance registered with observeForever can be removed
     * in onDestroyView. Each pair maps an item id to its new thumbnail path.
     */
    private final Observer<Pair<String, String>> itemUpdateObserver = new Observer<Pair<String, String>>() {
        @Override
        public void onChanged(Pair<String, String> pair) {
            adapter.updateThumbPath(pair.first, pair.second);
        }
    };
    // 图片列表布局样式
    GridLayoutManager gridLayoutManager;

    /**
     * gridLayoutManager and recyclerView are assigned in initView, and every span-count update
     * dereferences them.
     */
    COUIRecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AtlasImageListAdapter();
        adapter.setSelectionListener(this);
        adapter.setLoadMoreListener(this);
    }

    @Override
    protected void initViewModels() {
        // Both view models are taken from the activity, so the host and this fragment share the
        // same selection and loading state.
        imageListViewModel = new ViewModelProvider(requireActivity()).get(AtlasImageListViewModel.class);
        downloadViewModel = new ViewModelProvider(requireActivity()).get(AtlasDownloadViewModel.class);
        imageListViewModel.getPhotoGroupsLiveData().observe(getViewLifecycleOwner(), list -> showItems(list));
        imageListViewModel.getSelectedStateLiveData().observe(getViewLifecycleOwner(), isSelected -> setEditMode(isSelected));
        imageListViewModel.getErrorCodeLiveData().observe(getViewLifecycleOwner(), errorCode -> onLoadError(errorCode));
        // observeForever is not bound to the view lifecycle, so this registration stays active
        // until onDestroyView removes it.
        downloadViewModel.getThumbResult().observeForever(itemUpdateObserver);
        downloadViewModel.getNetworkType().observe(getViewLifecycleOwner(), networkType -> setLoadingState(networkType));
        downloadViewModel.getErrorCode().observe(getViewLifecycleOwner(), errorCode -> onFileNotFound(errorCode));
    }

    @Override
    protected void updateSpanCount(boolean isTablet) {
        super.updateSpanCount(isTablet);
        // Tablets with an attached activity take the window-based count, tablets without an
        // activity get 6, and other devices get 4.
        if (isTablet) {
            Activity activity = getActivity();
            if (activity != null) {
                boolean inMultiWindow = activity.isInMultiWindowMode();
                updateSpanCountForWindow(inMultiWindow);
            } else {
                gridLayoutManager.setSpanCount(6);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
        } else {
            gridLayoutManager.setSpanCount(4);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        getPlaceholderView().showLoading();
        // initData marks a load as running, so startRefresh and onLoadMore do nothing until the
        // first result or error clears the flag.
        loading = true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = getRecyclerView();
        int margin = StatusBarUtils.dp2px(0.5f);
        // Negative horizontal padding of half a dp widens the grid slightly past its container on
        // each side.
        recyclerView.setPadding(-margin, 0, -margin, 0);
        recyclerView.setAdapter(adapter);
        gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only view type 1 takes a single span, every other row fills the full width
                return adapter.getItemViewType(position) != 1 ?
                        gridLayoutManager.getSpanCount() : 1;
            }
        });
        // Prefetching eight items lets the nested grid lay out its first cells ahead of scrolling.
        gridLayoutManager.setInitialPrefetchItemCount(8);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets re-read the span count here; on other devices the count changes only
        // through updateSpanCount or a multi-window change.
        if (DeviceUtils.isTabletDevice()) {
            gridLayoutManager.setSpanCount(getResources().getInteger(2131361902));
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Example: a large non-tablet screen in full window gives 6; the same screen in multi-window
     * gives 4, as does any screen that is not large.
     */
    private int getSpanCount() {
        if (DeviceUtils.isTabletDevice()) {
            return getResources().getInteger(2131361902);
        }
        Activity activity = getActivity();

        if (StatusBarUtils.isLargeScreen(activity)) {
            if (activity.isInMultiWindowMode()) {
                return 4;
            }
            return 6;
        }
        return 4;
    }

    private void setEditMode(boolean isEdit) {
        // Edit mode disables pull-to-refresh and clears hasMore so paging stops; leaving edit mode
        // turns both back on.
        getSwipeRefreshLayout().setEnableRefresh(!isEdit);
        imageListViewModel.setHasMore(!isEdit);
        adapter.setSelectMode(isEdit);
    }

    private void setLoadingState(int networkType) {
        // The footer is shown only when the reported network type counts as available.
        adapter.setFooterVisible(NetworkUtils.isAvailableType(networkType));
    }

    private void onFileNotFound(int errorCode) {
        // A file-not-found transfer error reloads the list, still subject to the two-second
        // throttle in startRefresh.
        if (errorCode == TransferBizErrorType.FILE_NOT_FIND.getType()) {
            startRefresh();
        }
    }

    private void onLoadError(int errorCode) {
        // loading is cleared before the early returns, so later refreshes can run whichever branch
        // is taken.
        loading = false;
        // For these two codes and for 360401, the fragment shows a toast and removes the atlas
        // from AtlasManager without touching the placeholder; only the 360401 toast includes the
        // atlas name.
        if (errorCode == 360104 ||
                errorCode == 360103) {
            ToastUtils.showShort(getContext(), 2131822963);
            AtlasManager.getInstance().removeAtlas(imageListViewModel.getAtlasRes().getAtlasId());
            return;
        }
        if (errorCode == 360401) {
            ToastUtils.showText(getContext(), getString(2131823020, imageListViewModel.getAtlasRes().getAtlasName()));
            AtlasManager.getInstance().removeAtlas(imageListViewModel.getAtlasRes().getAtlasId());
            return;
        }
        // For other errors, pull-to-refresh is enabled only when the list is empty; with items
        // shown, a toast appears and the existing items stay.
        boolean isEmpty = adapter.getItemCount() == 0;
        getSwipeRefreshLayout().setEnableRefresh(isEmpty);
        adapter.setLoadMoreEnabled(imageListViewModel.isHasMore());
        adapter.setFooterVisible(NetworkUtils.isNetworkAvailable(getContext()));
        if (!isEmpty) {
            ToastUtils.showShort(getContext(), 2131822988);
            getPlaceholderView().hide();
            return;
        }
        View.OnClickListener listener = v -> onRetryClick(v);
        if (errorCode == -99999) {
            getPlaceholderView().showNetworkError(listener);
        } else {
            getPlaceholderView().showErrorWithRetry(listener);
        }
        // An error on an empty list also switches the view model's enable state off, as the empty
        // view does.
        imageListViewModel.setEnableState(false);
    }

    private void onRetryClick(View v) {
        getPlaceholderView().showLoading();
        startRefresh();
    }

    private void showItems(List<ImageGroup> list) {
        // The list must not be null, because its size is logged before anything else.
        Logger.debug(TAG, "updateUI:" + list.size());

        getSwipeRefreshLayout().finishRefresh();
        loading = false;
        adapter.setLoadMoreEnabled(imageListViewModel.isHasMore());
        adapter.setFooterVisible(NetworkUtils.isNetworkAvailable(getContext()));
        // When isLoadingFromUri is false, the groups are a further page and are appended;
        // otherwise they replace the whole list, and an empty list shows the empty view.
        if (!imageListViewModel.isLoadingFromUri()) {
            adapter.appendItems(list);
        } else {
            if (list.isEmpty()) {
                showEmptyView();
            } else {
                getPlaceholderView().hide();
                adapter.setItems(list);
                imageListViewModel.setEnableState(true);
            }
        }
    }

    private void showEmptyView() {
        // The empty state's action hands the tap to selectFile, which opens the host's upload
        // picker.
        getPlaceholderView().showEmptyState(2131755009, 2131755008,
                getString(2131823051), getString(2131822959), getString(2131822958),
                view -> selectFile(view));
        imageListViewModel.setEnableState(false);
    }

    private void selectFile(View view) {
        FragmentActivity activity = getActivity();
        // The picker opens only when the host is AtlasInfoImageListActivity; under any other host
        // the tap does nothing.
        if (activity instanceof AtlasInfoImageListActivity) {
            ((AtlasInfoImageListActivity) activity).selectUploadFile(view);
        }
    }

    @Override
    public void onItemResult(@NonNull String globalId, @NonNull QueryItemRes.Item item) {
        // A single item is wrapped in a list so that both callbacks share one removal path.
        List<QueryItemRes.Item> items = new ArrayList<>();
        items.add(item);
        onItemsLoaded(globalId, items);
    }

    @Override
    public void onItemsLoaded(@NonNull String globalId, @NonNull List<QueryItemRes.Item> items) {
        if (items.isEmpty()) {
            return;
        }
        // Matching items are removed from the grid, and the empty view appears once nothing
        // remains.
        adapter.removeItems(items);
        if (adapter.getItems().isEmpty()) {
            showEmptyView();
        }

    }

    @Override
    public void onItemSelectChanged(QueryItemRes.Item item) {
        downloadViewModel.selectItem(item);
    }

    @Override
    public void onGroupSelectChanged(boolean selected, List<QueryItemRes.Item> items) {
        // The selected flag is not used; the whole group's items are forwarded to the download
        // view model.
        downloadViewModel.selectItems(items);
    }

    private void updateSpanCountForWindow(boolean inMultiWindow) {
        // Example: on a non-tablet large screen, leaving multi-window gives 6 and entering it
        // gives 4; a tablet always uses the resource value.
        int spanCount = 4;
        if (DeviceUtils.isTabletDevice()) {
            spanCount = getResources().getInteger(2131361902);
        } else {
            if (inMultiWindow) {
                spanCount = 4;
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null && StatusBarUtils.isLargeScreen(activity)) {
                    spanCount = 6;
                }
            }
        }
        gridLayoutManager.setSpanCount(spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onItemLongClick(QueryItemRes.Item item) {
        // Setting the selected state triggers the setEditMode observer, and the long-pressed item
        // becomes the first selection.
        imageListViewModel.setSelectedState(true);
        downloadViewModel.selectItem(item);
    }

    @Override
    public void startRefresh() {
        Logger.debug(TAG, "startRefresh");
        long now = System.currentTimeMillis();
        // Example: an attempt at 10000 ms after one at 8500 ms gives 1500, which is at most 2000,
        // so it only ends the pull animation. The timestamp advances even when the network or
        // loading check below fails.
        if (now - lastRefreshTime <= 2000) {
            getSwipeRefreshLayout().finishRefresh();
            return;
        }
        lastRefreshTime = now;
        if (checkNetworkAvailable(!adapter.getItems().isEmpty()) && !loading) {
            loading = true;
            // restartImport reloads from the start, and its result returns through the groups
            // observer into showItems.
            imageListViewModel.restartImport();
        } else {
            getSwipeRefreshLayout().finishRefresh();
        }
    }

    /**
     * 自动加载更多
     */
    @Override
    public void onLoadMore() {
        // Paging is blocked while selecting, while another load runs, or when the network check
        // fails.
        if (imageListViewModel.isSelectedState() || loading || !checkNetworkAvailable(true)) {
            return;
        }
        Logger.debug(TAG, "onLoadMore");
        loading = true;
        imageListViewModel.loadNextPage();
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindow) {
        super.onMultiWindowModeChanged(inMultiWindow);
        updateSpanCountForWindow(inMultiWindow);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This removal pairs with the observeForever registration; without it the observer would
        // keep receiving thumbnail updates after the view is gone.
        downloadViewModel.getThumbResult().removeObserver(itemUpdateObserver);
    }

    public void handleResult(Intent data) {
        Bundle extras = data.getExtras();
        // The result data arrives as a binder under "key_result_data" and is cast back to
        // AtlasBrowseData.
        IBinder binder = extras.getBinder("key_result_data");
        if (binder != null) {
            AtlasBrowseData result = (AtlasBrowseData) binder;
            List<QueryItemRes.Item> items = result.getCheckedItems();
            if (items != null && !items.isEmpty()) {
                // Items checked in the browser are saved asynchronously and unchecked in the grid.
                imageListViewModel.saveItemsAsync(items);
                adapter.uncheckItems(items);
            }
        }
    }

    @Override
    public void onItemClick(QueryItemRes.Item item) {
        // The view model resolves the clicked item against the current adapter items into
        // AtlasBrowseData, which opens the browser.
        imageListViewModel.getItemPosition(adapter.getItems(), item).observe(getViewLifecycleOwner(), data -> openImageBrowser(data));
    }

    private void openImageBrowser(AtlasBrowseData result) {
        Bundle bundle = new Bundle();
        // The browse data travels as a binder under "key_data", and the activity is started for a
        // result with request code 11.
        bundle.putBinder("key_data", result);
        ServiceLocator.getInstance()
                .build("/atlas/AtlasImageBrowserActivity")
                .with(bundle)
                .navigation(requireActivity(), 11);
    }
}
