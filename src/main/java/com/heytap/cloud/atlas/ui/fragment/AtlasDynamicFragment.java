/*
 * Shows the activity feed of the user's atlases (messages plus activity items) and handles
 * accepting or declining invites from it. Queries go out through a fragment-scoped view model, and
 * results or error codes come back through LiveData observers that update the adapter and
 * placeholder. The inherited loading flag allows one query at a time: it is set before each query
 * and cleared by both the result and the error callbacks. Refreshes are triggered by resume
 * (throttled to one second), pull-to-refresh, retry buttons, and the activity-scoped main view
 * model's finished signal.
 */
package com.heytap.cloud.atlas.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.COUILinearLayoutManager;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.cloud.base.commonsdk.atlas.model.response.QueryActivityRes;
import com.heytap.cloud.atlas.ui.adapter.AtlasDynamicListAdapter;
import com.heytap.cloud.atlas.viewmodel.AtlasDynamicViewModel;
import com.heytap.cloud.atlas.viewmodel.AtlasMainViewModel;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import java.util.List;
import java.util.Set;

import logging.Logger;

import helper.AtlasErrorHandler;
import atlasutil.SnackbarUtils;

public class AtlasDynamicFragment extends BaseAtlasFragment implements AtlasDynamicListAdapter.InviteActionListener {
    private static final String TAG = AtlasDynamicFragment.class.getSimpleName();

    private AtlasDynamicViewModel dynamicViewModel;
    private AtlasMainViewModel mainViewModel;
    private AtlasDynamicListAdapter adapter;
    /**
     * Time in milliseconds of the last resume that started a query; while it is 0, the first
     * resume always passes the one-second check.
     */
    private long lastResumeTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, before any view exists, so the same instance and its
        // data survive view re-creation.
        adapter = new AtlasDynamicListAdapter();
        adapter.setListener(this);
    }

    @Override
    protected void initViewModels() {
        dynamicViewModel = new ViewModelProvider(this).get(AtlasDynamicViewModel.class);
        dynamicViewModel.getActivityResult().observe(getViewLifecycleOwner(), queryActivityRes -> showActivities(queryActivityRes));
        dynamicViewModel.getErrorCode().observe(getViewLifecycleOwner(), integer -> showErrorCode(integer));
        // The main view model is scoped to the activity, so its finished signal and reporting
        // calls are shared with the other fragments of that activity.
        mainViewModel = new ViewModelProvider(requireActivity()).get(AtlasMainViewModel.class);
        // Every finished signal triggers a refresh, whatever its Boolean value.
        mainViewModel.getFinishedLiveData().observe(getViewLifecycleOwner(), aBoolean -> onRefreshSignal(aBoolean));
        String atlasId = mainViewModel.getAtlasId();
        // The adapter is expanded only when the main view model carries a non-empty atlas id.
        adapter.setExpand(!TextUtils.isEmpty(atlasId));
    }

    private void onRefreshSignal(Boolean changed) {
        startRefresh();
    }

    private void showErrorCode(int errorCode) {
        Logger.debug(TAG, "onErrorCode " + errorCode);
        // Clearing loading here lets the retry button and later refreshes start a new query after
        // a failure.
        loading = false;
        getSwipeRefreshLayout().finishRefresh();
        View.OnClickListener listener = v -> onRetryClick(v);
        // The code -99999 gets the network-error placeholder; any other code gets the generic
        // retry placeholder, and both retry through onRetryClick.
        if (errorCode == -99999) {
            getPlaceholderView().showNetworkError(listener);
        } else {
            getPlaceholderView().showErrorWithRetry(listener);
        }
    }

    private void onRetryClick(View v) {
        getPlaceholderView().showLoading();
        startRefresh();
    }

    private void showActivities(QueryActivityRes res) {
        loading = false;
        getSwipeRefreshLayout().finishRefresh();
        // Messages and activities are both handed to the adapter, and its combined item count
        // decides between the empty state and the list.
        adapter.setData(res.getMsgs(), res.getActivities());
        if (adapter.getItemCount() == 0) {
            getPlaceholderView().showEmptyState(2131755028, 2131755027, getString(2131823037),
                    "", "", null);
        } else {
            getPlaceholderView().hide();
            Set<String> atlasIds = res.getAtlasIds();
            List<QueryActivityRes.ActivityItem> activities = res.getActivities();
            // A read report needs both a non-empty atlas id set and at least one activity; it
            // carries the create time of the activity at index 0.
            if (atlasIds != null && !atlasIds.isEmpty() && activities != null && !activities.isEmpty()) {
                mainViewModel.reportActivityRead(atlasIds, activities.get(0).getCreateTime());
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        final COUIRecyclerView recyclerView = getRecyclerView();
        int padding = StatusBarUtils.dp2px(24.0F);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new COUILinearLayoutManager(getContext()));
    }

    @Override
    public void onNameChanged(@NonNull String atlasId, @NonNull String name) {
        // Name and atlas changes query directly without setting loading, so these queries are not
        // counted by the one-at-a-time guard.
        dynamicViewModel.queryActivities();
    }

    @Override
    public void onAtlasChanged(@NonNull String atlasId, @NonNull String value) {
        dynamicViewModel.queryActivities();
    }

    @Override
    public void startRefresh() {
        Logger.debug(TAG, "startRefresh");
        // While a query is in flight, a pull gesture only ends its animation, so at most one
        // guarded query runs at a time.
        if (loading) {
            getSwipeRefreshLayout().finishRefresh();
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loading = true;
            dynamicViewModel.queryActivities();
        } else {
            // When offline with items already shown, a snackbar is shown (unless one is already
            // showing) and the list stays visible; with no items, the full network-error
            // placeholder replaces it.
            boolean hasData = adapter.getItemCount() != 0;
            if (hasData) {
                if (!SnackbarUtils.showing) {
                    SnackbarUtils.show(getView(), 2131823040);
                }
            } else {
                getPlaceholderView().showNetworkError();
            }
            getSwipeRefreshLayout().finishRefresh();
        }
    }

    @Override
    public void stopRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        // Skip repeated queries within one second
        if (now - lastResumeTime > 1000) {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                if (loading) {
                    // This return leaves onResume entirely, so reportDynamicView below is also
                    // skipped when a query is already running.
                    return;
                }
                if (adapter.getItemCount() == 0) {
                    // The loading placeholder appears only when the list is empty; existing items
                    // stay visible while they refresh.
                    getPlaceholderView().showLoading();
                }
                loading = true;
                dynamicViewModel.queryActivities();
                lastResumeTime = now;
                Logger.debug(TAG, "onResume queryDynamicList");
            } else {
                getPlaceholderView().showNetworkError();
            }
        }
        // The view is reported on every resume that reaches this line, including throttled and
        // offline ones.
        mainViewModel.reportDynamicView();
    }

    @Override
    public void onDecline(String atlasId, String activityId) {
        // Each decline observes a new LiveData from refuseInvite, tied to the view lifecycle, and
        // the result handler also receives the ids for logging.
        dynamicViewModel.refuseInvite(atlasId, activityId).observe(getViewLifecycleOwner(), result -> onRefuseResult(atlasId, activityId, result));
    }

    @Override
    public void onAccept(String atlasId, String inviterId) {
        dynamicViewModel.acceptInvite(atlasId, inviterId).observe(getViewLifecycleOwner(), result -> onAcceptResult(atlasId, inviterId, result));
    }

    private void onAcceptResult(String atlasId, String inviterId, Integer errorCode) {
        Logger.debug(TAG, "onAccept atlasId " + atlasId + ", userId " + inviterId + ", code " + errorCode);
        // Failures follow the same path in both handlers: -99999 shows a snackbar on the list, and
        // other codes go to AtlasErrorHandler, which may also request a refresh.
        if (errorCode != 0) {
            if (errorCode == -99999) {
                SnackbarUtils.show(getRecyclerView(), 2131823029);
            } else {
                AtlasErrorHandler.showError(getContext(), errorCode);
                if (AtlasErrorHandler.needRefresh(errorCode)) {
                    startRefresh();
                }
            }
        } else {
            // A successful accept sends both notifications to the main view model; a successful
            // decline sends only notifyReportDone.
            mainViewModel.notifyReportDone();
            mainViewModel.notifyPending();
        }
    }

    private void onRefuseResult(String atlasId, String inviterId, Integer errorCode) {
        Logger.debug(TAG, "onRefuse atlasId " + atlasId + ", userId " + inviterId + ", code " + errorCode);
        if (errorCode != 0) {
            if (errorCode == -99999) {
                SnackbarUtils.show(getRecyclerView(), 2131823029);
            } else {
                AtlasErrorHandler.showError(getContext(), errorCode);
                if (AtlasErrorHandler.needRefresh(errorCode)) {
                    startRefresh();
                }
            }
        } else {
            mainViewModel.notifyReportDone();
        }
    }
}
