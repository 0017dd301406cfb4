/*
 * Lets the user pick a cloud-disk folder as the target of a move, a save or an upload, then either
 * returns that choice to the caller or starts the upload. The launch intent is parsed into an
 * operate type once the login state is observed as logged in, and the folder path from the intent
 * is rebuilt on a back stack of RecyclerViews. Each folder is listed by a local-cache loader and
 * then, where allowed, by a network loader, and each loader drops its result if the user has moved
 * to another page meanwhile. For uploads, the confirm button runs a login check, a permission
 * request, a network check, a cost-reduction lookup and a mobile-data check, and then posts a
 * message to UploadHandler, which sends the prepared files to the current page. finish sends a
 * failed enqueue receipt unless an upload already succeeded.
 */
package com.heytap.clouddisk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.commonbase.utils.ActivityUtils;
import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.cloud.base.commonsdk.baseutils.WeakHandler;
import cloud.zenberix.request.PermissionRequest;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.R;
import com.heytap.clouddisk.activity.cache.FileBrowserBackStacks;
import com.heytap.clouddisk.template.activity.CloudBaseActivity;
import com.heytap.clouddisk.widget.FileManagerNavView;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.sdk.clouddisk.FileBatch;
import com.nearme.dalnetia.data.DataHolder;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.data.bean.response.CostReductionResp;
import com.nearme.dalnetia.data.bean.response.PullDiskListResp;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.manager.request.DalneTiaLocalDataHelper;
import com.nearme.dalnetia.manager.request.DalneTiaNetDataHelper;
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.clouddisk.util.DalneTiaPathHelper;
import com.nearme.dalnetia.util.DalneTiaUtil;
import com.nearme.dalnetia.util.SystemShareUtil;

import dd.DialogManager;
import dd.LoadingDialogUtil;

import ed.LoginViewModel;

import logging.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import n1.AppEnvironment;
import n1.AppRouter;

import p4.ImmersiveUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import q3.PermissionCallback;

import tc.FileItemBuilder;

import y3.UploadPrefs;

import yc.RvAdapter;
import yc.RvItem;

public class CloudFileOperateActivity extends CloudBaseActivity implements RvAdapter.OnItemClickListener {
    private static final String TAG = "CloudFileOperateActivit";
    /**
     * Request code for reloads after back or breadcrumb navigation; loadListAsync sends it to
     * LocalListLoader, and because it is not REQUEST_LOCAL_THEN_NET the network step is skipped,
     * so only cached data is shown.
     */
    private static final int LIST_ITEM_CLICKED = 65536;
    /**
     * The only request code that loadListAsync routes straight to NetListLoader; LocalListLoader
     * also uses it when it chains a network refresh.
     */
    private static final int REQUEST_NET_ONLY = 1;
    /**
     * Used when a folder is entered: cached items are shown first and a network refresh follows if
     * the page allows network requests.
     */
    private static final int REQUEST_LOCAL_THEN_NET = 131072;
    /**
     * Values of the "intent_operate_type" extra; OPERATE_TYPE_UPLOAD_SYSTEM_SHARE is also set
     * directly when the intent comes from the system share sheet.
     */
    private static final int OPERATE_TYPE_MOVE = 1;
    private static final int OPERATE_TYPE_SAVE = 2;
    private static final int OPERATE_TYPE_UPLOAD = 3;
    private static final int OPERATE_TYPE_UPLOAD_SYSTEM_SHARE = 4;
    private static final int OPERATE_TYPE_UPLOAD_APP = 5;
    /**
     * 固定的Extra标识 往页面启动处回传数据时使用
     */
    private static final String FLAG_OPERATE_RESULT = "key_operate_result";
    /**
     * 进入主页面
     */
    private static final int HANDLER_WHAT_START_CLOUD = 3;
    /**
     * UploadHandler message codes: FILES_PREPARED follows background URI resolution, FINISH closes
     * the page, and the three upload codes differ only in whether the home screen is launched
     * first or a batch session is enqueued first.
     */
    private static final int HANDLER_WHAT_FILE_UPLOAD = 4;
    private static final int HANDLER_WHAT_FILES_PREPARED = 0;
    private static final int HANDLER_WHAT_FINISH = 1;
    private static final int HANDLER_WHAT_UPLOAD = 2;
    /**
     * Result codes passed to setResult; MOVE carries the chosen page ID, ADD carries the
     * navigation list, and the home button also uses MOVE with an empty intent.
     */
    private static final int OPERATE_RESULT_MOVE = 201;
    private static final int OPERATE_RESULT_ADD = 202;

    /**
     * Created lazily by showGprsDialog on first need and reused afterwards; dismissed in
     * onDestroy.
     */
    private AlertDialog gprsTransferDialog;

    private FrameLayout contentLayout;
    private FileManagerNavView navView;
    private NearButton confirmButton;
    private int operateType;
    private String originPageId;
    private String fromPackage;
    /**
     * Filled only for move operations from the "operate_ids" extra; the loaders pass it to
     * buildWithSelection when listing the page the files come from.
     */
    private HashSet<String> operateIds;
    /**
     * uploadFiles and uploadUris are read pairwise by index in uploadPendingFiles; both are
     * written by onUrisUploaded or onSharedUrisUploaded from a disk-IO task before
     * HANDLER_WHAT_FILES_PREPARED is posted.
     */
    private List<File> uploadFiles;
    private List<Uri> uploadUris;
    //待上传uri集合
    private List<FileBatch> waitUploadBatches;
    /**
     * Folder path from the "navigate_list" extra with index 0 the outermost folder;
     * restoreNavigateStack replays it, and it stays null if the extra is absent.
     */
    private ArrayList<CloudFileEntity> navigateList;
    /**
     * Mirror of the items shown by the current RecyclerView; the isSame checks compare against it
     * to skip redundant adapter updates, and showErrorView uses its emptiness to pick the full
     * error view or a toast.
     */
    private final List<RvItem> listItems = new ArrayList<>();
    private FileBrowserBackStacks<CloudFileEntity> browserBackStacks;
    private UploadHandler uiHandler;
    private LoginViewModel viewModel;
    private AlertDialog resumeDialog;
    /**
     * Marks that the first onResume has passed, so the logged-out check is attached only on later
     * resumes.
     */
    private boolean hasResumed;
    private AlertDialog costReductionDialog;
    /**
     * 上传结果
     */
    private boolean uploadCompleted = false;
    /**
     * 是否已发送回执
     */
    private boolean enqueueNotified = false;

    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (operateType) {
                // Move returns only the ID of the folder shown now, or "-1" if the back stack is
                // empty.
                case OPERATE_TYPE_MOVE:
                    //移动到文件到指定页面  返回页面ID
                    String currentPageId = getCurrentPageId();
                    Intent intent = new Intent();
                    intent.putExtra(FLAG_OPERATE_RESULT, currentPageId);
                    setResult(OPERATE_RESULT_MOVE, intent);
                    finish();
                    break;
                case OPERATE_TYPE_SAVE:
                    //选择页面 返回导航列表
                    Intent pageIntent = new Intent();
                    // Copies before reversing so the back stack's own list is not reordered; the
                    // caller receives the path in the opposite order to getNavigateList.
                    ArrayList<CloudFileEntity> pages = new ArrayList<>(browserBackStacks.getNavigateList());
                    Collections.reverse(pages);
                    pageIntent.putExtra(FLAG_OPERATE_RESULT, pages);
                    setResult(OPERATE_RESULT_ADD, pageIntent);
                    finish();
                    break;
                case OPERATE_TYPE_UPLOAD_SYSTEM_SHARE:
                case OPERATE_TYPE_UPLOAD:
                case OPERATE_TYPE_UPLOAD_APP:
                    // interceptLogin returning true stops the upload at this point; the user has
                    // to press confirm again afterwards.
                    if (AppRouter.getInstance() != null) {
                        boolean isLogin = AppRouter.getInstance().interceptLogin(CloudFileOperateActivity.this);
                        if (isLogin) return;
                    }
                    // Only a grant continues the flow; a denial does nothing and leaves the page
                    // open.
                    PermissionRequest permission = new PermissionRequest(CloudFileOperateActivity.this);
                    permission.request(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Entry into the upload chain: network check, then cost-reduction
                            // lookup, then the mobile-data check in dispatchTransferMessage.
                            loadListIfNetworkAvailable();
                        }

                        @Override
                        public void onDenied(List<String> list, List<String> list1) {
                        }
                    }, true, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Breadcrumb taps pop the back stack down to the tapped folder, e.g. stack root/A/B and a tap
     * on A pops B; an ID that is not on the stack pops every entry.
     */
    private final FileManagerNavView.OnNavBarClickListener navBarClickListener = new FileManagerNavView.OnNavBarClickListener() {
        @Override
        public void onNavClick(String baseId) {
            while (browserBackStacks.size() > 0
                    && !TextUtils.equals(browserBackStacks.getCurrentEntity().getId(), baseId)) {
                browserBackStacks.pressBack();
            }
            hidePromptView();
            refreshNavState();
            // Reload from cache only, since the folder was already fetched when it was first
            // entered.
            loadListAsync(LIST_ITEM_CLICKED);
        }
    };

    /**
     * 加载需要上传的数据
     *
     * @return 上传数据
     */
    @Nullable
    private List<Uri> loadWaitUploadUris() {
        // The batches are handed over through the DataHolder key "upload_uri_batches"; a stored
        // value of the wrong type is logged and waitUploadBatches keeps its previous value, null
        // on first use.
        try {
            waitUploadBatches = (List<FileBatch>) DataHolder.getInstance().getData("upload_uri_batches");
        } catch (Exception ex) {
            Logger.error(TAG, "Data must to be List<FileBatch> type");
        }
        // With no batches the loading dialog is closed and the page finishes; the null return
        // makes handleOperateIntent report the intent as handled.
        if (CollectionUtil.isEmpty(waitUploadBatches)) {
            Logger.error(TAG, "The mWaitUploadBatches should not be null!");
            hideLoadingDialog();
            finish();
            return null;
        } else {
            return flattenBatchUris(waitUploadBatches);
        }
    }

    /**
     * Keeps batch order and then URI order within each batch, e.g. batches [a, b] and [c] give [a,
     * b, c].
     */
    private List<Uri> flattenBatchUris(List<FileBatch> waitUploadBatches) {
        List<Uri> waitUploadUris = new ArrayList<>();
        for (FileBatch fileBatch : waitUploadBatches) {
            for (Uri uri : fileBatch.uris) {
                waitUploadUris.add(uri);
            }
        }
        return waitUploadUris;
    }

    /**
     * Unknown operate types leave text null, so the button gets no label.
     */
    private void updateConfirmButtonText() {
        String text = null;
        switch (operateType) {
            case OPERATE_TYPE_MOVE:
                text = ResourceUtil.getString(R.string.cd_move_to_current_page);
                break;
            case OPERATE_TYPE_SAVE:
                text = ResourceUtil.getString(R.string.cd_choose_current_page);
                break;
            case OPERATE_TYPE_UPLOAD_SYSTEM_SHARE:
            case OPERATE_TYPE_UPLOAD:
            case OPERATE_TYPE_UPLOAD_APP:
                text = ResourceUtil.getString(R.string.cd_upload_to_current_page);
                break;
            default:
                break;
        }
        confirmButton.setText(text);
    }

    /**
     * For a navigateList [root, A, B], root and A are pushed without loading and added to the nav
     * bar, then B is entered through enterFolder, which starts the list load; an empty or missing
     * list opens the root entity from the settings manager.
     */
    private void restoreNavigateStack() {
        CloudFileEntity target;
        if (CollectionUtil.isEmpty(navigateList)) {
            target = DalneTiaSettingManager.getInstance().createRootFileEntity();
        } else {
            int size = navigateList.size();
            for (int i = 0; i < size - 1; i++) {
                CloudFileEntity entity = navigateList.get(i);
                browserBackStacks.enter(entity, false);
                navView.navigateTo(entity.getId(), entity.getTitle());
            }
            target = navigateList.get(size - 1);
        }
        enterFolder(target);
    }

    private void showCostReductionDialog(CostReductionResp.DataBean dataBean) {
        LoadingDialogUtil.showCostReduction(this, costReductionDialog, dataBean);
    }

    /**
     * Used when no cost-reduction offer exists, so the upload goes straight to the mobile-data
     * check.
     */
    private void continueWithoutGprs() {
        dispatchTransferMessage();
    }

    /**
     * Makes a network request, so it runs through HandlerUtils.execute from loadListOnWorker, and
     * both outcomes are posted back to the main thread because they touch dialogs and the handler.
     */
    private void loadCostReduction() {
        CostReductionResp urls = DalneTiaNetDataHelper.getCostReductionDatas("archive", "drive_home");
        if (urls != null && urls.getData() != null && urls.getData().size() > 0) {
            // Only the first offer in the response is shown.
            CostReductionResp.DataBean dataBean = (CostReductionResp.DataBean) urls.getData().get(0);
            DalneTiaExecutorHelper.getInstance().executeOnMainThread(() -> showCostReductionDialog(dataBean));
        } else {
            DalneTiaExecutorHelper.getInstance().executeOnMainThread(this::continueWithoutGprs);
        }
    }

    /**
     * A successful login triggers the one-time setup: parse the intent, then rebuild the folder
     * path; a failed login closes the page, which also sends the failed enqueue receipt from
     * finish.
     */
    private void onLoginResult(Boolean isLogin) {
        if (isLogin) {
            initData();
            restoreNavigateStack();
        } else {
            Logger.error(TAG, "login failed");
            finish();
        }
    }

    /**
     * Attached on resumes after the first, so a logout while the page was in the background closes
     * it.
     */
    private void onLoginStateChanged(Boolean isLogin) {
        if (!isLogin) {
            finish();
        }
    }

    /**
     * Called from onUserStateChanged; this observer is what starts initData and
     * restoreNavigateStack.
     */
    private void observeLoginState() {
        viewModel.getLoginState(true).observe(this, isLogin -> onLoginResult(isLogin));
    }

    /**
     * Checked before the cost-reduction request; without a network the page shows a toast and
     * closes through HANDLER_WHAT_FINISH.
     */
    private void loadListIfNetworkAvailable() {
        if (NetworkUtil.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
            loadListOnWorker();
        } else {
            ToastUtil.showToast(AppEnvironment.getInstance().getContext(), R.string.cd_no_network);
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(HANDLER_WHAT_FINISH);
            }
        }
    }

    /**
     * Returns false when the back stack cannot pop, so onBackPressed falls through to the default
     * behaviour and closes the page.
     */
    private boolean handleBackPress() {
        if (browserBackStacks.pressBack()) {
            // The previous RecyclerView keeps its adapter, so listItems is synced to what it shows
            // before the cache reload compares against it.
            refreshAdapterList();
            hidePromptView();
            refreshNavState();
            loadListAsync(LIST_ITEM_CLICKED);
            return true;
        }
        return false;
    }

    /**
     * Copies the current adapter's items into listItems; nothing changes when there is no
     * RecyclerView or its adapter is not an RvAdapter.
     */
    private void refreshAdapterList() {
        RecyclerView currentRv = browserBackStacks.getCurrentRv();
        if (currentRv != null) {
            RecyclerView.Adapter adapter = currentRv.getAdapter();
            if (adapter instanceof RvAdapter) {
                List<RvItem> items = ((RvAdapter) adapter).getItems();
                setListItems(items);
            }
        }
    }

    /**
     * The page ID is captured now, so a loader can compare it with the page current when it
     * finishes; every code except REQUEST_NET_ONLY starts with the local cache.
     */
    private void loadListAsync(int requestCode) {
        String mCachePageId = getCurrentPageId();
        if (requestCode == REQUEST_NET_ONLY) {
            new NetListLoader(this, requestCode).executeOnExecutor(
                    DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), mCachePageId);
        } else {
            new LocalListLoader(this, requestCode).executeOnExecutor(
                    DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), mCachePageId);
        }
    }

    /**
     * Builds list items for one folder from the local cache on the disk-IO executor, then shows
     * them or chains a network refresh.
     */
    private static class LocalListLoader extends AsyncTask<String, Integer, List<? extends RvItem>> {
        /**
         * Holds the request code passed by loadListAsync, not an operate type.
         */
        private int operateType;
        private final WeakReference<CloudFileOperateActivity> activityRef;
        private String pageId;

        public LocalListLoader(CloudFileOperateActivity activity, int operateType) {
            activityRef = new WeakReference<>(activity);
            this.operateType = operateType;
        }

        @Override
        protected List<? extends RvItem> doInBackground(String... args) {
            Logger.info("LocalRefreshListLoader", "Load data from local");
            final CloudFileOperateActivity activity = activityRef.get();
            // Returns null if the activity is gone; onPostExecute repeats the check before
            // touching views.
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return null;
            }

            pageId = args[0];

            List<CloudFileEntity> dataList = DalneTiaLocalDataHelper.requestDiskList(pageId);

            // packLoaderArgs returns positional values, so the casts below depend on its order of
            // operateType, originPageId, operateIds.
            Object[] parameters = activity.packLoaderArgs();
            int operateType = (int) parameters[0];
            String originPageId = (String) parameters[1];
            HashSet<String> operateIds = (HashSet<String>) parameters[2];

            String url = DalneTiaPathHelper.searchDirAbsolutePath(pageId);
            List<? extends RvItem> temp;
            // Only when moving and listing the files' own source folder are the operateIds passed
            // to buildWithSelection; every other page is built plainly.
            if (operateType == OPERATE_TYPE_MOVE
                    && TextUtils.equals(originPageId, pageId)) {
                temp = FileItemBuilder.buildWithSelection(dataList, operateIds, url);
            } else {
                temp = FileItemBuilder.build(dataList, url);
            }
            return temp;
        }

        @Override
        protected void onPostExecute(List<? extends RvItem> items) {
            super.onPostExecute(items);
            final CloudFileOperateActivity activity = activityRef.get();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            applyLocalResult(items, activity);
        }

        private void applyLocalResult(List<? extends RvItem> items, CloudFileOperateActivity activity) {

            // The network step runs only for REQUEST_LOCAL_THEN_NET and only if the settings
            // manager allows a request for this page; the cached items are applied first either
            // way.
            if (operateType == REQUEST_LOCAL_THEN_NET
                    && DalneTiaSettingManager.getInstance().isPageEnableRequestNet(pageId)) {
                // 先展示本地缓存，再从网络刷新
                updateListFromCache(items, activity);
                // The chained loader receives the loader's pageId, so its result is again checked
                // against the page current when it finishes.
                new NetListLoader(activity, REQUEST_NET_ONLY).execute(pageId);
            } else {
                // 本地加载数据
                applyLocalIfSamePage(items, activity);
            }
        }

        /**
         * 应用本地文件到列表
         *
         * @param items    文件集合
         * @param activity 当前页
         */
        private void applyLocalIfSamePage(List<? extends RvItem> items, CloudFileOperateActivity activity) {
            // Results for a folder the user has already left are dropped.
            if (TextUtils.equals(pageId, activity.getCurrentPageId())) {
                updateListView(items, activity);
            }
        }
    }

    /**
     * Fetches one folder from the server; on success it replaces the list, and on failure it shows
     * the error view unless the error code is 1001.
     */
    private static class NetListLoader extends AsyncTask<String, Integer, List<? extends RvItem>> {
        private final WeakReference<CloudFileOperateActivity> activityRef;
        private boolean netLoadSucceeded;
        private String pageId;
        /**
         * Starts at 200 and is replaced by the response's code; it is read only when the load
         * failed.
         */
        private int errCode = 200;


        public NetListLoader(CloudFileOperateActivity activity, int operateType) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<? extends RvItem> doInBackground(String... args) {
            final CloudFileOperateActivity activity = activityRef.get();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return null;
            }
            pageId = args[0];
            Logger.info("NetRefreshListLoader", "doInBackground mCachePageId = " + pageId);
            PullDiskListResp.DataList netList;
            netLoadSucceeded = false;
            // Without a network the result is null and netLoadSucceeded stays false, so
            // onPostExecute shows the error view.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                netList = DalneTiaNetDataHelper.requestDiskList(pageId);
                // Items are built only when isRealSuccess is true; any other response leads to the
                // error path.
                netLoadSucceeded = netList.isRealSuccess();
                errCode = netList.getErrCode();
                if (netLoadSucceeded) {
                    Object[] parameters = activity.packLoaderArgs();
                    int operateType = (int) parameters[0];
                    String originPageId = (String) parameters[1];
                    HashSet<String> operateIds = (HashSet<String>) parameters[2];

                    String url = DalneTiaPathHelper.searchDirAbsolutePath(pageId);
                    if (operateType == OPERATE_TYPE_MOVE
                            && TextUtils.equals(originPageId, pageId)) {
                        return FileItemBuilder.buildWithSelection(netList.getDataList(), operateIds, url);
                    } else {
                        return FileItemBuilder.build(netList.getDataList(), url);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<? extends RvItem> items) {
            super.onPostExecute(items);
            final CloudFileOperateActivity activity = activityRef.get();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            applyIfSamePage(items, activity);
        }

        /**
         * 应用当前刷新文件到列表
         *
         * @param items    集合
         * @param activity 当前页
         */
        private void applyIfSamePage(List<? extends RvItem> items, CloudFileOperateActivity activity) {
            if (TextUtils.equals(pageId, activity.getCurrentPageId())) {
                applyOrError(items, activity);
            }
        }

        /**
         * Runs only for the page still shown, so an error from an abandoned folder never replaces
         * the view.
         */
        private void applyOrError(List<? extends RvItem> items, CloudFileOperateActivity activity) {
            if (!netLoadSucceeded) {
                showLoadError(activity);
            } else {
                applyLoadedList(items, activity);
            }
        }

        private void showLoadError(CloudFileOperateActivity activity) {
            // Code 1001 is logged and the current view is left as it is, with no error view.
            if (errCode == 1001) {
                Logger.info("NetRefreshListLoader", "data is dirty, abandon get list");
            } else {
                activity.showErrorView();
            }
        }

        private void applyLoadedList(List<? extends RvItem> items, CloudFileOperateActivity activity) {
            // Stores the successful refresh time for this page in the settings manager.
            DalneTiaSettingManager.getInstance().setPageRequestNetTime(pageId, System.currentTimeMillis());
            List<RvItem> origin = activity.listItems;
            if (CollectionUtil.isEmpty(items)) {
                activity.showEmptyView();
            } else {
                activity.showContentView();
            }
            // The adapter is updated only when the new items differ from listItems; the empty or
            // content view is switched before this check either way.
            if (!CollectionUtil.isSame(origin, items)) {
                activity.setListItems(items);
                RecyclerView currentRv = activity.browserBackStacks.getCurrentRv();
                ((RvAdapter) currentRv.getAdapter()).setItems(activity.listItems);
            }
        }
    }

    /**
     * Syncs the nav bar to the top entry and switches root or sub-page state; a stack of zero or
     * one entries counts as root.
     */
    private void refreshNavState() {
        CloudFileEntity entity = browserBackStacks.getCurrentEntity();
        if (entity != null) {
            navView.navigateTo(entity.getId(), entity.getTitle());
        }
        boolean isRoot = browserBackStacks.size() <= 1;
        updateRootState(isRoot);
    }

    /**
     * Clears and refills the activity's own list, so a null or empty target leaves listItems
     * empty.
     */
    private void setListItems(List<? extends RvItem> target) {
        listItems.clear();
        if (!CollectionUtil.isEmpty(target)) {
            listItems.addAll(target);
        }
    }

    /**
     * A true return from parseIntent means the page is already finishing, so the button label is
     * not set.
     */
    private void initData() {
        Intent presentIntent = getIntent();
        if (presentIntent != null) {
            if (parseIntent(presentIntent))
                return;
        }
        updateConfirmButtonText();
    }

    private void updateRootState(boolean isRoot) {
        if (isRoot) {
            onEnterRootPage();
        } else {
            onEnterSubPage();
        }
    }

    /**
     * Runs loadCostReduction through HandlerUtils.execute, since it makes a network request.
     */
    private void loadListOnWorker() {
        HandlerUtils.execute(() -> loadCostReduction());
    }

    /**
     * On mobile data with mobile transfer not enabled, the GPRS dialog decides; otherwise the
     * message is chosen from the operate type, e.g. OPERATE_TYPE_UPLOAD_APP posts
     * HANDLER_WHAT_FILE_UPLOAD, which enqueues a batch session before uploading.
     */
    private void dispatchTransferMessage() {
        if (NetworkUtil.isMobileNetwork(this)
                && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()) {
            showGprsDialog(operateType);
            // showGprsDialog only builds the dialog once; showing it is a separate step here.
            DialogManager.showDialog(gprsTransferDialog);
        } else {
            if (uiHandler != null) {
                if (operateType == OPERATE_TYPE_UPLOAD_SYSTEM_SHARE) {
                    uiHandler.sendEmptyMessage(HANDLER_WHAT_START_CLOUD);
                } else if (operateType == OPERATE_TYPE_UPLOAD_APP) {
                    uiHandler.sendEmptyMessage(HANDLER_WHAT_FILE_UPLOAD);
                } else {
                    uiHandler.sendEmptyMessage(HANDLER_WHAT_UPLOAD);
                }
            }
        }
    }

    /**
     * Switches between the empty and content views, then updates the adapter only if the items
     * changed.
     */
    private static void updateListView(List<? extends RvItem> items, CloudFileOperateActivity activity) {
        List<RvItem> origin = activity.listItems;
        if (CollectionUtil.isEmpty(items)) {
            activity.showEmptyView();
        } else {
            activity.showContentView();
        }
        if (CollectionUtil.isSame(origin, items)) return;

        activity.setListItems(items);
        RecyclerView currentRv = activity.browserBackStacks.getCurrentRv();
        ((RvAdapter) currentRv.getAdapter()).setItems(activity.listItems);
    }

    /**
     * Used for the cached first pass of REQUEST_LOCAL_THEN_NET; unlike updateListView it never
     * switches to the empty view, so the network result decides that.
     */
    private static void updateListFromCache(List<? extends RvItem> items, CloudFileOperateActivity activity) {
        if (!CollectionUtil.isSame(activity.listItems, items)) {
            activity.showContentView();
            activity.setListItems(items);
            RecyclerView currentRv = activity.browserBackStacks.getCurrentRv();
            ((RvAdapter) currentRv.getAdapter()).setItems(activity.listItems);
            activity.showContentView();
        }
    }

    /**
     * Each shared URI is resolved to a local file, files that are missing or zero-length are
     * skipped, and the rest are re-wrapped as FileProvider URIs; both lists go to a disk-IO task.
     */
    private void handleSystemShare(Intent presentIntent) {
        Logger.info(TAG, "System share start!");
        operateType = OPERATE_TYPE_UPLOAD_SYSTEM_SHARE;
        List<Uri> originalSysShareUris = SystemShareUtil.getUrisFromClipData(presentIntent.getClipData());
        // With nothing shared, a toast is shown and the page closes 2000 ms later so the toast
        // stays visible.
        if (CollectionUtil.isEmpty(originalSysShareUris)) {
            ToastUtil.showToast(this, R.string.cd_file_not_upload);
            if (uiHandler != null) {
                uiHandler.sendEmptyMessageDelayed(HANDLER_WHAT_FINISH, 2000);
            }
        } else {
            List<Uri> uris = new ArrayList<>();
            for (int i = 0; i < originalSysShareUris.size(); i++) {
                Uri originUri = originalSysShareUris.get(i);
                File file = SystemShareUtil.getFileFromUri(AppEnvironment.getInstance().getContext(), originUri);
                if (file != null && file.exists() && file.length() > 0) {
                    Logger.info(TAG, "file.getAbsolutePath() =  " + file.getAbsolutePath());
                    // The authority string has to match the FileProvider declared in the app
                    // manifest, or getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(AppEnvironment.getInstance().getContext(),
                            "com.heytap.cloud.FileProvider", file);
                    Logger.info(TAG, "uriForFile = " + uri);
                    uris.add(uri);
                }
            }
            // The loading dialog stays up until HANDLER_WHAT_FILES_PREPARED or HANDLER_WHAT_FINISH
            // is handled.
            showLoadingDialog(false, -1);
            DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new SharedUriUploadTask(uris, originalSysShareUris, this));
        }
    }

    /**
     * Disk-IO task that hands the URIs to onUrisUploaded through the WeakActivityTask base, which
     * holds the activity.
     */
    private static class UriUploadTask extends WeakActivityTask<CloudFileOperateActivity> {
        private List<Uri> uris = new ArrayList<>();

        public UriUploadTask(List<Uri> uris, CloudFileOperateActivity activity) {
            super(activity);
            this.uris = uris;
        }

        @Override
        public void run(CloudFileOperateActivity activity) {
            activity.onUrisUploaded(uris);
        }
    }

    /**
     * Like UriUploadTask, but it passes both the FileProvider URIs and the original shared URIs to
     * onSharedUrisUploaded.
     */
    private static class SharedUriUploadTask extends WeakActivityTask<CloudFileOperateActivity> {
        private List<Uri> uploadUris = new ArrayList<>();
        private List<Uri> sharedUris = new ArrayList<>();

        public SharedUriUploadTask(List<Uri> uploadUris, List<Uri> sharedUris, CloudFileOperateActivity activity) {
            super(activity);
            this.uploadUris = uploadUris;
            this.sharedUris = sharedUris;
        }

        @Override
        public void run(CloudFileOperateActivity activity) {
            activity.onSharedUrisUploaded(uploadUris, sharedUris);
        }
    }

    /**
     * Returns true only when the page has already been told to finish, so initData stops.
     */
    private boolean parseIntent(Intent presentIntent) {
        try {
            navigateList = presentIntent.getParcelableArrayListExtra("navigate_list");
            presentIntent.getStringExtra("from_page");
        } catch (Exception e) {
            Logger.error(TAG, "get extra form intent error: " + e.getMessage());
        }

        // The system share path returns false even when it has scheduled a delayed finish.
        if (dispatchIntent(presentIntent)) return true;

        // Only move needs an origin page and operate IDs; a move without IDs finishes the page.
        boolean error = operateType == OPERATE_TYPE_MOVE
                && parseOriginPageAndIds(presentIntent);

        return error;
    }

    /**
     * 解析页面ID
     *
     * @param presentIntent intent数据
     * @return 缺少待操作ID并已结束页面时返回true
     */
    private boolean parseOriginPageAndIds(Intent presentIntent) {
        // Reads the source page and the IDs of the items being moved; duplicate IDs collapse in
        // the HashSet.
        ArrayList<String> ids = null;
        try {
            originPageId = presentIntent.getStringExtra("origin_page_id");
            ids = presentIntent.getStringArrayListExtra("operate_ids");
        } catch (Exception e) {
            Logger.error(TAG, "get extra form intent error: " + e.getMessage());
        }

        // A null or empty ID list finishes the page and returns true.
        if (CollectionUtil.isEmpty(ids)) {
            finish();
            return true;
        }
        operateIds = new HashSet<>(ids);
        return false;
    }

    /**
     * Reads the operate type and caller package, then starts preparing files for the two upload
     * types; move and save need nothing more here.
     */
    private boolean handleOperateIntent(Intent presentIntent) {
        try {
            operateType = presentIntent.getIntExtra("intent_operate_type", -1);
            fromPackage = presentIntent.getStringExtra("from_package");
        } catch (Exception e) {
            Logger.error(TAG, "get extra form intent error: " + e.getMessage());
        }

        // -1 is the getIntExtra default, so a missing or unreadable type ends up here.
        if (operateType == -1) {
            Logger.error(TAG, "Unknow operate, please check first!");
            finish();
            return true;
        }
        // A true return from handleUploadIntent means the page is finishing.
        if (operateType == OPERATE_TYPE_UPLOAD) {
            if (handleUploadIntent(presentIntent)) return true;
        }
        if (operateType == OPERATE_TYPE_UPLOAD_APP) {
            Logger.info(TAG, "Upload batch start!");
            showLoadingDialog(false, -1);
            List<Uri> waitUploadUris = loadWaitUploadUris();
            // Null means loadWaitUploadUris has already closed the page.
            if (waitUploadUris == null) return true;
            DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new UriUploadTask(waitUploadUris, this));
        }
        return false;
    }

    /**
     * The system share check runs before the operate type is read, so shared intents never use the
     * "intent_operate_type" extra.
     */
    private boolean dispatchIntent(Intent presentIntent) {
        if (SystemShareUtil.isFromSysShare(presentIntent)) {
            handleSystemShare(presentIntent);
        } else {
            return handleOperateIntent(presentIntent);
        }
        return false;
    }

    /**
     * URIs come from the "upload_uri_list" extra; an empty list closes the dialog and the page.
     */
    private boolean handleUploadIntent(Intent presentIntent) {
        Logger.info(TAG, "Upload start!");
        showLoadingDialog(false, -1);

        ArrayList<Uri> uris = presentIntent.getParcelableArrayListExtra("upload_uri_list");
        if (CollectionUtil.isEmpty(uris)) {
            Logger.error(TAG, "The uniqueId should not be null!");
            hideLoadingDialog();
            finish();
            return true;
        }
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new UriUploadTask(uris, this));
        return false;
    }

    /**
     * Runs on the disk-IO task; uploadPendingFiles later pairs uploadFiles and uploadUris index by
     * index.
     */
    public void onUrisUploaded(List<Uri> uris) {
        uploadUris = uris;
        uploadFiles = SystemShareUtil.getUploadMsgFromUris(this, uris);
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(HANDLER_WHAT_FILES_PREPARED);
        }
    }

    /**
     * uploadUris receives the FileProvider URIs, while uploadFiles is built from the original
     * shared URIs.
     */
    public void onSharedUrisUploaded(List<Uri> uri, List<Uri> sharedUris) {
        uploadUris = uri;
        uploadFiles = SystemShareUtil.getUploadMsgFromUris(this, sharedUris);
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(HANDLER_WHAT_FILES_PREPARED);
        }
    }

    /**
     * The dialog is built once, so its listener keeps the operateType from that first call.
     */
    private void showGprsDialog(int operateType) {
        if (gprsTransferDialog == null) {
            gprsTransferDialog = DialogManager.createGprsDialog(this, new DialogManager.GprsConfirmListener() {
                @Override
                public void onConfirm(boolean confirm, boolean disable) {
                    // A confirm posts the same message as dispatchTransferMessage would for this
                    // type and stores that mobile-data transfer is allowed; declining does
                    // nothing.
                    if (confirm) {
                        if (uiHandler != null) {
                            if (operateType == OPERATE_TYPE_UPLOAD_APP) {
                                uiHandler.sendEmptyMessage(HANDLER_WHAT_FILE_UPLOAD);
                            } else if (operateType == OPERATE_TYPE_UPLOAD_SYSTEM_SHARE) {
                                uiHandler.sendEmptyMessage(HANDLER_WHAT_START_CLOUD);
                            } else {
                                uiHandler.sendEmptyMessage(HANDLER_WHAT_UPLOAD);
                            }
                        }
                        UploadPrefs.setGprsTransferAllowed(AppEnvironment.getInstance().getContext(), true);
                    }
                }
            });
        }
    }

    /**
     * The base class calls this on user state changes, and that is what starts the login
     * observation and, through it, the page setup.
     */
    @Override
    public void onUserStateChanged() {
        super.onUserStateChanged();
        observeLoginState();
    }

    @Override
    public void finish() {
        super.finish();
        // 非上传成功 发送入队回执
        if (!uploadCompleted && !enqueueNotified) {
            // The receipt reports failure with a count of 0; enqueueNotified keeps it to one per
            // page even if finish runs again.
            SDKNotifyManager.getInstance().notifyEnqueueResult(false, 0, fromPackage);
            enqueueNotified = true;
        }
        // Applied again on close so the exit uses the same slide animation pair as the entry.
        overridePendingTransition(R.anim.activity_up_enter, R.anim.activity_down_exit);
    }

    /**
     * Hides the current RecyclerView while a prompt view is shown; ensureCurrentRvLoad runs first
     * so getCurrentRv has a view to return.
     */
    @Override
    public void hideContent() {
        super.hideContent();
        refreshNavState();
        browserBackStacks.ensureCurrentRvLoad();
        if (browserBackStacks.getCurrentRv() != null) {
            browserBackStacks.getCurrentRv().setVisibility(View.GONE);
        }
    }

    /**
     * Back first navigates up the folder stack and closes the page only at the root.
     */
    @Override
    public void onBackPressed() {
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Pushes the folder, shows the loading view and loads cache then network; the nav bar refresh
     * is posted 500 ms later through a weak task.
     */
    private void enterFolder(CloudFileEntity entity) {
        browserBackStacks.enter(entity, false);
        DalneTiaExecutorHelper.getInstance().postToMainThread(new RefreshNavTask(this), 500);
        showLoadingView();
        loadListAsync(REQUEST_LOCAL_THEN_NET);
    }

    private static class RefreshNavTask extends WeakActivityTask<CloudFileOperateActivity> {
        public RefreshNavTask(CloudFileOperateActivity activity) {
            super(activity);
        }

        @Override
        public void run(CloudFileOperateActivity activity) {
            activity.refreshNavState();
        }
    }

    /**
     * "-1" is returned while the back stack is empty; loaders then run with it as the page ID.
     */
    private String getCurrentPageId() {
        CloudFileEntity entity = browserBackStacks.getCurrentEntity();
        if (entity != null) {
            return entity.getId();
        }
        return "-1";
    }

    /**
     * Directory items open the folder; file items and non-entity items are ignored.
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position, long id) {
        // Guards against a click arriving before the back stack or its current RecyclerView
        // exists, and logs the stack size to help diagnose it.
        if (browserBackStacks == null || browserBackStacks.getCurrentRv() == null) {
            CloudLogUtils.e(TAG, "onItemClick error : mBrowserBackStacks = " + browserBackStacks);
            if (browserBackStacks != null) {
                CloudLogUtils.e(TAG, "onItemClick error : navigateList size = " + browserBackStacks.getNavigateList().size());
            }
            return;
        }
        RecyclerView.Adapter adapter = browserBackStacks.getCurrentRv().getAdapter();
        if (adapter == null) {
            return;
        }
        List<RvItem> items = ((RvAdapter) adapter).getItems();
        if (items != null) {
            // The position is used against the adapter's current list, so it must come from that
            // same adapter.
            RvItem rvItem = items.get(position);
            Object data = rvItem.getData();
            if (data instanceof CloudFileEntity) {
                CloudFileEntity entity = (CloudFileEntity) data;
                if (entity.isDir()) {
                    enterFolder(entity);
                }
            }
        }
    }

    /**
     * Replaces the up arrow with a close icon and pads the content below the app bar.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }

        setTitle(R.string.cd_choose_storage_page);
        applyAppBarPadding(contentLayout);
        setNavigationIconRes(R.drawable.cd_close_clear_material);
        ImmersiveUtils.apply(this);
        StatusBarUtils.setTransparent(getWindow());
        StatusBarUtils.setStatusBarColor(this, com.heytap.cloud.R.color.cloud_home_bg_color, false);
    }

    /**
     * Cancel closes without a result; home returns OPERATE_RESULT_MOVE with no page ID in the
     * intent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cancel) {
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            setResult(OPERATE_RESULT_MOVE, new Intent());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Runs upload and finish steps on the main thread; the base class holds the activity and
     * handleMessage also checks that the activity is alive.
     */
    private static class UploadHandler extends WeakHandler<CloudFileOperateActivity> {


        public UploadHandler(CloudFileOperateActivity owner) {
            super(owner);
        }

        /**
         * Enqueues uploadFiles to the current page, pairing each file with the URI at the same
         * index, and always ends by posting HANDLER_WHAT_FINISH.
         */
        private void uploadPendingFiles(CloudFileOperateActivity activity, boolean startSession) {
            // Returns without posting FINISH if the files were never prepared, so the page stays
            // open.
            if (activity.uploadFiles == null || activity.uploadUris == null) return;
            String uploadPath = activity.getCurrentPageId();
            List<File> localFiles = activity.uploadFiles;
            List<Uri> originUris = activity.uploadUris;
            ArrayList<SDKNotifyManager.FileParams> inputs = new ArrayList<>();
            for (int i = 0; i < localFiles.size(); i++) {
                SDKNotifyManager.FileParams input = new SDKNotifyManager.FileParams();
                input.filePath = localFiles.get(i).getAbsolutePath();
                input.uri = originUris.get(i);
                inputs.add(input);
            }
            // Only HANDLER_WHAT_FILE_UPLOAD passes true, and a batch session is registered only
            // when there are files.
            if (startSession && !localFiles.isEmpty()) {
                SDKNotifyManager.getInstance().enqueueBatchInfo(activity.waitUploadBatches, inputs, activity.fromPackage);
            }
            CloudTransferManager.getInstance().uploadFileList(localFiles, originUris, uploadPath);
            // For 3 files the plural toast gets 3, the receipt reports success with 3, and
            // uploadCompleted stops finish from sending the failed receipt.
            if (!CollectionUtil.isEmpty(localFiles)) {
                ToastUtil.showToastMessage(activity,
                        ResourceUtil.getQuantityString(R.plurals.cd_add_file_upload_success, localFiles.size(), localFiles.size()));
                SDKNotifyManager.getInstance().notifyEnqueueResult(true, localFiles.size(), activity.fromPackage);
                activity.uploadCompleted = true;
            }
            sendEmptyMessage(HANDLER_WHAT_FINISH);
        }

        @Override
        protected void handleMessage(Message msg, @NonNull CloudFileOperateActivity activity) {
            // Messages that arrive after the activity has died are dropped.
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            switch (msg.what) {
                // The page closes only when both the file list and the app batches are empty;
                // otherwise the dialog is hidden and the user chooses a folder.
                case HANDLER_WHAT_FILES_PREPARED:
                    if (CollectionUtil.isEmpty(activity.uploadFiles)
                            && CollectionUtil.isEmpty(activity.waitUploadBatches)) {
                        ToastUtil.showToast(activity, R.string.cd_file_not_upload);
                        sendEmptyMessage(HANDLER_WHAT_FINISH);
                    } else {
                        activity.hideLoadingDialog();
                    }
                    break;
                // Every path that closes the page through the handler hides the loading dialog
                // first.
                case HANDLER_WHAT_FINISH:
                    activity.hideLoadingDialog();
                    activity.finish();
                    break;
                case HANDLER_WHAT_UPLOAD:
                    uploadPendingFiles(activity, false);
                    break;
                case HANDLER_WHAT_START_CLOUD:
                    // Nothing happens until the shared files are prepared; after that the home
                    // screen is launched before the upload is enqueued.
                    if (activity.uploadFiles == null || activity.uploadUris == null) return;
                    ActivityUtils.startActivity(activity, DalneTiaHomeActivity.class, null);
                    uploadPendingFiles(activity, false);
                    break;
                case HANDLER_WHAT_FILE_UPLOAD:
                    uploadPendingFiles(activity, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the current RecyclerView and resyncs listItems from its adapter; ensureCurrentRvLoad
     * runs first so getCurrentRv is non-null.
     */
    @Override
    public void showContent() {
        super.showContent();
        refreshNavState();
        browserBackStacks.ensureCurrentRvLoad();
        browserBackStacks.getCurrentRv().setVisibility(View.VISIBLE);
        refreshAdapterList();
    }

    /**
     * Replaces the view with the full error view only when nothing is listed; when items are
     * already shown they stay, and toasts are used instead.
     */
    @Override
    public void showErrorView() {
        if (!DalneTiaUtil.checkActivityIsAlive(this)) {
            return;
        }
        if (CollectionUtil.isEmpty(listItems)) {
            super.showErrorView();
        } else if (ToastUtil.showNoNetworkToast(this, R.string.cd_no_network)) {
            ToastUtil.showToast(this, R.string.cd_server_error);
        }
        refreshNavState();
    }

    /**
     * The logged-out check is skipped on the first resume, where onUserStateChanged handles login;
     * the resume dialog is offered on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasResumed) {
            viewModel.getLoginState(false).observe(this, isLogin -> onLoginStateChanged(isLogin));
        } else {
            hasResumed = true;
        }
        LoadingDialogUtil.showResume(this, resumeDialog);
    }

    /**
     * Releases the back stack's RecyclerViews and dismisses the three dialogs so none outlives the
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (browserBackStacks != null) {
            browserBackStacks.destroy();
        }
        DialogManager.dismissDialog(gprsTransferDialog);
        DialogManager.dismissDialog(resumeDialog);
        DialogManager.dismissDialog(costReductionDialog);
    }

    /**
     * Builds the back stack over the content frame with this activity as the item click listener,
     * starts in root state and creates the login ViewModel that onUserStateChanged and onResume
     * observe.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activity_up_enter, R.anim.activity_down_exit);

        contentLayout = (FrameLayout) findViewById(R.id.content_view);
        browserBackStacks = new FileBrowserBackStacks<>(this, contentLayout, this);
        navView = (FileManagerNavView) findViewById(R.id.nav_bar);
        navView.setNavBarClickListener(navBarClickListener);
        confirmButton = (NearButton) findViewById(R.id.btn_confirm);
        promptView.setParentView((ViewGroup) findViewById(R.id.content_view));
        updateRootState(true);
        confirmButton.setOnClickListener(confirmClickListener);
        ImmersiveUtils.apply(this);
        StatusBarUtils.setTransparent(getWindow());
        StatusBarUtils.setStatusBarColor(this, com.heytap.cloud.R.color.color_white, true);
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        StatusBarUtils.setStatusBarMode(this, null);
    }

    /**
     * The handler is created here, so every sender checks uiHandler for null in case it runs
     * first.
     */
    @Override
    protected void initPageData() {
        uiHandler = new UploadHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_file_operate;
    }

    /**
     * Read by both loaders from the disk-IO executor; the positions are cast there, so the order
     * of the three values must not change.
     */
    public Object[] packLoaderArgs() {
        return new Object[]{operateType, originPageId, operateIds};
    }
}
