/*
 * Supplies the shared atlas screen: it inflates a layout with a pull-to-refresh container, a
 * placeholder and a recycler view, and exposes them to subclasses. onViewCreated runs initView,
 * registerCallback, initViewModels and initData in that order, so the getters return null until
 * initView has run. The fragment registers itself with AtlasManager and watches a global fold
 * setting through a ContentObserver, and it removes both in onDestroyView. Atlas and load
 * callbacks are empty defaults for subclasses to override, and `loading` is state shared with
 * them.
 */
package com.heytap.cloud.atlas.ui.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.cloud.base.commonsdk.atlas.AtlasCallback;
import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.widget.AtlasPlaceholderView;
import com.heytap.cloud.atlas.widget.AtlasSwipeRefreshLayout;
import com.heytap.cloud.atlas.widget.RefreshHeaderAdapter;
import com.heytap.cloud.atlas.widget.AtlasViewCallback;
import com.heytap.cloud.commonbase.utils.NetworkUtils;

import app.support.AppContextHolder;

import java.util.List;

import atlasutil.SnackbarUtils;

public class BaseAtlasFragment extends Fragment implements AtlasViewCallback, AtlasCallback {
    private AtlasPlaceholderView placeholderView;
    private AtlasSwipeRefreshLayout swipeRefreshLayout;
    private COUIRecyclerView recyclerView;
    protected boolean loading;

    public BaseAtlasFragment() {
    }

    /**
     * Runs on the main looper, so updateSpanCount can touch views. Only a setting value of 1
     * counts as folded; a missing setting reads as -1, which is treated as not folded.
     */
    private final ContentObserver foldingObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int mode = Settings.Global.getInt(AppContextHolder.getAppContext().getContentResolver(), "oplus_system_folding_mode", -1);
            BaseAtlasFragment.this.updateSpanCount(mode == 1);
        }
    };

    private void registerFoldingObserver() {
        // Passing false for notifyForDescendants means only this exact setting URI triggers
        // onChange.
        Uri uri = Settings.Global.getUriFor("oplus_system_folding_mode");
        AppContextHolder.getAppContext().getContentResolver().registerContentObserver(uri, false, foldingObserver);
    }

    protected void initViewModels() {

    }

    @Override
    public void stopRefresh() {
        this.swipeRefreshLayout.stopRefreshing();
    }

    protected AtlasPlaceholderView getPlaceholderView() {
        return placeholderView;
    }

    protected COUIRecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected AtlasSwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @CallSuper
    protected void registerCallback() {
        // Overrides must call super so the registration here pairs with removeCallback in
        // onDestroyView.
        AtlasManager.getInstance().addCallback(this);
    }

    protected boolean checkNetworkAvailable(boolean hasData) {
        // Returns false when offline and reports it: a snackbar on the fragment view if data is
        // shown, otherwise the placeholder's network error view. This needs initView to have run
        // first.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            if (hasData) {
                SnackbarUtils.showSnackbar(getView(), 2131823040);
            } else {
                getPlaceholderView().showNetworkError();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActionResult(@NonNull String action, @NonNull String actionStr) {
    }

    @Override
    public void onAtlasAdded(@NonNull AtlasRes atlasRes) {
    }

    @Override
    public void onAtlasUpdated(@NonNull AtlasRes atlasRes) {
    }

    @Override
    public void onAtlasRemoved(@NonNull String atlasId) {
    }

    @Override
    public void onItemsLoaded(@NonNull String atlasId, @NonNull List<QueryItemRes.Item> list) {
    }

    @Override
    public void onItemResult(@NonNull String atlasId, @NonNull QueryItemRes.Item item) {
    }

    @Override
    public void onNameChanged(@NonNull String atlasId, @NonNull String newName) {
    }

    @Override
    public void onLoadMore2() {
    }

    protected void updateSpanCount(boolean isFolded) {
    }

    protected void initData() {
    }

    @CallSuper
    protected void initView(View view) {
        // The header adapter sets the height the pull must reach to trigger a refresh, and it
        // receives this fragment as its refresh listener.
        swipeRefreshLayout = view.findViewById(R.id.atlas_refresh_layout);
        RefreshHeaderAdapter headerAdapter = new RefreshHeaderAdapter(getContext());
        headerAdapter.setRefreshListener(this);
        swipeRefreshLayout.setEnableRefreshHeight(headerAdapter.getHeaderHeight());
        swipeRefreshLayout.setAdapter(headerAdapter);

        placeholderView = view.findViewById(R.id.placeholder);
        recyclerView = view.findViewById(R.id.COUIRecyclerView);
        // A null item animator turns off RecyclerView's default item animations for inserts,
        // removals and changes.
        recyclerView.setItemAnimator(null);
        swipeRefreshLayout.setTargetView(recyclerView);
        // Registered once per created view and unregistered in onDestroyView, so the registrations
        // stay paired across view recreation.
        registerFoldingObserver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_atlas_base, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before super.onDestroyView so no callback reaches views that are
        // being torn down.
        AtlasManager.getInstance().removeCallback(this);
        if (foldingObserver != null) {
            AppContextHolder.getAppContext().getContentResolver().unregisterContentObserver(foldingObserver);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The order matters: views must exist before subclasses attach adapters, observe LiveData
        // or start loads.
        initView(view);
        registerCallback();
        initViewModels();
        initData();
    }


}
