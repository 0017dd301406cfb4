/*
 * Shows the atlas list in a grid and keeps its adapter in step with query results, errors, cover
 * updates and the add, update and remove callbacks. The inherited `loading` flag gates each
 * request: onRefresh, onLoadMore2 and onResume set it before calling listViewModel.refreshAtlas,
 * and onQueryResult or onStateChanged clear it when an answer arrives. The placeholder view
 * switches between loading, network error, retry, permission and empty-with-create states,
 * depending on the outcome and on whether the view model reports local-only data. The grid column
 * count is recomputed for large screens, fold state and multi-window mode.
 */
package com.heytap.cloud.atlas.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryAtlasRes;
import com.heytap.cloud.atlas.ui.activity.AtlasMainActivity;
import com.heytap.cloud.atlas.ui.adapter.AtlasListAdapter;
import com.heytap.cloud.atlas.ui.adapter.OnAtlasItemClickListener;
import com.heytap.cloud.atlas.ui.adapter.OnAtlasLoadMoreListener;
import com.heytap.cloud.atlas.viewmodel.AtlasListViewModel;
import com.heytap.cloud.atlas.viewmodel.AtlasMainViewModel;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.ui.utils.ToastUtils;

import java.util.List;


import helper.FoldingUtils;
import atlas.AtlasNavigator;

public class AtlasListFragment extends BaseAtlasFragment implements OnAtlasItemClickListener, OnAtlasLoadMoreListener {
    protected AtlasListAdapter adapter;
    protected AtlasListViewModel listViewModel;
    protected AtlasMainViewModel mainViewModel;
    protected COUIRecyclerView recyclerView2;


    @Override
    public void onAtlasAdded(@NonNull AtlasRes atlasRes) {
        // An add can arrive while the empty placeholder is showing and refresh is disabled, so
        // both are undone before the new atlas is inserted at position 0, the top of the grid.
        getPlaceholderView().hide();
        getSwipeRefreshLayout().setEnableRefresh(true);
        adapter.insertAtlas(0, atlasRes);
    }

    @Override
    public void onAtlasUpdated(@NonNull AtlasRes atlasRes) {
        adapter.updateAtlasName(atlasRes);
    }

    @Override
    public void onAtlasRemoved(@NonNull String atlasId) {
        adapter.removeAtlas(atlasId);
        // Removing the last atlas disables pull-to-refresh and brings back the empty view with its
        // create action; onAtlasAdded reverses both.
        if (adapter.getItemCount() == 0) {
            getSwipeRefreshLayout().setEnableRefresh(false);
            showRetryView();
        }
    }

    @Override
    public void onLoadMore2() {
        // With items present, being offline shows a snackbar; with none, it shows the network
        // error placeholder. The loading guard stops overlapping requests, and setHasMore(false)
        // hides load-more until a result or error sets it again.
        if (checkNetworkAvailable(adapter.getItemCount() != 0) && !loading) {
            loading = true;
            adapter.setHasMore(false);
            listViewModel.refreshAtlas(true);
        } else {
            // Ends any pull-to-refresh animation that triggered this call and was refused.
            getSwipeRefreshLayout().finishRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Passing true means being offline here always gives a snackbar, never the placeholder.
        // Unlike the other callers, pull-to-refresh calls refreshAtlas with false.
        if (!checkNetworkAvailable(true) || loading) {
            getSwipeRefreshLayout().finishRefresh();
            return;
        }
        loading = true;
        adapter.setHasMore(false);
        listViewModel.refreshAtlas(false);
    }

    @Override
    protected void initViewModels() {
        // Both view models are scoped to the activity, so other fragments of that activity share
        // them; the observers follow the view lifecycle and stop when the view is destroyed.
        mainViewModel = new ViewModelProvider(requireActivity()).get(AtlasMainViewModel.class);
        listViewModel = new ViewModelProvider(requireActivity()).get(AtlasListViewModel.class);
        listViewModel.getAtlasResLiveData().observe(getViewLifecycleOwner(), this::onQueryResult);
        listViewModel.getErrorCodeLiveData().observe(getViewLifecycleOwner(), this::onStateChanged);
        listViewModel.getCoverLiveData().observe(getViewLifecycleOwner(), this::onItemUpdate);
        mainViewModel.getPendingLiveData().observe(getViewLifecycleOwner(), this::onRefreshSignal);
    }

    @Override
    protected void updateSpanCount(boolean isFolded) {
        super.updateSpanCount(isFolded);
        // Example: not folded gives 2 columns; folded while not in multi-window mode, or with no
        // activity attached, gives 5.
        int spanCount = 2;
        if (isFolded) {
            FragmentActivity activity = getActivity();
            if (activity == null || !activity.isInMultiWindowMode()) {
                spanCount = 5;
            }
        }
        // The layout manager is replaced, not adjusted, so the grid is rebuilt on each call.
        recyclerView2.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }


    /**
     * The signal's value is ignored; every emission runs onLoadMore2 with its network and loading
     * guards.
     */
    private void onRefreshSignal(Boolean b) {
        onLoadMore2();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The permission check comes first; clicks on views whose tag is not an AtlasRes, or whose
        // id is empty, do nothing.
        if (!mainViewModel.checkPermission(getActivity())) {
            return;
        }
        Object tag = view.getTag();
        if (!(tag instanceof AtlasRes)) {
            return;
        }
        AtlasRes atlasRes = (AtlasRes) tag;
        if (!TextUtils.isEmpty(atlasRes.getAtlasId())) {
            AtlasNavigator.openAtlasDetail(getContext(), atlasRes.getAtlasId(), null);
        }
    }

    @Override
    protected void initData() {
        mainViewModel.clearCacheAsync();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // recyclerView2 must be set before updateSpanCount runs below, since that method sets its
        // layout manager.
        recyclerView2 = getRecyclerView();
        int dpToPx = StatusBarUtils.dpToPx(18.0f);
        recyclerView2.setPadding(dpToPx, 0, dpToPx, 0);
        recyclerView2.setAdapter(adapter);
        // Large screens take their column count from an integer resource; other screens use the
        // fold state.
        if (StatusBarUtils.isLargeScreen(requireContext())) {
            recyclerView2.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(2131361901)));
        } else {
            updateSpanCount(FoldingUtils.isFolded(requireContext()));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only large screens re-read the resource here; other layouts are updated by the fold
        // observer and the multi-window callback.
        if (StatusBarUtils.isLargeScreen(requireContext())) {
            recyclerView2.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(2131361901)));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Created in onCreate so it exists before initView attaches it, and stays in the field
        // when the view is recreated.
        adapter = new AtlasListAdapter();
        adapter.setItemClickListener(this);
        adapter.setLoadMoreListener(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindow) {
        super.onMultiWindowModeChanged(isInMultiWindow);
        // Multi-window always gives 2 columns; leaving it applies the same rule as initView.
        if (isInMultiWindow) {
            recyclerView2.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            FragmentActivity activity = getActivity();
            if (StatusBarUtils.isLargeScreen(requireContext())) {
                recyclerView2.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(2131361901)));
            } else {
                updateSpanCount(FoldingUtils.isFolded(activity));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshMainData();
        // Only an empty list starts a load on resume, so returning to a filled list does not
        // reload it, though reportListView runs on every resume.
        if (adapter.getItemCount() == 0 && !loading) {
            getPlaceholderView().showLoading();
            loading = true;
            adapter.setHasMore(false);
            listViewModel.refreshAtlas(true);
        }
    }

    protected void refreshMainData() {
        mainViewModel.reportListView();
    }

    private void onItemUpdate(Pair pair) {
        // Both halves of the raw Pair are cast to String and passed to updateCoverPath in order; a
        // value of another type would throw ClassCastException.
        adapter.updateCoverPath((String) pair.first, (String) pair.second);
    }

    private void onStateChanged(int errorCode) {
        // Load-more stays enabled only when the data is not local-only. In that case the shown
        // items are kept and a toast reports the error; otherwise the placeholder offers a retry.
        loading = false;
        boolean isLocalOnly = listViewModel.isLocalOnly();
        getSwipeRefreshLayout().finishRefresh();
        getSwipeRefreshLayout().setEnableRefresh(true);
        adapter.setHasMore(!isLocalOnly);
        if (isLocalOnly) {
            /*显示空页面， 重试*/
            View.OnClickListener onClickListener = this::onRetryClick;
            // this error code has its own placeholder
            if (errorCode == -99999) {
                getPlaceholderView().showPermissionDenied(onClickListener);
            } else {
                getPlaceholderView().showErrorWithRetry(onClickListener);
            }
        } else {
            ToastUtils.showToast(getContext(), 2131822988);
            getPlaceholderView().hide();
        }
    }

    private void onRetryClick(View view) {
        // Retrying goes through onLoadMore2, so an offline retry with an empty list replaces the
        // loading view with the network error view.
        getPlaceholderView().showLoading();
        onLoadMore2();
    }

    protected void onQueryResult(QueryAtlasRes queryAtlasRes) {
        loading = false;
        getPlaceholderView().hide();
        getSwipeRefreshLayout().finishRefresh();
        getSwipeRefreshLayout().setEnableRefresh(true);
        // An incomplete result keeps load-more on. Results that are not local-only are appended as
        // further pages, while local-only results replace the whole list, and an empty or null
        // list shows the create view.
        adapter.setHasMore(!queryAtlasRes.isComplete());
        if (!listViewModel.isLocalOnly()) {
            adapter.appendAtlases(queryAtlasRes.getAtlas());
            return;
        }
        List<AtlasRes> atlas = queryAtlasRes.getAtlas();
        if (atlas == null || atlas.isEmpty()) {
            showRetryView();
        } else {
            adapter.setAtlases(atlas);
        }
    }

    private void showRetryView() {
        getPlaceholderView().showEmptyWithAction(view -> onOpenClick(view));
    }

    private void onOpenClick(View view) {
        openAtlasMain();
    }

    protected void openAtlasMain() {
        // The report calls run first; the create prompt appears only when the host is an
        // AtlasMainActivity.
        mainViewModel.reportNewAddClick("3", "2");
        mainViewModel.reportNewAddView("2");
        FragmentActivity activity = getActivity();
        if (activity instanceof AtlasMainActivity) {
            ((AtlasMainActivity) activity).askCreateAtlas();
        }
    }
}
