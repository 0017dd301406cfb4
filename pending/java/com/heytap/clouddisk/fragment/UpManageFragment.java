/*
 * A fragment that shows upload records in two groups: active (unfinished) records first, then
 * finished ones. It reads the records from the transfer database on the disk-IO executor and keeps
 * them current from transfer-manager callbacks, which replace or move entries matched by _id. It
 * also offers edit mode with multi-select deletion, per-item and pause/continue-all controls, and
 * a mobile-data confirmation dialog that replays the tapped action once the user agrees.
 * activeList, finishedList and selectedIds are written from both the disk-IO thread and the main
 * thread, so they are copy-on-write collections. The required order is doInitView (creates the
 * lists, adapter and buffer), then onLazyLoad (starts LoadRecordsTask); while that task runs,
 * UploadBuffer holds incoming status changes and applies them before the lists are published.
 */
package com.heytap.clouddisk.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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

import cd.EditModeListener;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.cloud.base.commonsdk.baseutils.WeakHandler;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.framework.io.api.IOTransferType;
import com.cloud.framework.io.api.StopActionType;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;
import com.heytap.cloud.R;
import com.heytap.clouddisk.template.fragment.BaseLazyFragment;
import com.heytap.nearx.uikit.widget.NearBottomNavigationView;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.nearme.dalnetia.data.bean.UploadTransferNotify;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.module.collection.DalneTiaNotificationManager;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.DalneTiaUtil;

import dd.DeleteDialogBuilder;
import dd.DialogManager;
import dd.LoadingDialogUtil;
import dd.TransferDialogHelper;
import dd.TransferMoreDialog;

import ed.UploadViewModel;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.support.AppContextHolder;
import n1.AppEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import p4.ImmersiveUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import pc.FragmentCallback;

import rc.UploadBuffer;

import sc.UploadListAdapter;

import y3.UploadPrefs;

/**
 * The host activity must implement UpManageListener, because doInitView casts getActivity() to it;
 * the fragment receives adapter clicks, edit-mode commands and upload transfer callbacks through
 * the implemented interfaces.
 */
public class UpManageFragment extends BaseLazyFragment
        implements UploadListAdapter.OnItemClickListener, UploadListAdapter.OnItemChildClickListener,
        EditModeListener, CloudTransferManager.OnOnTransferListener {

    private static final String TAG = "UpManageFragment";
    /**
     * These codes are matched against the statusCode passed to the onRefreshData callbacks:
     * handleRefreshStatus uses LOAD_FINISH_REFRESH, START_UPLOAD and PAUSE_UPLOAD,
     * dispatchStatusChange uses the button and finish codes, and the list variant of onRefreshData
     * checks only STOP_UPLOAD.
     */
    private static final int LOAD_FINISH_REFRESH = 100;
    private static final int START_UPLOAD = 200;
    private static final int PAUSE_UPLOAD = 300;
    private static final int STOP_UPLOAD = 400;
    private static final int UPLOAD_FINISH = 500;
    private static final int START_REFRESH_DOWN_BTN = 600;
    private static final int START_CANCEL_DOWN_BTN = 700;
    private static final int UPLOAD_ERROR_BTN_PROGRESS = 800;
    private static final int REFLASH_UPLOADING_NOTIFICATION = 900;
    /**
     * Compared with differences of System.currentTimeMillis(), so it is a 500 ms debounce window
     * for the item buttons.
     */
    private static final long CLICK_COUNTER = 500;
    UploadListAdapter listAdapter;
    /**
     * Records whose transfer status is not 10, in the order the database returned them. Being
     * copy-on-write, it can be iterated on the main thread while a disk-IO task removes entries
     * without a ConcurrentModificationException.
     */
    List<CloudFileTransEntity> activeList;
    /**
     * Records with status 10, sorted newest update time first; moveToFinishedList inserts at index
     * 0 to keep that order.
     */
    List<CloudFileTransEntity> finishedList;
    /**
     * Holds String.valueOf(_id) of each checked record. doInitView swaps it for the ViewModel's
     * set, and onSaveInstanceState writes it back, so a selection outlives a configuration change.
     */
    Set<String> selectedIds;
    boolean editMode;
    private UploadViewModel viewModel;
    /**
     * Weak reference to the host activity, so callbacks that run after the activity is gone see
     * null instead of keeping it alive.
     */
    private WeakReference<UpManageListener> listenerRef;
    private NearRecyclerView recyclerView;
    private NearBottomNavigationView bottomNavigation;
    private TextView saveUrlView;
    /**
     * pendingView, pendingPosition and pendingEntity remember the tap that opened the mobile-data
     * dialog, so its confirmation callback can replay that exact action.
     */
    private View pendingView;
    private int pendingPosition;
    private CloudFileTransEntity pendingEntity;
    private long lastClickTime = 0L;
    private UploadBuffer uploadBuffer;
    private AlertDialog deleteRecordDialog;
    /**
     * Despite its name, this field holds the mobile-data dialog that showMobileDataDialog creates;
     * onDestroy dismisses it.
     */
    private com.heytap.nearx.uikit.widget.dialog.AlertDialog loadingDialog;
    /**
     * Set to null in onDestroy, which is why setupBottomNavigation checks it before sending.
     */
    private UpManageHandler uiHandler;

    /**
     * Enters edit mode with the long-pressed item checked and reports a count of 1 to the host.
     * Selections already in selectedIds are not cleared here, and the adapter receives the
     * position so it can mark that row.
     */
    @Override
    public void onItemLongClick(@NonNull View v, int position, CloudFileTransEntity entity) {
        editMode = true;
        selectedIds.add(String.valueOf(entity.get_id()));
        UpManageListener listener = listenerRef.get();
        if (listener != null) {
            listener.onEditModeChanged(editMode, 1);
        }
        listAdapter.setEditMode(editMode, position);
        updateEditModeView(editMode);
        applyListPadding(recyclerView, editMode);
    }

    /**
     * In edit mode a tap toggles selection. Otherwise only positions greater than
     * activeList.size() open the file dialog; for example, with 3 active items, position 4 opens
     * it and position 3 does nothing. The dialog receives a new ArrayList copy of finishedList.
     */
    @Override
    public void onItemClick(@NonNull View view, int position, CloudFileTransEntity entity) {
        final UpManageListener listener = listenerRef.get();
        if (editMode) {
            toggleSelection(position, entity, listener);
        } else {
            int size = activeList.size();
            if (position > size) {
                // click finished list item
                TransferMoreDialog.showFileDialog(this, entity, new ArrayList<>(finishedList));
            }
        }
    }

    /**
     * Handles the per-row progress button and the pause/continue-all button. Both are refused with
     * a toast when there is no network.
     */
    @Override
    public void onItemChildClick(View view, int position, CloudFileTransEntity entity) {
        if (!NetworkUtil.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
            ToastUtil.show(getActivity(), ResourceUtil.getString(R.string.cd_no_network));
            return;
        }
        // A tap within 500 ms of the previous tap is dropped, and lastClickTime still moves
        // forward. Taps at 0, 300 and 600 ms are therefore accepted, rejected (gap 300) and
        // rejected again (gap 300 from the moved timestamp).
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < CLICK_COUNTER) {
            lastClickTime = currentTime;
            return;
        }
        lastClickTime = currentTime;
        int id = view.getId();
        if (id == R.id.fragment_up_down_management_but_progress) {
            onProgressClicked(position, entity);
        } else if (id == R.id.fragment_up_down_management_all_pause_continue) {
            // Stored before the mobile-data check so that the dialog's confirmation can call
            // handleAllPauseContinue with the same button.
            pendingView = view;
            // The prompt is needed only on a mobile network when both the global mobile-transfer
            // setting and the temporary permission are off. Even then it appears only when the
            // label is not the "all pause" text, so pausing never asks.
            if (NetworkUtil.isMobileNetwork(AppContextHolder.context)
                    && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()
                    && !UploadPrefs.isTempUploadEnabled(AppContextHolder.context)) {
                TextView pause_or_continue = (TextView) view;
                String s_pause = ResourceUtil
                        .getString(R.string.cd_all_pause);
                if (!pause_or_continue.getText()
                        .equals(s_pause)) {
                    // Source 2 makes the confirmation replay handleAllPauseContinue.
                    // showMobileDataDialog only creates the dialog and stores it in loadingDialog,
                    // so the next line has to display it.
                    showMobileDataDialog(2);
                    DialogManager.showNearDialog(loadingDialog);
                    return;
                }
            }
            handleAllPauseContinue(pendingView);
        }
    }

    @NonNull
    public static UpManageFragment newInstance(Bundle bundle) {
        return withArguments(new UpManageFragment(), bundle);
    }

    /**
     * Any menu item (the only item looked up elsewhere is the delete entry) posts message 1 to
     * uiHandler, whose handler opens the delete dialog on a later main-loop turn and drops it if
     * the activity has died meanwhile.
     */
    private void setupBottomNavigation() {
        bottomNavigation
                .setOnNavigationItemSelectedListener(new NearBottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        if (item != null && isClickAllowed()) {
                            // show dialog
                            Message message = Message.obtain();
                            message.what = 1;
                            if (uiHandler != null) {
                                uiHandler.sendMessage(message);
                            }
                        }
                        // Returning true lets the navigation view treat the item as selected even
                        // when isClickAllowed refused the click.
                        return true;
                    }
                });
    }

    /**
     * Order matters: the adapter is created before setLoadingState reads it, and the lists, buffer
     * and handler exist before onLazyLoad can start LoadRecordsTask or any transfer callback
     * arrives.
     */
    @Override
    protected void doInitView(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(UploadViewModel.class);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        bottomNavigation = rootView
                .findViewById(R.id.up_down_management_delete);
        recyclerView.setLayoutManager(new InnerColorLinearLayoutManager(getActivity()));
        listAdapter = new UploadListAdapter(getActivity(), this);
        listAdapter.setListeners(this, this);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            // to block the refresh of item
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Throws ClassCastException if the hosting activity does not implement UpManageListener.
        listenerRef = new WeakReference<>((UpManageListener) getActivity());
        recyclerView.setAdapter(listAdapter);
        // Looked up in the activity's layout, not in this fragment's root view, and hidden while
        // this list is shown.
        saveUrlView = getActivity().findViewById(R.id.down_management_save_url);
        saveUrlView.setVisibility(View.GONE);
        // The flag is persisted by onUploadStarted. If a recreated fragment finds it set, it
        // starts in the loading state and clears the flag so the flag is consumed once.
        if (UploadPrefs.isUploadStarted(AppContextHolder.context)) {
            setLoadingState(true);
            UploadPrefs.setUploadStarted(AppContextHolder.context, false);
        } else {
            setLoadingState(false);
        }
        activeList = new CopyOnWriteArrayList<>();
        finishedList = new CopyOnWriteArrayList<>();
        selectedIds = new CopyOnWriteArraySet<>();
        uploadBuffer = new UploadBuffer();
        uiHandler = new UpManageHandler(this);
        setupBottomNavigation();
        stateLayout.setParentView((ViewGroup) rootView.findViewById(R.id.content_view));
        // Registers for onUploadTransferNotify; onDestroy unregisters only when still registered.
        EventBus.getDefault().register(this);
        // Replaces the set created a few lines above, so every later read and write goes to the
        // ViewModel's instance.
        selectedIds = viewModel.getSelectedIds();
        Logger.d(TAG, "doInitView");
        updateToolbarHeight();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_up_manager;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current set back in case it was replaced since doInitView.
        viewModel.setSelectedIds(selectedIds);
    }

    /**
     * Called when the fragment first becomes visible. It shows the loading state before
     * LoadRecordsTask replaces the content.
     */
    @Override
    protected void onLazyLoad() {
        Logger.d(TAG, "get data");
        showLoading(R.string.cd_enter_load);
        loadData();
    }

    /**
     * POSTING delivers on the poster's thread. The handler only re-attaches this fragment as the
     * upload listener, and only while the activity is alive.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUploadTransferNotify(UploadTransferNotify uploadTransferNotify) {
        if (null != uploadTransferNotify && DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            Logger.d(TAG, "UploadTransferNotify 2");
            CloudTransferManager.getInstance().setOnUpTransferListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only STOP_UPLOAD with a live activity and a non-empty activeList forwards dataList to the
     * adapter. The upload tip is shown whenever the persisted start flag is set, whatever the
     * status.
     */
    @Override
    public void onRefreshData(int statusCode, List<CloudFileTransEntity> dataList) {
        Logger.d(TAG, "onRefreshData status = " + statusCode);
        if (UploadPrefs.isUploadStarted(AppContextHolder.context)) {
            LoadingDialogUtil.showUploadTip(getActivity());
        }
        if (DalneTiaUtil.checkActivityIsAlive(getActivity()) && STOP_UPLOAD == statusCode) {
            if (CollectionUtil.isEmpty(activeList)) {
                return;
            }
            listAdapter.updateItems(dataList, 2);
        }
    }

    /**
     * While LoadRecordsTask is reading, changes go into uploadBuffer, which dispatchLoadedEntities
     * applies to the fresh lists. With no active records the change is dropped. Otherwise the
     * loading state is cleared before dispatch, and START_UPLOAD turns it back on.
     */
    public void onUploadStatusChanged(int statusCode, CloudFileTransEntity transEntity) {
        if (uploadBuffer.isLoading()) {
            uploadBuffer.add(transEntity, statusCode);
            return;
        }

        if (CollectionUtil.isEmpty(activeList)) {
            return;
        }
        setLoadingState(false);
        dispatchStatusChange(statusCode, transEntity);
    }

    /**
     * Distributes the upload status change to the corresponding handler.
     *
     * @param statusCode   current status
     * @param transEntity  entity data
     */
    private void dispatchStatusChange(int statusCode, CloudFileTransEntity transEntity) {
        switch (statusCode) {
            case START_REFRESH_DOWN_BTN:
                refreshEntityApplied(transEntity);
                break;
            case START_CANCEL_DOWN_BTN:
                markEntityUploading(transEntity);
                break;
            case START_UPLOAD:
                onUploadStarted(transEntity);
                break;
            case UPLOAD_ERROR_BTN_PROGRESS:
                Logger.d(TAG, "status=" + statusCode);
                replaceEntityWithError(transEntity);
                break;
            case UPLOAD_FINISH:
                moveToFinishedList(transEntity);
                break;
            case REFLASH_UPLOADING_NOTIFICATION:
                updateApplyId(transEntity);
                break;
            // Codes not listed here, including LOAD_FINISH_REFRESH, PAUSE_UPLOAD and STOP_UPLOAD,
            // are ignored; those reach the fragment through the other onRefreshData overloads.
            default:
                break;
        }
    }

    /**
     * Moves the upload record to finished list.
     *
     * @param transEntity entity data
     */
    private void moveToFinishedList(CloudFileTransEntity transEntity) {
        // Matches by _id and copies the choice fields from the old entry, so a checked row stays
        // checked after it moves. Removing inside the loop cannot break iteration because the
        // copy-on-write iterator walks a snapshot.
        for (CloudFileTransEntity entity : activeList) {
            if (entity.get_id() != transEntity.get_id()) {
                continue;
            }
            transEntity.setIsChoose(entity.getIsChoose());
            transEntity.setChooseType(entity.getChooseType());
            activeList.remove(entity);
            finishedList.add(0, transEntity);
            break;
        }
        // Rebuilds the whole adapter even when no active entry matched.
        listAdapter.setData(activeList, finishedList, 3, editMode);
    }

    /**
     * Clears the apply ID of the matching item and refreshes it.
     *
     * @param transEntity entity data
     */
    private void refreshEntityApplied(CloudFileTransEntity transEntity) {
        // Swaps the stored object for the incoming one with its applyId cleared. Unlike the other
        // handlers it does not carry over the choice fields, so the incoming entity's own values
        // are shown.
        for (int i = 0; i < activeList.size(); i++) {
            if (activeList.get(i).get_id() != transEntity.get_id()) {
                continue;
            }
            transEntity.setApplyId(null);
            activeList.set(i, transEntity);
            listAdapter.updateItem(transEntity);
            break;
        }
    }

    /**
     * Marks entity as uploading with zero speed.
     *
     * @param transEntity entity data
     */
    private void markEntityUploading(CloudFileTransEntity transEntity) {
        // The incoming entity is set to status 2 with a zero speed before the search, so the
        // caller's object is changed even when no active entry has its _id.
        transEntity.setTransferStatus(2);
        transEntity.setNetSpeed("0KB/s");
        transEntity.setPercentage(transEntity.getPercentage());
        for (int i = 0; i < activeList.size(); i++) {
            if (activeList.get(i).get_id() != transEntity.get_id()) {
                continue;
            }
            transEntity.setIsChoose(activeList.get(i).getIsChoose());
            transEntity.setChooseType(activeList.get(i).getChooseType());
            activeList.set(i, transEntity);
            listAdapter.updateItem(transEntity);
            break;
        }
    }

    /**
     * Handles actions when upload starts.
     *
     * @param transEntity entity data
     */
    private void onUploadStarted(CloudFileTransEntity transEntity) {
        // Persists the start flag so that a fragment recreated later resumes the loading state in
        // doInitView.
        setLoadingState(true);
        UploadPrefs.setUploadStarted(getActivity(), true);
        for (int i = 0; i < activeList.size(); i++) {
            if (activeList.get(i).get_id() != transEntity.get_id()) {
                continue;
            }
            transEntity.setIsChoose(activeList.get(i).getIsChoose());
            transEntity.setChooseType(activeList.get(i).getChooseType());
            activeList.set(i, transEntity);
            listAdapter.updateItem(transEntity);
            break;
        }
    }

    /**
     * Replaces entity with error state.
     *
     * @param transEntity entity data
     */
    private void replaceEntityWithError(CloudFileTransEntity transEntity) {
        for (int i = 0; i < activeList.size(); i++) {
            if (activeList.get(i).get_id() != transEntity.get_id()) {
                continue;
            }
            transEntity.setApplyId(null);
            transEntity.setIsChoose(activeList.get(i).getIsChoose());
            transEntity.setChooseType(activeList.get(i).getChooseType());
            activeList.set(i, transEntity);
            listAdapter.updateItem(transEntity);
            break;
        }
    }

    /**
     * Updates apply ID for uploading entity.
     *
     * @param transEntity entity data
     */
    private void updateApplyId(CloudFileTransEntity transEntity) {
        for (int i = 0; i < activeList.size(); i++) {
            if (activeList.get(i).get_id() != transEntity.get_id()) {
                continue;
            }
            // Only the applyId of the stored entry is changed in place; the adapter is not told,
            // so the row shows the change at its next rebind.
            activeList.get(i).setApplyId(transEntity.getApplyId());
            setLoadingState(false);
            break;
        }
    }

    /**
     * If the activity is not alive, the disk-IO thread waits 2 s and tries once more via
     * refreshOnMainThread; if it is still not alive, or the sleep is interrupted, the update is
     * silently lost.
     */
    @Override
    public void onRefreshData(int statusCode) {
        Logger.d(TAG, "onRefreshData2 status = " + statusCode);
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            Logger.d(TAG, "activity is not alive");
            DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
                @Override
                public void onCallback(UpManageFragment upManageFragment) {
                    try {
                        Thread.sleep(2000);
                        if (!DalneTiaUtil.checkActivityIsAlive(upManageFragment)) {
                            return;
                        }
                        upManageFragment.refreshOnMainThread(statusCode);
                    } catch (Exception e) {
                        // ignore exception
                    }
                }
            }));
        } else {
            refreshOnMainThread(statusCode);
        }
    }

    /**
     * Same two-second retry as above, but it posts onUploadStatusChanged to the main thread
     * itself, because that method touches views and the adapter.
     */
    @Override
    public void onRefreshData(int statusCode, CloudFileTransEntity transEntity) {
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            Logger.d(TAG, "activity is not alive");
            DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
                @Override
                public void onCallback(UpManageFragment upManageFragment) {
                    try {
                        Thread.sleep(2000);
                        if (DalneTiaUtil.checkActivityIsAlive(upManageFragment.getActivity())) {
                            Logger.d(TAG, "activity sleep 2s");
                            DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    upManageFragment.onUploadStatusChanged(statusCode, transEntity);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // ignore exception
                    }
                }
            }));
        } else {
            onUploadStatusChanged(statusCode, transEntity);
        }
    }

    /**
     * Retry window of 500 ms instead of 2 s; a progress update that still finds no live activity
     * is dropped.
     */
    @Override
    public void onUploadProgress(StreamSyncFileParams streamSyncFileParams, double progress) {
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            Logger.d(TAG, "onUploadProgress  activity is not alive");
            DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
                @Override
                public void onCallback(UpManageFragment upManageFragment) {
                    try {
                        Thread.sleep(500);
                        if (!DalneTiaUtil.checkActivityIsAlive(upManageFragment)) {
                            return;
                        }
                        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                upManageFragment.onUploadProgressUpdate(streamSyncFileParams, progress);
                            }
                        });
                    } catch (Exception e) {
                        // ignore exception
                    }
                }
            }));
        } else {
            onUploadProgressUpdate(streamSyncFileParams, progress);
        }
    }

    /**
     * The adapter matches the row by file path and MD5. The first active record with the same
     * local path and no MD5 yet then gets its MD5 from the database, so later progress calls can
     * match it. The database copy is rebound with a zero speed, and the loop ends there.
     */
    private void onUploadProgressUpdate(StreamSyncFileParams streamSyncFileParams, double progress) {
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            Logger.d(TAG, "upLoadProgress activity is not alive");
            return;
        }
        if (activeList == null || activeList.size() <= 0) {
            return;
        }
        Logger.d(TAG, "onUploadProgress = " + progress);
        listAdapter.updateProgress(streamSyncFileParams.getFilePath(),
                streamSyncFileParams.getFileMD5(), progress, 2);
        for (CloudFileTransEntity item : activeList) {
            if (TextUtils.equals(streamSyncFileParams.getFilePath(), item.getLocalPath())
                    && TextUtils.isEmpty(item.getMd5())) {
                DalneTiaTransferManagerDbHelper dalneTiaTransferManagerDbHelper = DalneTiaTransferManagerDbHelper
                        .getInstance();
                CloudFileTransEntity entity = dalneTiaTransferManagerDbHelper
                        .getEntityById(String.valueOf(item.get_id()), 0);
                // If the record is no longer in the database, the in-memory entry keeps its empty
                // MD5 and the next progress call tries the lookup again.
                if (null == entity) {
                    return;
                }
                item.setMd5(entity.getMd5());
                entity.setNetSpeed("0KB/s");
                listAdapter.updateItem(entity);
                return;
            }
        }
    }

    @Override
    public void onDownLoadProgress(StreamSyncFileParams streamSyncFileParams, double progress) {
        // Not handling download progress
    }

    @Override
    public void onRefreshData(String s) {
        // Not handling this callback
    }

    /**
     * The selection set is rebuilt on the disk-IO thread and then the adapter and host are updated
     * on the main thread. It is cleared first, so deselecting leaves it empty. Selecting with 2
     * active and 3 finished records yields 5 ids, fewer if ids repeat, since a set collapses
     * duplicates.
     */
    @Override
    public void onSelectAll(Boolean selected) {
        final UpManageListener listener = this.listenerRef.get();
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
                @Override
                public void onCallback(UpManageFragment upManageFragment) {
                    upManageFragment.selectedIds.clear();
                    if (selected) {
                        // activeList
                        for (CloudFileTransEntity entity : upManageFragment.activeList) {
                            upManageFragment.selectedIds.add(String.valueOf(entity.get_id()));
                        }
                        // finishedList
                        for (CloudFileTransEntity entity : upManageFragment.finishedList) {
                            upManageFragment.selectedIds.add(String.valueOf(entity.get_id()));
                        }
                    }
                    if (!DalneTiaUtil.checkActivityIsAlive(upManageFragment)) {
                        return;
                    }
                    DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            upManageFragment.listAdapter.selectAll(selected);
                            upManageFragment.updateEditModeView(upManageFragment.editMode);
                            if (listener != null) {
                                listener.onAllSelected(selectedIds.size());
                            }
                        }
                    });
                }
            }));
    }

    /**
     * Leaving edit mode also clears the selection. Position 0 is passed because no particular row
     * started the change.
     */
    @Override
    public void onEditModeToggle(Boolean edit) {
        editMode = edit;
        if (edit) {
            listAdapter.setEditMode(true, 0);
        } else {
            // edit false
            selectedIds.clear();
            listAdapter.setEditMode(false, 0);
        }
        updateEditModeView(edit);
        applyListPadding(recyclerView, editMode);
    }

    /**
     * openPayWebPage runs on the disk-IO thread. The URL it builds is only written to the debug
     * log; the user sees the space dialog, posted back to the UI thread.
     */
    @Override
    public void onPayClick() {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
                @Override
                public void onCallback(UpManageFragment upManageFragment) {
                    reopenPayWebPage(upManageFragment);
                }
            }));
    }

    /**
     * Removing all handler messages before dropping uiHandler discards a pending delete-dialog
     * request, which would otherwise run after the view is gone.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DialogManager.dismissDialog(deleteRecordDialog);
        DialogManager.dismissNearDialog(loadingDialog);

        if (listAdapter != null) {
            listAdapter.release();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        super.onDestroy();
    }

    private void reopenPayWebPage(UpManageFragment upManageFragment) {
        openPayWebPage();
    }

    private void openPayWebPage() {
        final String payWebUrl = DefaultURLFactory
                .getInstance().getWebPayUrl("back_refresh");
        if (Logger.isDebug) {
            Logger.i(TAG, "jump2PayWeb = " + payWebUrl);
        }
        if (!DalneTiaUtil.checkActivityIsAlive(this)) {
            return;
        }
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPayDialog();
            }
        });
    }

    private void showPayDialog() {
        TransferDialogHelper.showSpaceDialog(this.getActivity(), false);
    }

    /**
     * Deletes the selected records off the main thread. It holds the same set object as the
     * fragment, not a copy, and reaches the fragment only through a weak reference.
     */
    private static class DeleteRecordTask extends AsyncTask<String, Integer, Boolean> {

        Set<String> selectedIds;
        private final WeakReference<UpManageFragment> fragmentRef;

        public DeleteRecordTask(Set<String> selectedIds, UpManageFragment fragment) {
            this.selectedIds = selectedIds;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UpManageFragment fragment = fragmentRef.get();
            if (fragment != null && DalneTiaUtil.checkActivityIsAlive(fragment.getActivity())) {
                fragment.showLoadingDialog(false, R.string.cd_delete_load);
            }
        }

        /**
         * The manager's delete flag is raised before the alive check. On a false return,
         * onPostExecute lowers it again. Only selected active records have their running transfers
         * removed; the database rows for all selected ids, finished ones included, are deleted by
         * deleteItems.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            CloudTransferManager.getInstance()
                    .setDelete(true);
            UpManageFragment fragment = fragmentRef.get();
            if (fragment == null || !DalneTiaUtil.checkActivityIsAlive(fragment.getActivity())) {
                return false;
            }
            List<CloudFileTransEntity> temp_list = new ArrayList<>();

            for (CloudFileTransEntity entity : fragment.activeList) {
                if (selectedIds.contains(String.valueOf(entity.get_id()))) {
                    temp_list.add(entity);
                }
            }
            CloudTransferManager.getInstance().deleteTransfer(
                    CloudTransferManager.getInstance().streamSyncFileParamsList(temp_list),
                    IOTransferType.MSG_UPLOAD);
            Logger.d(TAG, String.format("DeleteAsyncTask delete fileIds = %s", selectedIds.toString()));
            return CloudTransferManager.getInstance()
                    .getDalneTiaTransDataImpl()
                    .deleteItems(selectedIds);
        }

        /**
         * On success it leaves edit mode and hides the bottom bar at once. The list pruning then
         * runs on a work thread, and finishDelete runs back on the UI thread.
         */
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // On failure the delete flag is cleared and the loading dialog hidden, and the
            // selection and edit mode stay as they were.
            final UpManageFragment fragment = fragmentRef.get();
            boolean alive = fragment != null && DalneTiaUtil.checkActivityIsAlive(fragment.getActivity());
            if (!isSuccess || !alive) {
                CloudTransferManager.getInstance().setDelete(false);
                if (alive) {
                    fragment.hideLoading();
                }
                return;
            }
            final UpManageListener listener = fragment.listenerRef.get();
            fragment.bottomNavigation.setVisibility(View.GONE);
            fragment.editMode = false;

            HandlerUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    removeSelectedAndNotify(fragment, listener);
                }
            });

        }

        /**
         * Removes selected entities from lists and updates UI.
         *
         * @param fragment upload fragment
         * @param listener current listener
         */
        private void removeSelectedAndNotify(UpManageFragment fragment, UpManageListener listener) {
            // Remove deleted entities from activeList/finishedList
            removeSelectedEntities(fragment, listener);
        }

        /**
         * Removes all selected entities from active and finished lists.
         *
         * @param fragment upload fragment
         * @param listener current listener
         */
        private void removeSelectedEntities(UpManageFragment fragment, UpManageListener listener) {
            // Each id is parsed back to an int because selectedIds stores String.valueOf(_id). The
            // finished list is searched only when the id was not found among the active records.
            for (String id : fragment.selectedIds) {
                int realId = Integer.parseInt(id);
                boolean deleted = removeFromActive(fragment, false, realId);
                if (!deleted && fragment.finishedList != null && fragment.finishedList.size() > 0) {
                    removeFromFinished(fragment, realId);
                }
            }
            final UpManageFragment fragment1 = fragment;
            final UpManageListener listener1 = listener;
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishDelete(fragment1, listener1);
                }
            });
        }

        /**
         * Removes entity from active list if found.
         *
         * @param fragment upload fragment
         * @param flag     current deletion flag
         * @param realId   entity ID
         *
         * @return deletion flag
         */
        private boolean removeFromActive(UpManageFragment fragment, boolean flag, int realId) {
            // Returns flag unchanged when no active entry has realId; callers pass false, so the
            // result says whether this call removed something.
            boolean deleted = flag;
            if (fragment.activeList != null && fragment.activeList.size() > 0) {
                for (CloudFileTransEntity entity : fragment.activeList) {
                    if (entity.get_id() == realId) {
                        fragment.activeList.remove(entity);
                        deleted = true;
                        break;
                    }
                }
            }
            return deleted;
        }

        /**
         * Removes entity from finished list.
         *
         * @param fragment upload fragment
         * @param realId   entity ID
         */
        private void removeFromFinished(UpManageFragment fragment, int realId) {
            for (CloudFileTransEntity entity : fragment.finishedList) {
                if (entity.get_id() == realId) {
                    fragment.finishedList.remove(entity);
                    break;
                }
            }
        }

        /**
         * Notifies listener about count changes.
         *
         * @param fragment upload fragment
         * @param listener current listener
         */
        private void notifyCounts(UpManageFragment fragment, UpManageListener listener) {
            // Reports the total number of records left, then tells the host that edit mode is over
            // with zero selected.
            if (listener != null) {
                if (fragment.activeList != null && fragment.finishedList != null) {
                    listener.onListCountChanged(false, fragment.activeList.size() + fragment.finishedList.size());
                }
                listener.onEditModeChanged(false, 0);
            }
        }

        /**
         * Finishes deletion process and updates UI.
         *
         * @param fragment upload fragment
         * @param listener current listener
         */
        private void finishDelete(UpManageFragment fragment, UpManageListener listener) {
            // After the delete flag is lowered, the upload queue is restarted, the upload
            // notification is dismissed once no active record remains, and the manager's buffer is
            // posted. For example, deleting all of 2 active and 1 finished records reports a count
            // of 0 through notifyCounts and then onListCountChanged(true, 0).
            CloudTransferManager.getInstance().setDelete(false);
            fragment.hideLoading();
            fragment.selectedIds.clear();
            notifyCounts(fragment, listener);
            if (fragment.activeList != null && fragment.activeList.size() == 0
                    && fragment.finishedList != null && fragment.finishedList.size() == 0) {
                fragment.showEmpty();
                if (listener != null) {
                    listener.onListCountChanged(true, 0);
                }
            }
            fragment.listAdapter.setData(fragment.activeList, fragment.finishedList, 3, false);
            fragment.applyListPadding(fragment.recyclerView, fragment.editMode);
            CloudTransferManager.getInstance().beginUpload();
            if (fragment.activeList != null && fragment.activeList.size() == 0) {
                DalneTiaNotificationManager.getInstance().dismissDiskUploadNotification(fragment.getActivity());
            }
            CloudTransferManager.getInstance().postBuffer();
        }
    }

    /**
     * Reads every upload record on the disk-IO executor and, on the main thread, rebuilds
     * activeList and finishedList from the result.
     */
    private static class LoadRecordsTask extends AsyncTask<String, Integer, List<CloudFileTransEntity>> {
        private final WeakReference<UpManageFragment> fragmentRef;

        public LoadRecordsTask(UpManageFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            // The listener is attached when the task is constructed, before any reading starts, so
            // transfer callbacks arriving during the read reach the fragment and are buffered
            // there.
            CloudTransferManager.getInstance()
                    .setOnUpTransferListener(fragmentRef.get());
        }

        @Override
        protected List<CloudFileTransEntity> doInBackground(String... strings) {
            Logger.d(TAG, "doInBackground begin");
            UpManageFragment fragment = fragmentRef.get();
            if (fragment == null || !DalneTiaUtil.checkActivityIsAlive(fragment.getActivity())) {
                return null;
            }
            // From here until onPostExecute finishes, onUploadStatusChanged stores changes in
            // uploadBuffer instead of applying them to lists that are about to be replaced.
            fragment.uploadBuffer.setLoading(true);

            // strings[0] is the single argument given by loadData.
            return CloudTransferManager.getInstance()
                    .getDalneTiaTransDataImpl()
                    .getDiskList(strings[0]);
        }

        @Override
        protected void onPostExecute(List<CloudFileTransEntity> cloudFileTransEntities) {
            super.onPostExecute(cloudFileTransEntities);
            Logger.d(TAG, "onPostExecute begin");
            UpManageFragment fragment = fragmentRef.get();
            if (fragment == null || !DalneTiaUtil.checkActivityIsAlive(fragment.getActivity())) {
                Logger.d(TAG, "onPostExecute end ,upFragment==null or ActivityIsNotAlive");
                return;
            }
            UpManageListener listener = fragment.listenerRef.get();
            // Both lists are emptied before refilling. A null or empty result shows the empty
            // state and still calls setData, so the adapter drops stale rows.
            fragment.activeList.clear();
            fragment.finishedList.clear();
            if (cloudFileTransEntities != null && cloudFileTransEntities.size() > 0) {
                dispatchLoadedEntities(cloudFileTransEntities, fragment, listener);
            } else {
                fragment.showEmpty();
                notifyEmptyLoad(listener);
            }
            fragment.listAdapter.setData(fragment.activeList, fragment.finishedList, 3, fragment.editMode);
            fragment.hideLoading();
            CloudTransferManager.getInstance()
                    .setOnUpTransferListener(fragment);
            // The loading flag is cleared last, after the lists are published, so a change that
            // arrives later is dispatched against the new lists.
            fragment.uploadBuffer.setLoading(false);
            Logger.d(TAG, "onPostExecute end");
        }

        /**
         * Notifies listener about empty list.
         *
         * @param listener current upload listener
         */
        private void notifyEmptyLoad(UpManageListener listener) {
            if (listener != null) {
                listener.onListCountChanged(true, 0);
            }
        }

        /**
         * Filters and sorts loaded entities into active and finished lists.
         *
         * @param data     loaded entity list
         * @param fragment upload fragment
         * @param listener current upload listener
         */
        private void dispatchLoadedEntities(List<CloudFileTransEntity> data, UpManageFragment fragment, UpManageListener listener) {
            // Buffered changes are applied to the freshly split lists before those lists are added
            // to the fragment's, so an update that arrived during the read is not lost.
            fragment.showContent();
            ArrayList<CloudFileTransEntity> finish = new ArrayList<>();
            ArrayList<CloudFileTransEntity> unfinish = new ArrayList<>();
            splitByStatus(data, finish, unfinish);
            sortByUpdateTime(finish);
            if (fragment.uploadBuffer.hasItems()) {
                fragment.uploadBuffer.apply(unfinish, finish);
            }
            fragment.activeList.addAll(unfinish);
            fragment.finishedList.addAll(finish);
            if (listener != null) {
                listener.onListCountChanged(false, unfinish.size() + finish.size());
            }
        }

        /**
         * Splits entities into finished and unfinished lists.
         *
         * @param data     input entity list
         * @param finish   finished output list
         * @param unfinish unfinished output list
         */
        private void splitByStatus(List<CloudFileTransEntity> data, ArrayList<CloudFileTransEntity> finish,
                                   ArrayList<CloudFileTransEntity> unfinish) {
            // A stored status 2 keeps its old speed text, which is reset to zero here; only status
            // 10 counts as finished, and every other status stays in the active group.
            for (CloudFileTransEntity entity : data) {
                if (entity.getTransferStatus() == 2) {
                    entity.setNetSpeed("0KB/s");
                }
                if (entity.getTransferStatus() == 10) {
                    finish.add(entity);
                } else {
                    unfinish.add(entity);
                }
            }
        }

        /**
         * Sorts finished entity list by update time in descending order.
         *
         * @param finishedList finished entity list
         */
        private void sortByUpdateTime(ArrayList<CloudFileTransEntity> finishedList) {
            // Null entries sort last and larger update times first; times 5, 9 and 7 come out as
            // 9, 7, 5.
            Collections.sort(finishedList, new Comparator<CloudFileTransEntity>() {
                @Override
                public int compare(CloudFileTransEntity entity, CloudFileTransEntity t1) {
                    if (entity == null && t1 == null) {
                        return 0;
                    }
                    if (entity == null) {
                        return 1;
                    }
                    if (t1 == null) {
                        return -1;
                    }
                    if (entity.getUpdateTime() > t1.getUpdateTime()) {
                        return -1;
                    } else if (t1.getUpdateTime() > entity.getUpdateTime()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Turns message 1 into the delete dialog on the main thread, and ignores it when the activity
     * is no longer alive.
     */
    private static class UpManageHandler extends WeakHandler<UpManageFragment> {
        public UpManageHandler(UpManageFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onHandleMessage(Message message, @NonNull UpManageFragment fragment) {
            if (!DalneTiaUtil.checkActivityIsAlive(fragment.getActivity())) {
                return;
            }
            if (message.what == 1) {
                fragment.showDeleteRecordDialog();
            }
        }
    }

    /**
     * Displays the delete record dialog.
     */
    private void showDeleteRecordDialog() {
        // On confirm, deletion starts, a tracking event is sent and the dialog closes. The neutral
        // button's label is set again after the dialog is built so it reads the delete text.
        String button = ResourceUtil.getString(R.string.cd_delete_upload_record);

        DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index) {
                deleteSelectedRecords();
                DalneTiaTrackUtil.onClickSceneEventCommon("cloud_drive_delete", "cloud_drive", "upload");
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        };

        DeleteDialogBuilder builder = DeleteDialogBuilder.create(handler);

        deleteRecordDialog = LoadingDialogUtil.createDeleteDialog(getActivity(), null, button, builder);

        builder.bindDialog(deleteRecordDialog);
        Button btn = deleteRecordDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (btn != null) {
            btn.setText(button);
        }
        DialogManager.showDialog(deleteRecordDialog);
    }

    /**
     * Deletes the selected records.
     */
    private void deleteSelectedRecords() {
        // With nothing selected no task starts. The live selectedIds set is handed to the task, so
        // changes made before doInBackground runs are seen by it; the empty-string argument is not
        // read.
        if (selectedIds.isEmpty()) {
            Logger.w(TAG, "deleteRecord is empty");
            return;
        }
        Logger.d(TAG, "deleteRecord size = " + selectedIds.size());
        DeleteRecordTask deleteRecordTask = new DeleteRecordTask(selectedIds, this);
        deleteRecordTask.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(),
                new String[]{""});
    }

    /**
     * Displays the mobile data task dialog.
     *
     * @param dialogSource source of the dialog
     */
    private void showMobileDataDialog(final int dialogSource) {
        // Any earlier dialog is dismissed before a new one is created, and this method does not
        // show it. On agreement the temporary mobile-data permission is turned on, which lets the
        // replayed action pass the gate; source 1 restarts pendingEntity, any other source repeats
        // pause/continue-all. Declining does nothing.
        DialogManager.dismissNearDialog(loadingDialog);
        loadingDialog = DialogManager.createMobileDataDialog(getActivity(), new DialogManager.GprsConfirmListener() {
            @Override
            public void onResult(boolean isAgreed, boolean isDontNoticeAgain) {
                if (isAgreed) {
                    UploadPrefs.setTempUploadEnabled(AppEnvironment.getInstance()
                            .getContext(), true);
                    Logger.d(TAG, "isEnableTempUploadUseGprsTransfer ="
                            + UploadPrefs.isTempUploadEnabled(getActivity()));
                    if (dialogSource == 1) {
                        startUploadAsync(pendingPosition, pendingEntity);
                    } else {
                        if (pendingView != null) {
                            handleAllPauseContinue(pendingView);
                        }
                    }
                }
            }
        });
    }

    /**
     * Toggles the selection of an item in edit mode.
     *
     * @param position the item position
     * @param entity   the entity data
     * @param listener the upload listener
     */
    private void toggleSelection(int position, CloudFileTransEntity entity, UpManageListener listener) {
        // With 4 records, checking the third reports onEditModeChanged(true, 3). Checking the
        // fourth makes the size reach the total, so onAllSelected(4) is reported instead.
        if (selectedIds.contains(String.valueOf(entity.get_id()))) {
            selectedIds.remove(String.valueOf(entity.get_id()));
            listAdapter.setItemChecked(editMode, position, 0);
        } else {
            selectedIds.add(String.valueOf(entity.get_id()));
            listAdapter.setItemChecked(editMode, position, 1);
        }
        if (selectedIds.size() < activeList.size() + finishedList.size()) {
            if (listener != null) {
                listener.onEditModeChanged(editMode, selectedIds.size());
            }
        } else {
            if (listener != null) {
                listener.onAllSelected(selectedIds.size());
            }
        }
        updateEditModeView(editMode);
    }

    /**
     * The delete menu entry is enabled only while something is selected, and the system navigation
     * bar colour follows the bar's visibility.
     */
    final void updateEditModeView(boolean z) {
        if (z) {
            bottomNavigation.setVisibility(View.VISIBLE);
            MenuItem menuItem = bottomNavigation.getMenu().findItem(R.id.navigation_delete);
            if (selectedIds.size() > 0) {
                menuItem.setEnabled(true);
            } else {
                menuItem.setEnabled(false);
            }
        } else {
            bottomNavigation.setVisibility(View.GONE);
        }
        ImmersiveUtils.setNavigationBarColor(getActivity(),
                z ? R.color.nx_color_white : R.color.NXcolor_tool_navigation_item_bg_color,
                z);
    }

    /**
     * Handles actions when loading data.
     *
     * @param status   current status
     * @param fragment current fragment
     */
    private void handleRefreshStatus(int status, UpManageFragment fragment) {
        // LOAD_FINISH_REFRESH reloads everything through a new LoadRecordsTask, while the two
        // upload codes only toggle the adapter's loading state.
        if (!DalneTiaUtil.checkActivityIsAlive(fragment)) {
            return;
        }
        switch (status) {
            case LOAD_FINISH_REFRESH:
                Logger.d(TAG, "load finish refresh data");
                loadData();
                break;
            case START_UPLOAD:
                setLoadingState(true);
                break;
            case PAUSE_UPLOAD:
                setLoadingState(false);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes data on the main thread based on the given status code.
     *
     * @param status the status code indicating the refresh action
     */
    private void refreshOnMainThread(final int status) {
        // Returns at once if the activity is already gone; the switch itself runs later on the
        // main thread through a WeakFragmentTask.
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            return;
        }
        final UpManageFragment fragment = this;
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new WeakFragmentTask(this,
                (FragmentCallback<UpManageFragment>) fragment1 -> fragment.handleRefreshStatus(status, fragment1)));
    }

    /**
     * Handles the pause/resume all functionality.
     *
     * @param v the view
     */
    private void handleAllPauseContinue(View v) {
        // The button's label is read later on the disk-IO thread by toggleAllPauseContinue, and
        // that label decides between pausing and continuing.
        showLoading(R.string.cd_deal_load);
        final TextView pause_or_continue = (TextView) v;
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
            @Override
            public void onCallback(UpManageFragment upManageFragment) {
                toggleAllPauseContinue(upManageFragment, pause_or_continue);
            }
        }));
    }

    /**
     * Starts the upload process asynchronously.
     *
     * @param position the position of the item
     * @param entity   the entity data
     */
    private void startUploadAsync(int position, CloudFileTransEntity entity) {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
            @Override
            public void onCallback(UpManageFragment upManageFragment) {
                upManageFragment.resetAndStartUpload(position, entity);
            }
        }));
    }

    /**
     * Resets upload status and starts the upload task.
     *
     * @param position current item position
     * @param entity   entity data
     */
    private synchronized void resetAndStartUpload(final int position, final CloudFileTransEntity entity) {
        // Synchronized on the fragment, so two restarts do not interleave. The database row is
        // reset to status 0 by _id first, and only then does the main thread mark the row and
        // start the upload queue.
        DalneTiaTransferManagerDbHelper.getInstance().updateTranferStatusBy_ID(String.valueOf(0), entity.get_id(), null);
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
            @Override
            public void onCallback(UpManageFragment stackFragment) {
                if (!DalneTiaUtil.checkActivityIsAlive(stackFragment)) {
                    return;
                }
                stackFragment.listAdapter.updateStatus(position, 0);
                CloudTransferManager.getInstance().beginUpload();
            }
        }));
    }

    /**
     * Pauses the upload task and stops its transfer if the activity is alive.
     *
     * @param fragment the fragment
     * @param entity   the entity data
     * @param position the position of the item
     */
    private void pauseUploadTask(UpManageFragment fragment, CloudFileTransEntity entity, int position) {
        // The database row is paused and the in-memory applyId cleared on the disk-IO thread. The
        // running transfer is stopped only when an MD5 is known, which onUploadProgressUpdate
        // supplies once progress arrives.
        DalneTiaTransferManagerDbHelper manager = DalneTiaTransferManagerDbHelper.getInstance();
        manager.pauseItem(entity, 0);
        for (int i = 0; i < activeList.size(); i++) {
            if (fragment.activeList.get(i).get_id() == entity.get_id()) {
                fragment.activeList.get(i).setApplyId(null);
                break;
            }
        }
        if (!DalneTiaUtil.checkActivityIsAlive(fragment)) {
            return;
        }

        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(entity.getMd5())) {
                    CloudTransferManager.getInstance().stopTransfer(
                            CloudTransferManager.getInstance().streamSyncFileParamsList(entity),
                            StopActionType.MANUAL,
                            IOTransferType.MSG_UPLOAD);
                }
                setItemPaused(fragment, entity, position);
            }
        });
    }

    /**
     * Pauses a waiting item and marks it as paused in the list.
     *
     * @param fragment the fragment
     * @param entity   the entity data
     * @param position the position of the item
     */
    private void pauseUploadItem(UpManageFragment fragment, CloudFileTransEntity entity, int position) {
        // Unlike pauseUploadTask, no transfer is stopped: only the database row and the row status
        // shown by the adapter change.
        DalneTiaTransferManagerDbHelper.getInstance().pauseItem(entity, 0);
        if (!DalneTiaUtil.checkActivityIsAlive(fragment)) {
            return;
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                fragment.listAdapter.updateStatus(position, 3);
            }
        });
    }

    /**
     * Handles actions when pausing or continuing all items.
     *
     * @param fragment current fragment
     * @param view     text view for pause/continue
     */
    private void toggleAllPauseContinue(UpManageFragment fragment, TextView view) {
        // The action depends on which resource string the label equals. A label matching neither
        // only runs the trailing main-thread block. Pausing also turns off the temporary
        // mobile-data permission, so continuing on mobile data asks again.
        if (view.getText().equals(ResourceUtil.getString(R.string.cd_all_pause))) {
            Logger.d(TAG, "all pause");
            CloudTransferManager.getInstance().setAllPause(true);
            DalneTiaNotificationManager.getInstance().dismissDiskUploadNotification(fragment.getActivity());
            DalneTiaTransferManagerDbHelper.getInstance().updateAllPauseOrContinue(fragment.activeList, 0, true);
            pauseAllItems(fragment);
            if (DalneTiaUtil.checkActivityIsAlive(fragment)) {
                UploadPrefs.setTempUploadEnabled(AppEnvironment.getInstance().getContext(), false);
                DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_upload_all_suspend", "cloud_drive", String.valueOf(1));
            }
        } else if (view.getText().equals(ResourceUtil.getString(R.string.cd_all_continue))) {
            Logger.d(TAG, "all continue");
            DalneTiaTransferManagerDbHelper.getInstance().updateAllPauseOrContinue(fragment.activeList, 0, false);
            continueAllItems(fragment);
            DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_upload_all_on", "cloud_drive", String.valueOf(1));
            CloudTransferManager.getInstance().beginUpload();
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The all-pause flag raised at the start of a pause is lowered here, after the
                // database and list updates; continue resets it as well.
                CloudTransferManager.getInstance().setAllPause(false);
                fragment.hideLoading();
                // Only position 0 is rebound here; the other rows were refreshed by setData in
                // pauseAllItems or continueAllItems.
                fragment.listAdapter.notifyItemChanged(0);
            }
        });
    }

    /**
     * Pauses all items in the active list.
     *
     * @param fragment current fragment
     */
    private void pauseAllItems(UpManageFragment fragment) {
        // Status 3 and a cleared applyId are written in memory to match the database update just
        // made, then the adapter is rebuilt on the main thread.
        if (fragment.activeList != null && fragment.activeList.size() > 0) {
            for (int i = 0; i < activeList.size(); i++) {
                fragment.activeList.get(i).setTransferStatus(3);
                fragment.activeList.get(i).setApplyId(null);
            }
            DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    fragment.listAdapter.setData(fragment.activeList, fragment.finishedList, 3, editMode);
                }
            });
        }
    }

    /**
     * Continues all paused items in the active list.
     *
     * @param fragment current fragment
     */
    private void continueAllItems(UpManageFragment fragment) {
        // Status 0 is written in memory to match the database, then the adapter is rebuilt;
        // beginUpload is called by the caller afterwards.
        if (fragment.activeList != null && fragment.activeList.size() > 0) {
            for (int i = 0; i < fragment.activeList.size(); i++) {
                fragment.activeList.get(i).setTransferStatus(0);
            }
            DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    fragment.listAdapter.setData(fragment.activeList, fragment.finishedList, 3, editMode);
                }
            });
        }
    }

    /**
     * Pauses a specific item by position and ID.
     *
     * @param fragment current fragment
     * @param entity   entity data
     * @param position item position
     */
    private void setItemPaused(UpManageFragment fragment, CloudFileTransEntity entity, int position) {
        // The row at the given position is marked paused only if the entity is still among the
        // active records; if it was removed meanwhile, nothing changes.
        for (int i = 0; i < fragment.activeList.size(); i++) {
            if (activeList.get(i).get_id() == entity.get_id()) {
                fragment.listAdapter.updateStatus(position, 3);
                break;
            }
        }
    }

    /**
     * Handles actions when the progress button is clicked based on the status.
     *
     * @param position current item position
     * @param entity   entity data
     */
    private void onProgressClicked(final int position, final CloudFileTransEntity entity) {
        // Status 0 is paused only in the database, and statuses 2 and 8 also stop the running
        // transfer. Statuses 3, 4 and 6 restart, first through the mobile-data dialog when needed.
        // Any other status is ignored.
        Logger.d(TAG, "TransferStatus=" + entity.getTransferStatus());
        switch (entity.getTransferStatus()) {
            case 0:
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
                    @Override
                    public void onCallback(UpManageFragment upManageFragment) {
                        pauseUploadItem(upManageFragment, entity, position);
                    }
                }));
                DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_upload_on", "cloud_drive", String.valueOf(1));
                break;
            case 2:
            case 8:
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new WeakFragmentTask(this, new FragmentCallback<UpManageFragment>() {
                    @Override
                    public void onCallback(UpManageFragment upManageFragment) {
                        pauseUploadTask(upManageFragment, entity, position);
                    }
                }));
                DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_upload_suspend", "cloud_drive", String.valueOf(1));
                break;
            case 3:
            case 4:
            case 6:
                // Saved before the network check so showMobileDataDialog's confirmation can
                // restart this same row.
                pendingPosition = position;
                pendingEntity = entity;
                Logger.d(TAG, "isEnableTempUpload=" + UploadPrefs.isTempUploadEnabled(AppContextHolder.context));
                if (NetworkUtil.isMobileNetwork(AppContextHolder.context)
                        && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()
                        && !UploadPrefs.isTempUploadEnabled(AppContextHolder.context)) {
                    showMobileDataDialog(1);
                    DialogManager.showNearDialog(loadingDialog);
                } else {
                    startUploadAsync(position, entity);
                }
                // The tracking event is chosen whether the restart began now or waits on the
                // dialog; status 4 records a retry event.
                if (entity.getTransferStatus() == 4) {
                    DalneTiaTrackUtil.onClickEventCommon("cloud_drive_upload_retry", "cloud_drive");
                } else if (entity.getTransferStatus() == 3) {
                    DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_upload_on", "cloud_drive", String.valueOf(1));
                } else {
                    DalneTiaTrackUtil.onClickTypeEventCommon("cloud_drive_upload_on", "cloud_drive", String.valueOf(1));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads data from the database and updates the list.
     */
    private void loadData() {
        // Each call starts a new task; a reload running at the same time is not cancelled.
        LoadRecordsTask loadRecordsTask = new LoadRecordsTask(this);
        loadRecordsTask.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(),
                new String[]{"0"});
    }

    /**
     * Adjusts the bottom navigation height to the screen layout.
     */
    private void updateToolbarHeight() {
        // Picks one of two dimension resources for the bottom bar's height; the layout params are
        // changed before the bar is next laid out.
        if (StatusBarUtils.useToolbarHeight(getActivity())) {
            bottomNavigation.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cd_toolbar_height);
        } else {
            bottomNavigation.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cloud_belrafen_dp_56);
        }
    }

    /**
     * Sets loading state for the view.
     *
     * @param load true if loading, false otherwise
     */
    private void setLoadingState(final boolean load) {
        // The upload tip is shown at once on the calling thread. The adapter flag is set later on
        // the main thread, and skipped if the fragment is gone or its activity has died.
        if (load) {
            LoadingDialogUtil.showUploadTip(getActivity());
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new WeakFragmentTask(this,
                new FragmentCallback<UpManageFragment>() {
                    @Override
                    public void onCallback(UpManageFragment upManageFragment) {
                        if (!DalneTiaUtil.checkActivityIsAlive(upManageFragment)) {
                            return;
                        }
                        if (null != listAdapter) {
                            upManageFragment.listAdapter.setLoading(load);
                        }
                    }
                }));
    }

    /**
     * Adapts a FragmentCallback to the executor task type. runTask hands the fragment the base
     * class stored to the callback. The raw FragmentCallback parameter is accepted unchecked.
     */
    private static class WeakFragmentTask extends WeakActivityTask<UpManageFragment> {
        FragmentCallback<UpManageFragment> task;

        public WeakFragmentTask(UpManageFragment fragment, FragmentCallback callback) {
            super(fragment);
            this.task = callback;
        }

        @Override
        public void runTask(UpManageFragment fragment) {
            this.task.onCallback(fragment);
        }
    }

    /**
     * Implemented by the host activity, which receives the edit-mode state, the selection count
     * and the list size from this fragment.
     */
    public interface UpManageListener {
        void onEditModeChanged(Boolean editMode, int selectedCount);

        void onAllSelected(int selectedCount);

        /**
         * Called with true and 0 when no records remain, and with false and the remaining total
         * otherwise.
         */
        void onListCountChanged(Boolean isEmpty, int totalCount);
    }
}
