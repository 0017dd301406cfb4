/*
 * Shows the cloud drive's download records as two lists, loading and loaded, and lets the user
 * pause, resume, retry, pause or continue all, select and delete them. LoadDownloadTask reads the
 * records on the disk IO executor, drops loaded records whose local file is gone, and hands both
 * lists to UploadListAdapter on the main thread. While a load runs, UploadBuffer holds entity
 * updates from the OnOnTransferListener callbacks and replays them onto the new lists. Selection
 * lives in selectedIds, which is kept in DownloadViewModel across recreation and consumed by
 * DeleteRecordsTask. Per-item and bulk actions write the database on the disk IO thread and then
 * update rows on the main thread.
 */
package com.heytap.clouddisk.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.cloud.framework.io.api.IOTransferType;
import com.cloud.framework.io.api.StopActionType;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;
import com.heytap.cloud.R;
import com.heytap.dalnetia.template.fragment.BaseFragment;
import com.heytap.clouddisk.template.fragment.BaseLazyFragment;
import com.heytap.nearx.uikit.widget.NearBottomNavigationView;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.progress.NearInstallLoadProgress;
import com.nearme.dalnetia.data.bean.DownloadTransferNotify;
import com.nearme.dalnetia.data.bean.RefreshDownloadList;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.module.collection.DalneTiaNotificationManager;
import com.nearme.dalnetia.module.filemanager.common.FileWrapper;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.DalneTiaUtil;

import db.IntentConstants;
import db.ActivityConstants;
import constants.PackageConstants;

import dialog.DialogManager;
import dd.DeleteDialogBuilder;
import dd.TransferMoreDialog;
import dd.LoadingDialogUtil;

import viewmodel.DownloadViewModel;

import logging.Logger;
import n1.AppEnvironment;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import p4.ImmersiveUtils;
import pc.FragmentCallback;
import rc.UploadBuffer;
import sc.UploadListAdapter;
import y3.UploadPrefs;
import selection.DownloadSelectable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function:云盘下载管理列表
 *
 */
public class DownManageFragment extends BaseLazyFragment
        implements UploadListAdapter.OnItemClickListener, UploadListAdapter.OnItemChildClickListener, DownloadSelectable,
        CloudTransferManager.OnOnTransferListener{
    /**
     * Shared log tag, also used by the static nested tasks.
     */
    private static final String TAG = "FragmentDownManager";

    /**
     * 下载文件保存的目录名
     */
    private static final String URI = DalneTiaSettingManager.CLOUD_DRIVE_FOLDER_NAME;
    /**
     * Intent action for openCleanStorage, read once when the class is initialized.
     */
    private static final String CLEARSTORGE_ACTION =  IntentConstants.INSTANCE.getCleanStorageAction();

    static {
        ActivityConstants.INSTANCE.getAction();
        PackageConstants.INSTANCE.getPackageName();
    }

    /**
     * 下载管理列表
     */
    private UploadListAdapter adapter;
    private NearRecyclerView recyclerView;
    /**
     * Progress button, row position and entity of the last resume that reached the mobile-data
     * check. The confirm path in showGprsDialog reads all three, so they are set before the dialog
     * is shown.
     */
    private NearInstallLoadProgress loadingProgress;
    private int progressPosition;
    /**
     * initViews makes these copy-on-write because disk IO tasks and main-thread callbacks both
     * read and change them. Removing while a for-each runs is allowed, since the iterator walks a
     * snapshot.
     */
    private List<CloudFileTransEntity> loadingEntities;
    private List<CloudFileTransEntity> loadedEntities;
    /**
     * String forms of get_id() for rows checked in choose mode. After initViews this is the set
     * from DownloadViewModel, and deleteSelectedRecords hands this same object to
     * DeleteRecordsTask.
     */
    private Set<String> selectedIds;
    private TextView saveUrlView;
    private CloudFileTransEntity pendingEntity;


    /**
     * Bulk pause/continue button, kept so that the mobile-data dialog can run togglePauseContinue
     * on it after the user confirms.
     */
    private View pauseContinueView;
    /**
     * True while rows show checkboxes. A tap then toggles selection instead of opening the more
     * dialog, and every adapter.setData call receives this value.
     */
    private boolean chooseMode = false;
    /**
     * Host activity held weakly. Each use calls get() and checks the result for null.
     */
    private WeakReference<DownManageListener> listenerRef;

    /**
     * Marked as loading for the whole span of LoadDownloadTask. Meanwhile onRefreshData caches
     * updates here, and handleLoadResult replays them.
     */
    private UploadBuffer dataHelper;
    /**
     * Set by loadDownData. When true, the next finished load restores the adapter's choose state
     * from selectedIds and then resets the flag.
     */
    private boolean pendingReload  = false;

    private DownloadViewModel viewModel;

    /**
     * 两次点击按钮之间的点击间隔不能少于500毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Time of the last click that reached the debounce check, in milliseconds.
     */
    private long lastClickTime = 0;
    private NearBottomNavigationView bottomNavigation;
    private AlertDialog deleteDialog;
    /**
     * Mobile-data confirmation dialog from DialogManager.createGprsDialog. It is replaced on every
     * showGprsDialog call and dismissed in onDestroy.
     */
    private com.heytap.nearx.uikit.widget.dialog.AlertDialog loadingDialog;

    /**
     * 初始化底部导航的点击监听
     */
    private void initBottomNavigation(){

        // A non-null item that passes the shared click guard opens the delete confirmation. The
        // method returns true in every case, including when the guard rejects the click.
        bottomNavigation.setOnNavigationItemSelectedListener(new NearBottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item != null && BaseFragment.isValidClick()) {
                    showDeleteDialog();
                    DialogManager.showDialog(deleteDialog);
                }
                return true;
            }
        });
    }

    /**
     * Runnable for the disk IO executor that keeps the fragment through WeakActivityTask instead
     * of capturing it. onRun passes the target supplied by that base class on to the callback.
     */
    private static class FragmentTask extends WeakActivityTask<DownManageFragment> {
        FragmentCallback<DownManageFragment> callback;

        /**
         * The callback receives the fragment as a parameter, so the work inside it can address the
         * instance through currentClass.
         */
        public FragmentTask(DownManageFragment cls, FragmentCallback<DownManageFragment> eachTask) {
            super(cls);
            callback = eachTask;
        }

        @Override
        public void onRun(DownManageFragment target) {
            callback.call(target);
        }
    }

    /**
     * 检查文件路径是否存在
     * @param entities 待清理的记录 id
     * @param entity 下载记录
     * @param entities1 数据源
     */
    private void checkFileExists(Set<String> entities, CloudFileTransEntity entity, ArrayList<CloudFileTransEntity> entities1) {
        // The local path is relative and is resolved under the download root, so "a/b.pdf" becomes
        // the root followed by "a/b.pdf". A missing file adds the record id to the purge set, and
        // an existing one keeps the entity. As a result the loaded list only holds records whose
        // file is still on disk.
        String path = entity.getLocalPath();
        String checPath = DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH + path;
        FileWrapper file = new FileWrapper(checPath);
        if (!file.exists()) {
            Logger.debug(TAG, "checkFileExit checPath = " + checPath);
            entities.add(String.valueOf(entity.get_id()));
        } else {
            entities1.add(entity);
        }
    }


    /**
     * Loads and partitions the records off the main thread and publishes them on it.
     * doInBackground returns null both when the fragment is gone and when no records exist, and
     * onPostExecute shows the empty state for null.
     */
    private static class LoadDownloadTask extends AsyncTask<String, Integer, HashMap<String, ArrayList<CloudFileTransEntity>>> {
        private final WeakReference<DownManageFragment> fragmentRef;

        public LoadDownloadTask(DownManageFragment currentClass) {
            this.fragmentRef = new WeakReference<>(currentClass);
            // Registers the fragment for transfer callbacks on the thread that called
            // loadDownData. onPostExecute registers it again after the lists have been replaced.
            CloudTransferManager.getInstance().setOnDownTransferListener(fragmentRef.get());
        }

        @Override
        protected HashMap<String, ArrayList<CloudFileTransEntity>> doInBackground(String... params) {
            DownManageFragment currentFragment = this.fragmentRef.get();
            // md:控件消失
            if (currentFragment == null || !DalneTiaUtil.checkActivityIsAlive(currentFragment.getActivity())) {
                return null;
            }
            // The load is marked as running before the read. Transfer updates that arrive from now
            // on are cached instead of being applied to lists that are about to be cleared.
            currentFragment.dataHelper.setLoading(true);
            // The only parameter is the string "1" passed by loadDownData. A null or empty result
            // ends the load with a null return.
            List<CloudFileTransEntity> classInfo = CloudTransferManager.getInstance().getDalneTiaTransDataImpl().getDiskList(params[0]);
            HashMap<String, ArrayList<CloudFileTransEntity>> tempData = new HashMap<>();
            ArrayList<CloudFileTransEntity> loadedList = new ArrayList<>();
            ArrayList<CloudFileTransEntity> loadingList = new ArrayList<>();
            HashSet<String> tlpEntities = new HashSet<>();
            if (classInfo == null || classInfo.size() == 0) {
                return null;
            } else {
                // Order matters here: the split fills the purge set, deleteItemsFromDb removes
                // those ids and clears the set, and only then is the loaded list sorted.
                splitByStatus(currentFragment, classInfo, loadedList, loadingList, tlpEntities);
                currentFragment.deleteItemsFromDb(tlpEntities);
                sortByUpdateTime(loadedList);
                // These keys must match the ones handleLoadResult reads back.
                tempData.put("DATA_LOADED", loadedList);
                tempData.put("DATA_LOADING", loadingList);
            }
            return tempData;
        }

        /**
         * 将下载列表分类
         * @param currentFragment
         * @param classInfo
         * @param loadedList
         * @param loadingList
         * @param tlpEntities
         */

        private void splitByStatus(DownManageFragment currentFragment, List<CloudFileTransEntity> classInfo, ArrayList<CloudFileTransEntity> loadedList, ArrayList<CloudFileTransEntity> loadingList, Set<String> tlpEntities) {
            // Records with status 10 go through the file check toward the loaded list. Every other
            // status goes to the loading list, and status 1 records also get their speed text
            // reset to "0KB/s".
            for (CloudFileTransEntity entity : classInfo) {
                if (entity.getTransferStatus() == 10) {
                    currentFragment.checkFileExists(tlpEntities, entity, loadedList);
                } else {
                    if(entity.getTransferStatus() == 1)
                        entity.setNetSpeed("0KB/s");
                    loadingList.add(entity);
                }
            }
        }

        /**
         * 将下载完成的任务按更新时间排序
         * @param loadingList
         */
        private void sortByUpdateTime(ArrayList<CloudFileTransEntity> loadingList) {
            // Sorts newest update time first, with null entries last. For example, times 5, 9 and
            // 7 come out as 9, 7, 5. Equal times return 0, and Collections.sort is stable, so such
            // entries keep their read order.
            Collections.sort(loadingList, new Comparator<CloudFileTransEntity>() {
                @Override
                public int compare(CloudFileTransEntity first, CloudFileTransEntity last) {
                    if (first == null && last == null) {
                        return 0;
                    } else if (first == null) {
                        return 1;
                    } else if (last == null) {
                        return -1;
                    }
                    if (first.getUpdateTime() > last.getUpdateTime()) {
                        return -1;
                    } else if (last.getUpdateTime() > first.getUpdateTime()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        @Override
        protected void onPostExecute(HashMap<String, ArrayList<CloudFileTransEntity>> strings) {
            super.onPostExecute(strings);
            // md:控件消失
            DownManageFragment currentFragment = this.fragmentRef.get();
            // The fragment's lists change only if the fragment and its activity are still alive.
            // Both lists are cleared first, so a reload replaces their contents instead of
            // appending to them.
            if (currentFragment != null && DalneTiaUtil.checkActivityIsAlive(currentFragment.getActivity())) {
                DownManageListener listener = currentFragment.listenerRef.get();
                currentFragment.loadingEntities.clear();
                currentFragment.loadedEntities.clear();
                handleLoadResult(strings, currentFragment, listener);
                CloudTransferManager.getInstance().setOnDownTransferListener(currentFragment);
                // chooseMode is passed so that a reload during choose mode redraws rows with
                // checkboxes.
                currentFragment.adapter.setData(currentFragment.loadingEntities, currentFragment.loadedEntities, 4, currentFragment.chooseMode);
                currentFragment.hideLoading();
                // Only a load started with isDelete true restores the checked rows; plain reloads
                // leave the adapter's choice state to setData.
                if (currentFragment.pendingReload) {
                    currentFragment.adapter.restoreChooseState(currentFragment.chooseMode, currentFragment.selectedIds);
                    currentFragment.pendingReload = false;
                }
            }
            // Loading is reset even when the activity is gone, so later onRefreshData calls stop
            // caching.
            if (currentFragment != null) {
                currentFragment.dataHelper.setLoading(false);
            }
        }

    }

    /**
     * For a non-null result, any cached updates are applied to the fresh lists first, then both
     * lists are copied into the fragment's and the listener gets their total. For example, 2
     * loading plus 3 loaded reports (false, 5). A null result shows the empty state and reports
     * (true, 0).
     */
    private static void handleLoadResult(HashMap<String, ArrayList<CloudFileTransEntity>> strings, DownManageFragment currentFragment, DownManageListener listener) {
        if (strings != null) {
            currentFragment.onLoadStart();
            ArrayList<CloudFileTransEntity> loadedEntities = strings.get("DATA_LOADED");
            ArrayList<CloudFileTransEntity> loadingEntities = strings.get("DATA_LOADING");
            if (currentFragment.dataHelper.hasCached()) {
                currentFragment.dataHelper.applyCached(loadingEntities, loadedEntities);
            }
            // The lists are copied into the fragment's own copy-on-write lists, not adopted, so
            // the task's ArrayLists are not shared with the UI.
            currentFragment.loadingEntities.addAll(loadingEntities);
            currentFragment.loadedEntities.addAll(loadedEntities);
            if (listener != null) {
                listener.onLoadFinished(false, loadingEntities.size() + loadedEntities.size());
            }
        } else {
            currentFragment.onLoadEmpty();
            if (listener != null) {
                listener.onLoadFinished(true, 0);
            }
        }
    }


    @NonNull
    public static DownManageFragment newInstance(Bundle bundle) {
        // Attaches the given arguments through BaseFragment.withArguments.
        return BaseFragment.withArguments(new DownManageFragment(), bundle);
    }


    /**
     * The bottom bar uses the toolbar height under gesture navigation and the 56dp dimension
     * otherwise.
     */
    private void adjustToolbarHeight() {
        if (StatusBarUtils.isGestureNavigation(getActivity())) {
            bottomNavigation.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cd_toolbar_height);
        } else {
            bottomNavigation.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cloud_belrafen_dp_56);
        }
    }

    /**
     * Posts to the main thread. The null check matters because initViews calls this before it
     * assigns adapter.
     */
    private void setAdapterChooseMode(final boolean showClipLayout) {
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setShowClipLayout(showClipLayout);
                }
            }
        });
    }

    /**
     * 初始化下载界面 view
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(DownloadViewModel.class);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        bottomNavigation = rootView.findViewById(R.id.up_down_management_delete);
        // The clip layout is shown only when push_activity_type is 1 and collect_activity_type is
        // false. Every other combination hides it.
        int pushType = getActivity().getIntent().getIntExtra("push_activity_type", 0);
        boolean collectType = getActivity().getIntent().getBooleanExtra("collect_activity_type", false);
        if (pushType == 1 && collectType == false) {
            setAdapterChooseMode(true);
        } else {
            setAdapterChooseMode(false);
        }
        Logger.debug(TAG, "down" + " = " + DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH);
        recyclerView.setLayoutManager(new InnerColorLinearLayoutManager(getActivity()));
        adapter = new UploadListAdapter(getActivity(), this);
        adapter.setOnItemListeners(this, this);
        // With change animations off, a row rebound by updateProgress or updateItem is redrawn in
        // place instead of animated.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setAdapter(adapter);
        saveUrlView = getActivity().findViewById(R.id.down_management_save_url);
        saveUrlView.setText(String.format(ResourceUtil.getString(R.string.cd_file_save_url), URI));
        saveUrlView.setVisibility(View.VISIBLE);
        // The host activity must implement DownManageListener, otherwise this cast throws
        // ClassCastException.
        listenerRef = new WeakReference<>((DownManageListener) getActivity());
        loadingEntities = new CopyOnWriteArrayList<>();
        loadedEntities = new CopyOnWriteArrayList<>();
        selectedIds = new CopyOnWriteArraySet<>();
        stateView.setParentView((ViewGroup) rootView.findViewById(R.id.content_view));
        dataHelper = new UploadBuffer();
        initBottomNavigation();
        // This registration pairs with the unregister in onDestroy. From here on the two
        // @Subscribe methods receive events.
        EventBus.getDefault().register(this);
        // Replaces the set created just above with the one held by DownloadViewModel. Selections
        // saved in onSaveInstanceState therefore survive recreation.
        selectedIds = viewModel.getSelectedIds();
        adjustToolbarHeight();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_down_manager;
    }

    @Override
    protected void onLoadStart() {
        super.onLoadStart();
    }

    @Override
    protected void onLoadEmpty() {
        super.onLoadEmpty();
    }

    @Override
    protected void onLazyLoad() {
        // Starts a plain reload, without restoring choose state, and shows the loading indicator
        // until onPostExecute hides it.
        loadDownData(false);
        Logger.debug(TAG, "get data");
        showLoading(R.string.cd_enter_load);
    }

    @Override
    public void onSelectAllChanged(final Boolean selectAll) {
        // Rebuilds selectedIds on the disk IO thread. It clears the set, then adds every loading
        // and loaded id when selectAll is true. After that the adapter, bottom bar and listener
        // are updated on the main thread.
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentTask(this, new FragmentCallback<DownManageFragment>() {
            @Override
            public void call(final DownManageFragment currentClass) {
                currentClass.selectedIds.clear();
                if (selectAll) {
                    for (CloudFileTransEntity entity : currentClass.loadingEntities) {
                        currentClass.selectedIds.add(String.valueOf(entity.get_id()));
                    }
                    for (CloudFileTransEntity entity : currentClass.loadedEntities) {
                        currentClass.selectedIds.add(String.valueOf(entity.get_id()));
                    }
                }
                // If the activity is gone the UI step is skipped, but the rebuilt set is kept.
                if (!DalneTiaUtil.checkActivityIsAlive(currentClass)) {
                    return;
                }
                DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DownManageListener listener = currentClass.listenerRef.get();
                        currentClass.adapter.setAllChecked(selectAll);
                        currentClass.updateBottomBar(chooseMode);
                        if (listener != null) {
                            listener.onSelectCountChanged(selectedIds.size());
                        }
                    }
                });
            }
        }));
    }

    /**
     * 选择模式 open or close
     *
     * @param isOpen open or close
     */
    @Override
    public void onChooseModeChanged(Boolean isOpen) {
        // Choose mode can be toggled before initViews has run. In that case the call is logged and
        // ignored.
        if (bottomNavigation == null || adapter == null || selectedIds == null) {
            Logger.warn(TAG, "controls not init yet, return");
            return;
        }
        chooseMode = isOpen;
        if (isOpen) {
            adapter.setChooseMode(true, 0);
        } else {
            // Closing choose mode drops the selection, so reopening it starts with nothing
            // checked.
            selectedIds.clear();
            adapter.setChooseMode(false, 0);
        }
        updateBottomBar(chooseMode);
        applyListPadding(recyclerView, chooseMode);
    }

    public void loadDownData(boolean isDelete) {
        // isDelete only sets pendingReload. Each call starts a new task on the disk IO executor.
        pendingReload = isDelete;
        Logger.debug(TAG, "LoadDownData  mIsChoose = " + chooseMode);
        LoadDownloadTask loadDownloadTask = new LoadDownloadTask(this);
        loadDownloadTask.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), String.valueOf(1));
    }

    /**
     *  item 点击事件的匹配
     * @param view item view
     * @param position item position
     * @param data item 数据
     */
    @Override
    public void onItemClick(View view, int position, CloudFileTransEntity data) {
        int id = view.getId();
        // The network check runs before the debounce, so an offline tap does not move
        // lastClickTime.
        if (!NetworkUtil.isNetworkAvailable(AppEnvironment.get().getContext())) {
            ToastUtil.show(getActivity(), ResourceUtil.getString(R.string.cd_no_network));
            return;
        }
        long currentClickTime = System.currentTimeMillis();
        // Clicks closer than 500 ms to the previous one are dropped, and a dropped click still
        // moves lastClickTime. For taps at 1000, 1300 and 1700 ms, only the first acts, because
        // the gaps of 300 and 400 are both under 500.
        if (currentClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime;
            return;
        }
        lastClickTime = currentClickTime;
        // Only the row progress button and the bulk pause/continue button are handled. Any other
        // view id passes the checks and then does nothing.
        if (id == R.id.fragment_up_down_management_but_progress) {
            onProgressButtonClick((NearInstallLoadProgress) view, position, data);
        } else if (id == R.id.fragment_up_down_management_all_pause_continue) {
            onPauseContinueAllClick(view);
        }
    }

    private void onProgressButtonClick(NearInstallLoadProgress progressButton, int position, CloudFileTransEntity data) {
        Logger.debug(TAG, "loadView state" + (progressButton.getState()));
        // The action follows the entity's status: 0 runs pauseItemState, 1 runs suspendItem, and
        // 3, 4 and 6 resume through the mobile-data check. Any other status does nothing.
        switch (data.getTransferStatus()) {
            case 0:
                // pauseItemState writes the pause and sets the row to status 3. It makes none of
                // the stopTransfer, postBuffer or beginDownload calls that suspendItem makes in
                // case 1.
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentTask(this, new FragmentCallback<DownManageFragment>() {
                    @Override
                    public void call(final DownManageFragment currentClass) {
                        pauseItemState(currentClass, data, position);
                    }
                }));
                DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_download_on", "cloud_drive", String.valueOf(1));
                break;
            case 1:
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentTask(this, new FragmentCallback<DownManageFragment>() {
                    @Override
                    public void call(final DownManageFragment currentClass) {
                        suspendItem(currentClass, data, position);
                    }
                }));
                DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_download_suspend", "cloud_drive", String.valueOf(1));
                break;
            case 3:
            case 4:
            case 6:
                // These are saved before the check so that the dialog's confirm path resumes this
                // exact item.
                loadingProgress = progressButton;
                progressPosition = position;
                pendingEntity = data;
                // Confirmation is needed only when all three hold: the device is on a mobile
                // network, the setting disallows GPRS transfer, and the stored mobile-data
                // permission is not set.
                if (NetworkUtil.isMobileNetwork(getActivity())
                        && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()
                        && !UploadPrefs.isMobileDataAllowed(AppEnvironment.get().getContext())) {
                    showGprsDialog(1);
                    DialogManager.showNearDialog(loadingDialog);
                } else {
                    scheduleResume(progressButton, position, data);
                }
                // Status 4 logs the retry event. Statuses 3 and 6 log the same "download on"
                // event.
                if(data.getTransferStatus() == 4){
                    DalneTiaTrackUtil.onClickEventCommon("cloud_drive_download_retry", "cloud_drive");
                }else if (data.getTransferStatus() == 3){
                    DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_download_on", "cloud_drive", String.valueOf(1));
                } else {
                    DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_download_on", "cloud_drive", String.valueOf(1));
                }
            default:
                break;
        }
    }

    private void onPauseContinueAllClick(View pauseContinueButton) {
        // The label test skips the dialog when the button shows the pause-all text. As a result
        // only continuing all on mobile data asks first.
        pauseContinueView = pauseContinueButton;
        if (NetworkUtil.isMobileNetwork(getActivity())
                && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()
                && !UploadPrefs.isMobileDataAllowed(getActivity())  && !((TextView) pauseContinueButton).getText().equals(ResourceUtil.getString(R.string.cd_all_pause))) {
            showGprsDialog(2);
            DialogManager.showNearDialog(loadingDialog);
        } else {
            // 处理一键暂停和一键续传
            togglePauseContinue(pauseContinueView);
        }
    }

    /**
     * An empty set skips the database call. A non-empty set is cleared after deletion, so callers
     * cannot read its contents afterwards.
     */
    private void deleteItemsFromDb(Set<String> entities) {
        if (!entities.isEmpty()) {
            CloudTransferManager.getInstance().getDalneTiaTransDataImpl().deleteItems(entities);
            entities.clear();
        }
    }

    /**
     * 根据选择模式显示或隐藏底部删除栏
     *
     * @param isOpen       open or close
     */
    private void updateBottomBar(boolean isOpen) {
        // Delete is enabled only while at least one id is selected. The navigation bar color
        // follows the same open flag.
        if(isOpen) {
            bottomNavigation.setVisibility(View.VISIBLE);
            final MenuItem item = bottomNavigation.getMenu().findItem(R.id.navigation_delete);
            if (selectedIds.size() > 0) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
        }else{
            bottomNavigation.setVisibility(View.GONE);
        }
        ImmersiveUtils.setNavigationBarColor(getActivity(), isOpen ? R.color.nx_color_white : R.color.NXcolor_tool_navigation_item_bg_color, isOpen);

    }

    /**
     * 删除确认dialog
     */
    private void showDeleteDialog() {
        // The same string serves as dialog message and neutral button text. Confirming runs
        // deleteSelectedRecords, logs the event and dismisses the dialog.
        String str = ResourceUtil.getString(R.string.cd_delete_download_record);
        DeleteDialogBuilder builder = DeleteDialogBuilder.create(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedRecords();
                DalneTiaTrackUtil.onClickSceneEventCommon("cloud_drive_delete", "cloud_drive", "download");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setDialog(deleteDialog = LoadingDialogUtil.createDialog(getActivity(), null, str, builder));
        Button button3 = deleteDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (button3 != null) {
            button3.setText(str);
        }
        DialogManager.showDialog(deleteDialog);
    }

    @Override
    public void openCleanStorage() {
        // The extras carry the calling package and a fixed tag string. FLAG_ACTIVITY_CLEAR_TOP
        // closes any activities above an existing instance of the target in its task.
        Intent intent = new Intent(CLEARSTORGE_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("enter_from", getActivity().getPackageName());
        intent.putExtra("same_task_animation",true);
        intent.putExtra("filemanger_to_securesafe_string", "Clean Storage");
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed and the bus is unregistered before the adapter is released
        // and the base class tears down.
        DialogManager.dismissDialog(deleteDialog);
        DialogManager.dismissNearDialog(loadingDialog);
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    /**
     * 下载进度更新
     * */
    @Override
    public void onDownLoadProgress(StreamSyncFileParams fileEntity, double percentage) {
        // Rows are matched by file path and MD5. An update is dropped when the activity is gone or
        // the loading list is empty.
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            Logger.debug(TAG, "upLoadProgress down activity is not alive");
            return;
        }
        if (loadingEntities != null && loadingEntities.size() > 0) {
            Logger.debug(TAG, "onDownLoadProgress = " + percentage);
            adapter.updateProgress(fileEntity.getFilePath(), fileEntity.getFileMD5(), percentage, 1);
        }
    }

    /**
     * 下载传输通知
     * */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDownloadTransferNotify(DownloadTransferNotify events) {
        // Runs on the posting thread and only re-registers this fragment as the download transfer
        // listener.
        if (events == null) {
            return;
        }
        if (DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            CloudTransferManager.getInstance().setOnDownTransferListener(this);
        }
    }

    /**
     * 刷新下载列表
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTransferNotify(RefreshDownloadList refresh) {
        // Delivered on the main thread. It reruns onLazyLoad, which reloads the lists and shows
        // the loading indicator.
        if (refresh == null) {
            return;
        }
        if (DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            onLazyLoad();
        }
    }

    @Override
    public void onRefreshData(String action) {
    }

    @Override
    public void onRefreshData(int action) {
        // Code 100 reloads without restoring choose state, 200 shows the adapter's clip layout,
        // and 300 hides it. Other codes do nothing, and each case first checks that the activity
        // is alive.
        if (100 == action) {
            if (DalneTiaUtil.checkActivityIsAlive(getActivity())) {
                loadDownData(false);
            }
        } else if (200 == action) {
            if (DalneTiaUtil.checkActivityIsAlive(getActivity())) {
                setAdapterChooseMode(true);
            }
        } else if (300 == action) {
            if (DalneTiaUtil.checkActivityIsAlive(getActivity())) {
                setAdapterChooseMode(false);
            }
        }
    }

    @Override
    public void onRefreshData(int action, List<CloudFileTransEntity> dataList) {
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            return;
        }
        // Only code 400 is handled; the adapter refreshes the given entities.
        if (400 == action) {
            adapter.refreshItems(dataList, 1);
        }
    }

    @Override
    public void onRefreshData(int action, CloudFileTransEntity transFileEntity) {
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            Logger.debug(TAG, "onRefreshData activity is not alive");
            return;
        }
        // During a load the update is cached with its code, and handleLoadResult later replays it
        // onto the new lists. It does not touch the lists that are about to be replaced.
        if (dataHelper.isLoading()) {
            dataHelper.cache(transFileEntity, action);
            return;
        }
        // Both handled codes look the entity up in the loading list, so an empty loading list
        // ignores them.
        if (CollectionUtil.isEmpty(loadingEntities)) {
            return;
        }
        // Code 500 moves the matching entry to the top of the loaded list, and 800 replaces it in
        // place. Other codes are ignored.
        if (500 == action) {
            moveEntityToLoaded(transFileEntity);
        } else if (800 == action) {
            replaceEntity(transFileEntity);
        }
    }

    /**
     * Copies the old entry's choice flags onto the incoming object so its checkbox state survives,
     * then moves it. setData runs afterwards even when no id matched.
     */
    private void moveEntityToLoaded(CloudFileTransEntity transFileEntity) {
        for (CloudFileTransEntity loadingEntity : loadingEntities) {
            if (loadingEntity.get_id() == transFileEntity.get_id()) {
                transFileEntity.setIsChoose(loadingEntity.getIsChoose());
                transFileEntity.setChooseType(loadingEntity.getChooseType());
                loadingEntities.remove(loadingEntity);
                loadedEntities.add(0, transFileEntity);
                break;
            }
        }
        adapter.setData(loadingEntities, loadedEntities, 4, chooseMode);
    }

    /**
     * Keeps the index and the choice flags, so only that one row is redrawn through updateItem.
     */
    private void replaceEntity(CloudFileTransEntity transFileEntity) {
        for (int i = 0; i < loadingEntities.size(); i++) {
            if (loadingEntities.get(i).get_id() == transFileEntity.get_id()) {
                transFileEntity.setIsChoose(loadingEntities.get(i).getIsChoose());
                transFileEntity.setChooseType(loadingEntities.get(i).getChooseType());
                loadingEntities.set(i, transFileEntity);
                adapter.updateItem(transFileEntity);
                break;
            }
        }
    }

    @Override
    public void onUploadProgress(StreamSyncFileParams filePath, double percentage) {
        // 下载界面不处理上传进度
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the live set back to DownloadViewModel, where initViews picks it up after
        // recreation.
        viewModel.saveSelectedIds(selectedIds);
    }
    /**
     * 下载列表的点击事件
     * */
    @Override
    public void onItemSelected(@NonNull View view, int position, CloudFileTransEntity entity) {
        DownManageListener listener = listenerRef.get();
        // In choose mode a tap toggles the row. Otherwise only positions past
        // loadingEntities.size() open TransferMoreDialog with a copy of the loaded list. For
        // example, with 3 loading entries, positions 0 to 3 do nothing and 4 onward open it.
        if (chooseMode) {
            toggleSelection(position, entity, listener);
            updateBottomBar(chooseMode);
        } else {
            if (position > loadingEntities.size()) {
                    TransferMoreDialog.show(this, entity, new ArrayList<>(loadedEntities));
            }
        }
    }

    /**
     * Flips the id in selectedIds and the row check, 1 for checked and 0 for unchecked. While some
     * rows remain unchecked the listener gets onSelectionChanged, and once all are checked it gets
     * onSelectCountChanged. With 2 loading plus 3 loaded, the fifth check sends
     * onSelectCountChanged(5).
     */
    private void toggleSelection(int position, CloudFileTransEntity entity, DownManageListener listener) {
        if (selectedIds.contains(String.valueOf(entity.get_id()))) {
            selectedIds.remove(String.valueOf(entity.get_id()));
            adapter.setItemChecked(chooseMode, position, 0);
        } else {
            selectedIds.add(String.valueOf(entity.get_id()));
            adapter.setItemChecked(chooseMode, position, 1);
        }

        if (selectedIds.size() < loadingEntities.size() + loadedEntities.size()) {
            if (listener != null) {
                Logger.debug(TAG, "选中的数量 " + "sendMsgDown： " + selectedIds.size());
                listener.onSelectionChanged(chooseMode, selectedIds.size());
            }
        } else {
            if (listener != null) {
                Logger.debug(TAG, "选中的数量 " + "sendDownSelectAll： " + selectedIds.size());
                listener.onSelectCountChanged(selectedIds.size());
            }
        }
    }


    @Override
    public void onItemLongPress(@NonNull View view, int position, CloudFileTransEntity entity) {
        DownManageListener listener = listenerRef.get();
        // Enters choose mode with the pressed row added to selectedIds and reports a count of 1.
        // The adapter then opens choose mode at that position.
        chooseMode = true;
        selectedIds.add(String.valueOf(entity.get_id()));
        if (listener != null) {
            listener.onSelectionChanged(chooseMode, 1);
        }
        adapter.setChooseMode(chooseMode, position);
        updateBottomBar(chooseMode);
        applyListPadding(recyclerView, chooseMode);
    }

    /**
     * Stops and deletes the selected records in the background. Only when the database delete
     * returns true does it trim the in-memory lists and leave choose mode on the main thread.
     */
    private static class DeleteRecordsTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * This is the same set object as the fragment's selectedIds. onDeleteFinished clears it
         * after the database work is done.
         */
        Set<String> selectedIds;
        private final WeakReference<DownManageFragment> fragmentRef;

        public DeleteRecordsTask(Set<String> selectedIds, DownManageFragment currentClass) {
            this.selectedIds = selectedIds;
            fragmentRef = new WeakReference<>(currentClass);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            DownManageFragment currentFragment = this.fragmentRef.get();
            // md:控件消失
            if (currentFragment == null || !DalneTiaUtil.checkActivityIsAlive(currentFragment.getActivity())) {
                return Boolean.FALSE;
            }
            List<CloudFileTransEntity> entities = new ArrayList<>();

            // Only loading entries are collected, because stopTransfer is issued for those. Loaded
            // entries are deleted by id alone.
            collectSelectedEntities(currentFragment, entities);

            Logger.debug(TAG, "entities =" + entities.size());
            CloudTransferManager.getInstance().deleteTransfer(
                    CloudTransferManager.getInstance().streamSyncFileParamsList(entities),
                    IOTransferType.MSG_DOWNLOAD);
            // The result of the id delete decides whether onDeleteFinished updates the lists.
            boolean deleteSuccess = CloudTransferManager.getInstance().getDalneTiaTransDataImpl().deleteItems(selectedIds);
            return deleteSuccess;
        }

        /**
         * 从下载中的列表里收集选中的记录
         * @param currentFragment
         */
        private void collectSelectedEntities(DownManageFragment currentFragment, List<CloudFileTransEntity> entities) {
            for (CloudFileTransEntity entity : currentFragment.loadingEntities) {
                if (selectedIds.contains(String.valueOf(entity.get_id()))) {
                    entities.add(entity);
                }
            }
        }

        /**
         * 从数据源中删除选中的 id
         * @param currentFragment
         */
        private void removeSelectedFromLists(DownManageFragment currentFragment) {
            // Each id is parsed back to an int and removed from the loading list if it is there,
            // otherwise from the loaded list. Ids matching neither are skipped. This must run
            // before selectedIds is cleared.
            for (String id : currentFragment.selectedIds) {
                int removeId = Integer.parseInt(id);
                boolean removed = false;
                if (currentFragment.loadingEntities != null && currentFragment.loadingEntities.size() > 0) {
                    removed = removeLoadingItemById(currentFragment, removed, removeId);
                }
                if (!removed) {
                    removeLoadedItem(currentFragment, removeId);
                }
            }
        }

        /**
         * Returns the incoming removed value unchanged when no entry matches. Removing inside the
         * loop is allowed on the copy-on-write list.
         */
        private boolean removeLoadingItemById(DownManageFragment currentFragment, boolean removed, int removeId) {
            for (CloudFileTransEntity entity : currentFragment.loadingEntities) {
                if (entity.get_id() == removeId) {
                    currentFragment.loadingEntities.remove(entity);
                    removed = true;
                    break;
                }
            }
            return removed;
        }

        private void removeLoadedItem(DownManageFragment currentFragment, int removeId) {
            // A null or empty loaded list skips the search.
            if (currentFragment.loadedEntities == null || currentFragment.loadedEntities.size() <= 0) {
                return;
            }

            removeLoadedItemById(currentFragment, removeId);
        }

        private void removeLoadedItemById(DownManageFragment currentFragment, int removeId) {
            for (CloudFileTransEntity entity : currentFragment.loadedEntities) {
                if (entity.get_id() == removeId) {
                    currentFragment.loadedEntities.remove(entity);
                    break;
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            DownManageFragment currentFragment = this.fragmentRef.get();
            if (currentFragment == null || !DalneTiaUtil.checkActivityIsAlive(currentFragment.getActivity())) {
                return;
            }
            DownManageListener listener = currentFragment.listenerRef.get();
            onDeleteFinished(success, currentFragment, listener);
        }

        /**
         * The order of steps matters. Items are removed before selectedIds.clear(), and the bar is
         * hidden before chooseMode becomes false, so the listener sees false. The download
         * notification is dismissed once no loading entries remain. The empty state shows only
         * when both lists are empty.
         */
        private void onDeleteFinished(Boolean success, DownManageFragment currentFragment, DownManageListener listener) {
            if (success) {
                removeSelectedFromLists(currentFragment);
                currentFragment.updateBottomBar(false);
                currentFragment.chooseMode = false;
                currentFragment.selectedIds.clear();
                notifyCountChanged(currentFragment, listener);
                currentFragment.adapter.setData(currentFragment.loadingEntities, currentFragment.loadedEntities, 4, false);
                currentFragment.applyListPadding(currentFragment.recyclerView, currentFragment.chooseMode);
                currentFragment.hideLoading();
                if (currentFragment.loadingEntities != null && currentFragment.loadingEntities.size() == 0) {
                    DalneTiaNotificationManager.getInstance().dismissDiskDownloadNotification(currentFragment.getActivity());
                }
                // After the deleted transfers were stopped in the background, CloudTransferManager
                // is asked to begin downloading and post its buffer.
                CloudTransferManager.getInstance().beginDownload();
                CloudTransferManager.getInstance().postBuffer();
                checkEmptyState(currentFragment, listener);
            }
        }

        /**
         * Reports the remaining total and a selection of 0, with chooseMode already false.
         */
        private void notifyCountChanged(DownManageFragment currentFragment, DownManageListener listener) {
            if (listener != null) {
                if (currentFragment.loadingEntities != null && currentFragment.loadedEntities != null) {
                    listener.onLoadFinished(false, currentFragment.loadingEntities.size() + currentFragment.loadedEntities.size());
                }
                listener.onSelectionChanged(currentFragment.chooseMode, 0);
            }
        }

        private void checkEmptyState(DownManageFragment currentFragment, DownManageListener listener) {
            if (currentFragment.loadingEntities != null && currentFragment.loadingEntities.size() == 0 && currentFragment.loadedEntities != null && currentFragment.loadedEntities.size() == 0) {
                currentFragment.onLoadEmpty();
                if (listener != null) {
                    listener.onLoadFinished(true, 0);
                }
            }
        }

        /**
         * Runs on the main thread before the background work and shows the delete progress
         * indicator.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // md:控件消失
            DownManageFragment currentFragment = this.fragmentRef.get();
            if (currentFragment == null || !DalneTiaUtil.checkActivityIsAlive(currentFragment.getActivity())) {
                return;
            }
            currentFragment.showProgress(false, R.string.cd_delete_load);
        }
    }

    /**
     * 删除选中的记录
     */
    private void deleteSelectedRecords() {
        // An empty selection is logged and no task is started.
        if (selectedIds.isEmpty()) {
            Logger.warn(TAG, "no recode to delete");
            return;
        }
        DeleteRecordsTask deleteRecordsTask = new DeleteRecordsTask(selectedIds, this);
        deleteRecordsTask.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), "");
    }

    /**
     * 在后台线程重新开始下载
     * @param progressButton progressButton
     * @param position item position
     * @param data item 对象数据
     */
    private void scheduleResume(NearInstallLoadProgress progressButton, int position, CloudFileTransEntity data) {
        // The resume itself runs on the disk IO thread through FragmentTask.
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentTask(this, new FragmentCallback<DownManageFragment>() {
            @Override
            public void call(final DownManageFragment currentClass) {
                currentClass.resumeDownloadItem(progressButton, position, data);
            }
        }));
    }

    /**
     * 重新下载
     * @param progressButton progressButton
     * @param position position
     * @param entity 对象
     */
    private synchronized void resumeDownloadItem(NearInstallLoadProgress progressButton,
                                                 int position,
                                                 final CloudFileTransEntity entity) {
        // Synchronized on the fragment, so resumes queued on disk IO run one at a time. Status "0"
        // is written to the database first. On the main thread, an entry without a fileId is then
        // deleted, dropped from the list and reported with a toast. An entry with a fileId instead
        // gets row status 0 and starts downloading.
        DalneTiaTransferManagerDbHelper.getInstance().updateTranferStatusBy_ID(String.valueOf(0), entity.get_id(), null);
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (entity.getFileId() == null || entity.getFileId().isEmpty()) {
                    ToastUtil.show(getActivity(), getString(R.string.download_again));
                    Set<String> set = new HashSet<>();

                    set.add(String.valueOf(entity.get_id()));
                    deleteItemsFromDb(set);
                    loadingEntities.remove(entity);
                    adapter.setData(loadingEntities, loadedEntities, 4, chooseMode);
                    CloudTransferManager.getInstance().postBuffer();
                } else {
                    adapter.updateItemStatus(position, 0);
                    CloudTransferManager.getInstance().beginDownload();
                }
            }
        });
    }

    /**
     *  gprs 弹框
     * @param type dialog 类型
     */
    private void showGprsDialog(final int type) {
        // Dismisses any earlier dialog before replacing the field; the caller shows the new one.
        // Declining does nothing. Confirming stores the mobile-data permission, then resumes the
        // saved item for type 1 or runs the saved bulk button for any other type.
        DialogManager.dismissNearDialog(loadingDialog);
        loadingDialog = DialogManager.createGprsDialog(getActivity(), new DialogManager.GprsConfirmListener() {
            @Override
            public void onResult(boolean confirmed, boolean askNext) {
                if (!confirmed) {
                    return;
                }
                UploadPrefs.setMobileDataAllowed(AppEnvironment.get().getContext(), true);
                if (type == 1) {
                    if (loadingProgress != null) {
                        scheduleResume(loadingProgress, progressPosition, pendingEntity);
                    }
                } else if (pauseContinueView != null) {
                    togglePauseContinue(pauseContinueView);
                }
            }
        });
    }

    /**
     * 处理一键续传、一键暂停
     * @param pauseContinueButton 按钮
     */
    private void togglePauseContinue(final View pauseContinueButton) {
        // The loading indicator is shown on the calling thread. The label check and the database
        // work then run on disk IO.
        showLoading(R.string.cd_deal_load);
        final TextView textView = (TextView) pauseContinueButton;
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentTask(this, new FragmentCallback<DownManageFragment>() {
            @Override
            public void call(final DownManageFragment currentClass) {
                togglePauseAll(currentClass, textView);
            }
        }));

    }

    /**
     * 一键操作
     * @param currentClass fragment
     * @param textView pauseAll 中文本
     */
    private void togglePauseAll(final DownManageFragment currentClass, TextView textView) {
        // The button text must equal one of the two label strings. Text matching neither still
        // hides the loading indicator and rebinds row 0. A true return from a helper means the
        // activity is gone and skips that UI step.
        if (textView.getText().equals(ResourceUtil.getString(R.string.cd_all_pause))) {
            if (pauseAllTasks(currentClass)) return;
        } else if (textView.getText().equals(ResourceUtil.getString(R.string.cd_all_continue))) {
            if (continueAllTasks(currentClass)) return;
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Only row 0 is rebound here, because the helper has already redrawn both lists
                // through setData.
                currentClass.adapter.notifyItemChanged(0);
            }
        });
    }

    /**
     *  暂停item
     * @param currentClass currentClass
     * @param entity item 数据
     * @param position 位置
     */
    private void suspendItem(final DownManageFragment currentClass, final CloudFileTransEntity entity, final int position) {
        // The database pause runs on disk IO. The MANUAL stop, row status 3 and queue calls run on
        // the main thread, and only while the activity is alive.
        DalneTiaTransferManagerDbHelper.getInstance().pauseItem(entity, 1);
        if (!DalneTiaUtil.checkActivityIsAlive(currentClass)) {
            return;
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                CloudTransferManager.getInstance().stopTransfer(
                        CloudTransferManager.getInstance().streamSyncFileParamsList(entity),
                        StopActionType.MANUAL,
                        IOTransferType.MSG_DOWNLOAD);
                currentClass.adapter.updateItemStatus(position, 3);
                CloudTransferManager.getInstance().postBuffer();
                CloudTransferManager.getInstance().beginDownload();
            }
        });
    }

    /**
     * Like suspendItem, but it only writes the pause and sets row status 3.
     */
    private void pauseItemState(final DownManageFragment currentClass, final CloudFileTransEntity entity, final int position){
        DalneTiaTransferManagerDbHelper.getInstance().pauseItem(entity, 1);
        if (!DalneTiaUtil.checkActivityIsAlive(currentClass)) {
            return;
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                currentClass.adapter.updateItemStatus(position, 3);
            }
        });
    }

    /**
     * 一键暂停
     * @param currentClass fragment
     */
    private boolean pauseAllTasks(final DownManageFragment currentClass) {
        // Writes the pause for every loading entry, dismisses the download notification and sets
        // each in-memory status to 3. It also clears the stored mobile-data permission, so the
        // next continue-all on mobile data asks again. It returns true only when the activity is
        // gone.
        DalneTiaTransferManagerDbHelper.getInstance().updateAllPauseOrContinue(currentClass.loadingEntities, 1, true);
        DalneTiaNotificationManager.getInstance().dismissDiskDownloadNotification(getActivity());
        if (currentClass.loadingEntities != null && currentClass.loadingEntities.size() > 0) {
            for (int i = 0; i < loadingEntities.size(); i++) {
                currentClass.loadingEntities.get(i).setTransferStatus(3);
            }
        }
        if (!DalneTiaUtil.checkActivityIsAlive(currentClass)) {
            return true;
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(() -> currentClass.adapter.setData(currentClass.loadingEntities, currentClass.loadedEntities, 4, chooseMode));
        UploadPrefs.setMobileDataAllowed(AppEnvironment.get().getContext(), false);
        DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_download_all_suspend", "cloud_drive", String.valueOf(1));
        return false;
    }

    /**
     * 一键续传
     * @param currentClass fragment
     */
    private boolean continueAllTasks(final DownManageFragment currentClass) {
        // Loading entries without a fileId are deleted from the database and the list, with a
        // toast. The rest get a continue write in the database, in-memory status 0, a redraw and
        // beginDownload. It returns true when the activity is gone.
        Set<String> dele = new HashSet<>();
        if (!DalneTiaUtil.checkActivityIsAlive(currentClass)) {
            return true;
        }
        List<CloudFileTransEntity> entities = new ArrayList<>();
        if (currentClass.loadingEntities != null || currentClass.loadingEntities.size() > 0) {
            for (int i = 0; i < currentClass.loadingEntities.size(); i++) {
                CloudFileTransEntity entity = currentClass.loadingEntities.get(i);
                if (entity.getFileId() == null || entity.getFileId().isEmpty()) {
                    dele.add(String.valueOf(entity.get_id()));
                    entities.add(entity);
                }
            }
            if (dele.size() > 0) {
                deleteItemsFromDb(dele);
                currentClass.loadingEntities.removeAll(entities);
                DalneTiaExecutorHelper.getInstance().executeOnMainThread(() -> showDownloadAgainToast());
            }
            DalneTiaTransferManagerDbHelper.getInstance().updateAllPauseOrContinue(currentClass.loadingEntities, 1, false);
        } else {
            return true;
        }

        if (currentClass.loadingEntities != null && currentClass.loadingEntities.size() > 0) {
            for (int i = 0; i < loadingEntities.size(); i++) {
                currentClass.loadingEntities.get(i).setTransferStatus(0);
            }
        }
        if (!DalneTiaUtil.checkActivityIsAlive(currentClass)) {
            return true;
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(() -> currentClass.adapter.setData(currentClass.loadingEntities, currentClass.loadedEntities, 4, chooseMode));
        DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_download_all_on", "cloud_drive", String.valueOf(1));
        CloudTransferManager.getInstance().beginDownload();
        return false;
    }


    /**
     * Callbacks to the host activity. onLoadFinished carries the empty flag and the combined size
     * of both lists. onSelectionChanged carries the choose flag and count while selection is
     * partial. onSelectCountChanged carries the count after select-all or once every row is
     * checked by hand.
     */
    public interface DownManageListener {
        void onSelectCountChanged(int selectedCount);
        void onLoadFinished(Boolean isEmpty, int totalCount);
        void onSelectionChanged(Boolean isSelected, int selectedCount);
    }

    /**
     * 提示重新下载并刷新传输队列
     */
    private void showDownloadAgainToast() {
        // Posted to the main thread by continueAllTasks after records without a fileId were
        // removed, followed by a postBuffer call.
        ToastUtil.show(getActivity(), getString(R.string.download_again));
        CloudTransferManager.getInstance().postBuffer();
    }

}
