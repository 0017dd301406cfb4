/*
 * Shows the user's collected and uploaded transfer entries as a pending list and a completed list,
 * and lets the user retry, pause, resume, download and delete them. LoadCollectDataTask reads
 * entries from the transfer store on the disk IO executor, sorts them into the two lists and hands
 * both to UploadListAdapter. CloudTransferManager status callbacks then find entries by id in
 * pendingList and replace them, move them to completedList or change the loading state, hopping to
 * the main thread for UI work. Edit mode collects ids in selectedIds, and DeleteAsyncTask cancels,
 * deletes and prunes those ids. Both lists are copy-on-write because background tasks read and
 * change them while the main thread uses them.
 */
package com.heytap.clouddisk.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cd.CollectSelectable;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.framework.io.api.IOTransferType;
import com.cloud.framework.io.api.StopActionType;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;
import com.heytap.cloud.R;
import com.heytap.dalnetia.template.fragment.BaseFragment;
import com.heytap.clouddisk.template.fragment.BaseLazyFragment;
import com.heytap.nearx.uikit.widget.NearBottomNavigationView;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.progress.NearInstallLoadProgress;
import com.nearme.clouddisk.contract.callback.INetCallBack;
import com.nearme.dalnetia.data.bean.CollectTransferNotify;
import com.nearme.dalnetia.data.bean.LinkBackupData;
import com.nearme.dalnetia.data.bean.RefreshDownloadList;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.data.bean.response.CancelCollectResp;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.manager.request.DalneTiaNetDataHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.module.collection.CollectManager;
import com.nearme.dalnetia.module.collection.CollectModule;
import com.nearme.dalnetia.module.collection.CollectPushManager;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.DalneTiaUtil;

import dd.DeleteDialogBuilder;
import dd.DialogManager;
import dd.LoadingDialogUtil;
import dd.TransferDialogHelper;
import dd.TransferMoreDialog;

import ed.CollectViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import n1.AppEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import p4.ImmersiveUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import pc.FragmentCallback;

import sc.UploadListAdapter;

import logging.Logger;

import y3.UploadPrefs;

/**
 * Receives row clicks from UploadListAdapter, select-all and edit-mode changes through
 * CollectSelectable, and transfer status callbacks through CloudTransferManager.
 */
public class CollectManageFragment extends BaseLazyFragment implements UploadListAdapter.OnItemChildClickListener,
        UploadListAdapter.OnItemClickListener, CollectSelectable,
        CloudTransferManager.OnOnTransferListener {
    private static final String TAG = "CollectManageFragment";
    private NearRecyclerView recyclerView;
    private UploadListAdapter adapter;
    private NearBottomNavigationView bottomNavigation;
    /**
     * Entries whose upload or collection has not finished. Each update from the transfer manager
     * is matched to an entry here by get_id, never by object identity.
     */
    private List<CloudFileTransEntity> pendingList;
    /**
     * Finished entries, newest first after a load. Entries moved here later are inserted at index
     * 0.
     */
    private List<CloudFileTransEntity> completedList;
    /**
     * Entry last opened from the completed section in onItemClick. downloadCollectFile reads it on
     * the disk IO thread, so it must be set before the preview dialog's download button is used.
     */
    private CloudFileTransEntity pendingEntity;

    /**
     * Ids of the selected rows as decimal strings of get_id. initView replaces it with the set
     * saved in the view model, so a selection survives recreation of the fragment.
     */
    private Set<String> selectedIds;
    private TextView saveUrlView;

    /**
     * Kept with progressPosition and progressEntity by onProgressButtonClick, so that confirming
     * the mobile-data dialog in showGprsDialog(1) can resume that upload.
     */
    private NearInstallLoadProgress loadProgressView;
    private int progressPosition;
    /**
     * The host activity, which must implement SelectionListener. It is set to null in onDestroy,
     * so every use checks for null first.
     */
    private SelectionListener selectionListener;
    private CloudFileTransEntity progressEntity;
    private AlertDialog gprsDialog;
    private androidx.appcompat.app.AlertDialog deleteDialog;
    private AlertDialog previewDialog;
    private boolean isEditMode;
    private CollectViewModel viewModel;

    /**
     * Runs on the disk IO executor because it resolves a save path and queues the download. On
     * success, refreshByStatus(100) reloads both lists, then the download queue starts and
     * RefreshDownloadList is posted for other screens listening on EventBus.
     */
    private void downloadCollectFile() {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentCallbackTask(this, new FragmentCallback<CollectManageFragment>() {
            @Override
            public void call(final CollectManageFragment that) {
                String savePath = CollectManager.getInstance().getFilePath(that.pendingEntity.getModule());
                CloudTransferManager.getInstance().downloadFileList(that.pendingEntity, savePath, new INetCallBack() {
                    @Override
                    public void onSuccess(int refreshState) {
                        that.refreshByStatus(100);
                        CloudTransferManager.getInstance().beginDownload();
                        EventBus.getDefault().post(new RefreshDownloadList());
                    }

                    @Override
                    public void onFailed(String msg) {
                    }
                });
            }
        }));
    }


    /**
     * Any non-null item selection opens the delete confirmation, but only when
     * BaseFragment.isQuickClick() returns true. Returning true marks the item as handled.
     */
    private void setupBottomNavigation() {
        bottomNavigation.setOnNavigationItemSelectedListener(new NearBottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item != null && BaseFragment.isQuickClick()) {
                    showDeleteDialog();
                    DialogManager.show(deleteDialog);
                }
                return true;
            }
        });
    }

    /**
     * Hands the status change to the disk IO executor, because markUploading writes to the
     * database before it touches the UI.
     */
    private void startUpload(final NearInstallLoadProgress view, final int position, final CloudFileTransEntity item) {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentCallbackTask(this, new FragmentCallback<CollectManageFragment>() {
            @Override
            public void call(final CollectManageFragment that) {
                that.markUploading(view, position, item);
            }
        }));
    }

    /**
     * Synchronized so that two resume clicks write their database updates one at a time. The
     * database status is written as "0" first, and only then does the main thread set the row to 0
     * and start the upload queue. This way the stored record is already marked before the queue
     * runs.
     */
    private synchronized void markUploading(final NearInstallLoadProgress view,
                                            final int position, final CloudFileTransEntity item) {
        DalneTiaTransferManagerDbHelper.getInstance().updateTranferStatusBy_ID(String.valueOf(0), item.get_id(), null);
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.setTransferStatus(position, 0);
                CloudTransferManager.getInstance().beginUpload();
            }
        });

    }

    /**
     * The dialog is rebuilt on each call. Its confirm label depends on the selection size: with 0
     * or 1 ids it is the plain delete string, and with 3 ids it is the plural resource formatted
     * with 3.
     */
    private void showDeleteDialog() {
        int size = selectedIds.size();
        String confirmText;
        if (size <= 1) {
            confirmText = ResourceUtil.getString(R.string.cd_delete);
        } else {
            confirmText = ResourceUtil.getQuantityString(R.plurals.cd_delete_items, size, size);
        }
        DeleteDialogBuilder builder = DeleteDialogBuilder.withListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelected();
                DalneTiaTrackUtil.onClickSceneEventCommon("cloud_drive_delete",
                        "cloud_drive", "collect");
                if (dialog != null) dialog.dismiss();
            }
        });
        String title = ResourceUtil.getString(R.string.cd_delete_file_notice);
        // The builder gets the dialog only after it has been created, because the dialog needs the
        // builder's listener at creation time.
        deleteDialog = LoadingDialogUtil.createConfirmDialog(getActivity(), title, confirmText, builder);
        builder.setDialog(deleteDialog);

        // -3 is DialogInterface.BUTTON_NEUTRAL. When the created dialog has that button, its label
        // is replaced with the count-aware confirm text.
        Button button = deleteDialog.getButton(-3);
        if (button != null) {
            button.setText(confirmText);
        }
        DialogManager.show(deleteDialog);
    }

    /**
     * Asks first only when the device is on mobile data and the global mobile-data transfer
     * setting is off. Otherwise the download of pendingEntity starts at once.
     */
    private void startDownloadOrPrompt() {
        if (NetworkUtil.isMobileNetwork(getActivity()) && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()) {
            showGprsDialogForDownload();
            DialogManager.showDialog(gprsDialog);
        } else {
            downloadCollectFile();
        }
    }

    /**
     * Uploads ask first only when all three checks fail: the device is on mobile data, the global
     * setting is off, and the temporary flag is unset. Confirming the dialog sets the temporary
     * flag, so later resumes skip the prompt.
     */
    private void checkGprsAndUpload(int position, CloudFileTransEntity item, NearInstallLoadProgress view) {
        if (NetworkUtil.isMobileNetwork(getActivity()) && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()
                && !UploadPrefs.isTempUploadUseGprs(getActivity())) {
            showGprsDialog(1);
            DialogManager.showDialog(gprsDialog);
        } else {
            startUpload(view, position, item);
        }
    }

    /**
     * The stream transfer is stopped only for items that have an md5. After that, the row at the
     * adapter position is marked 3, but only if the item is still in pendingList. The position is
     * an adapter position, not the list index.
     */
    private void stopUploadAndMark(CloudFileTransEntity item, CollectManageFragment that, int position) {
        if (!TextUtils.isEmpty(item.getMd5())) {
            CloudTransferManager.getInstance().stopTransfer(CloudTransferManager.getInstance().streamSyncFileParamsList(item), StopActionType.MANUAL, IOTransferType.MSG_UPLOAD);
        }
        int index = 0;
        while (index<that.pendingList.size()) {
            if (that.pendingList.get(index).get_id() == item.get_id()) {
                that.adapter.setTransferStatus(position, 3);
                break;
            }
            index++;
        }
    }

    /**
     * Copies the new applyId onto the entry already in the list instead of replacing it. The
     * loading indicator is cleared only when a match is found.
     */
    private void updateApplyId(CloudFileTransEntity item) {
        int index = 0;
        while (index<pendingList.size()) {
            if (pendingList.get(index).get_id() == item.get_id()) {
                pendingList.get(index).setApplyId(item.getApplyId());
                setLoadingState(false);
                break;
            }
            index++;
        }
    }

    /**
     * The choose flags are copied from the old object to the new one, so a row selected in edit
     * mode stays selected after it moves. The adapter is refreshed as a whole even when no entry
     * matched.
     */
    private void moveToCompleted(CloudFileTransEntity item) {
        int index = 0;
        while (index < pendingList.size()) {
            if (pendingList.get(index).get_id() == item.get_id()) {
                item.setIsChoose(pendingList.get(index).getIsChoose());
                item.setChooseType(pendingList.get(index).getChooseType());
                pendingList.remove(pendingList.get(index));
                completedList.add(0, item);
                break;
            }
            index++;
        }
        adapter.refreshData(pendingList, completedList, 5, isEditMode);
    }

    /**
     * The incoming item is set to status 2 with a speed of "0KB/s" before the search, so the item
     * object is changed even when no pending entry matches it.
     */
    private void markTransferPaused(CloudFileTransEntity item) {
        item.setTransferStatus(2);
        item.setNetSpeed("0KB/s");
        item.setPercentage(item.getPercentage());
        int index = 0;
        while (index<pendingList.size()) {
            if (pendingList.get(index).get_id() == item.get_id()) {
                item.setIsChoose(pendingList.get(index).getIsChoose());
                item.setChooseType(pendingList.get(index).getChooseType());
                pendingList.set(index, item);
                adapter.updateItem(item);
                break;
            }
            index++;
        }
    }

    /**
     * Clears applyId and carries over the selection state before the incoming item replaces its
     * pending entry and redraws that single row.
     */
    private void updateCollectEntity(int refreshState, CloudFileTransEntity item) {
        Logger.debug(TAG, "status=" + refreshState);
        int index = 0;
        while (index<pendingList.size()) {
            if (pendingList.get(index).get_id() == item.get_id()) {
                item.setApplyId((String) null);
                item.setIsChoose(pendingList.get(index).getIsChoose());
                item.setChooseType(pendingList.get(index).getChooseType());
                pendingList.set(index, item);
                adapter.updateItem(item);
                break;
            }
            index++;
        }
    }

    /**
     * Clears applyId like updateCollectEntity but does not copy the choose flags, so the incoming
     * item's own choose state is shown.
     */
    private void replaceWithEntity(CloudFileTransEntity item) {
        int index = 0;
        while (index<pendingList.size()) {
            if (pendingList.get(index).get_id() == item.get_id()) {
                item.setApplyId((String) null);
                pendingList.set(index, item);
                adapter.updateItem(item);
                break;
            }
            index++;
        }
    }

    /**
     * The pending-sync preference is stored, so the next initView starts in the loading state and
     * clears the flag. dispatchRefresh posts setLoadingState(false) before this method posts true.
     */
    private void replaceUploadEntity(CloudFileTransEntity item) {
        setLoadingState(true);
        UploadPrefs.setPendingCollectSync(getActivity(), true);
        int index = 0;
        while (index<pendingList.size()) {
            if (pendingList.get(index).get_id() == item.get_id()) {
                item.setIsChoose(pendingList.get(index).getIsChoose());
                item.setChooseType(pendingList.get(index).getChooseType());
                pendingList.set(index, item);
                adapter.updateItem(item);
                break;
            }
            index++;
        }
    }

    /**
     * Runs on the disk IO thread. The database pause with status 2 and the clearing of the pending
     * entry's applyId both happen there. The UI step is skipped when the activity is no longer
     * alive.
     */
    private void pauseAndClearApplyId(CollectManageFragment that, CloudFileTransEntity item, int position) {
        DalneTiaTransferManagerDbHelper.getInstance().pauseItem(item, 2);
        int index = 0;
        while (index<that.pendingList.size()) {
            if (that.pendingList.get(index).get_id() == item.get_id()) {
                that.pendingList.get(index).getApplyId();
                that.pendingList.get(index).setApplyId((String) null);
                break;
            }
            index++;
        }
        if (!DalneTiaUtil.checkActivityIsAlive(that)) {
            return;
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                stopUploadAndMark(item, that, position);
            }
        });
    }

    /**
     * Used for items in transfer status 2. The work moves to the disk IO executor because
     * pauseAndClearApplyId writes to the database.
     */
    private void stopUploadAsync(final int position, final CloudFileTransEntity item) {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentCallbackTask(this, new FragmentCallback<CollectManageFragment>() {
            @Override
            public void call(CollectManageFragment that) {
                pauseAndClearApplyId(that, item, position);
            }
        }));
    }

    /**
     * Used for items in transfer status 0. The database write runs off the main thread.
     */
    private void pauseItemAsync(final int position, final CloudFileTransEntity item) {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentCallbackTask(this, new FragmentCallback<CollectManageFragment>() {
            @Override
            public void call(CollectManageFragment that) {
                pauseAndMark(that, item, position);
            }
        }));
    }

    /**
     * After the database pause, the row is set to status 3 on the main thread, but only while the
     * activity is alive.
     */
    private void pauseAndMark(CollectManageFragment that, CloudFileTransEntity item, int position) {
        DalneTiaTransferManagerDbHelper.getInstance().pauseItem(item,
                2);
        if (!DalneTiaUtil.checkActivityIsAlive(that)) {
            return;
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                that.adapter.setTransferStatus(position, 3);
            }
        });
    }

    /**
     * Built once and reused. Its download button calls startDownloadOrPrompt, which acts on
     * pendingEntity, so onItemClick sets pendingEntity before showing it. The cancel button has no
     * listener and only closes the dialog.
     */
    private void createPreviewDialog() {
        if (previewDialog == null) {
            previewDialog = LoadingDialogUtil.createMessageBuilder(getActivity(),
                            false, null,
                            ResourceUtil.getString(R.string.cd_not_support_preview_title),
                            ResourceUtil.getString(R.string.cd_not_support_preview_msg),
                    ResourceUtil.getString(R.string.cd_download),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    startDownloadOrPrompt();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }, ResourceUtil.getString(R.string.cd_cancel), null
                    ).create();
        }
    }

    /**
     * The task gets the live selectedIds set, not a copy. DeleteAsyncTask removes and re-adds ids
     * in it while it runs, and its later steps read that same set. The "" argument is not read by
     * doInBackground.
     */
    private void deleteSelected() {
        if (this.selectedIds.isEmpty()) {
            Logger.warn(TAG, "deleteRecord is empty");
        } else {
            Logger.debug(TAG, "deleteRecord size = " + this.selectedIds.size());
            new DeleteAsyncTask(this.selectedIds, this).executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), new String[]{""});
        }
    }

    /**
     * Deletes the selected entries in four steps: cancels unfinished link collections on the
     * server, deletes upload transfers, deletes store records, then prunes the fragment's lists.
     * It holds the fragment weakly, so a finished fragment is not kept alive while the delete
     * runs.
     */
    private static class DeleteAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private final WeakReference<CollectManageFragment> fragmentWeakReference;
        Set<String> fileId;

        @Override
        protected Boolean doInBackground(String... strings) {
            // The delete flag is set first. It is reset on the early return below, in
            // finishDelete, and in the failure branch of onDeleteFinished.
            CloudTransferManager.getInstance().setDelete(true);

            CollectManageFragment that = fragmentWeakReference.get();
            if (that == null || !DalneTiaUtil.checkActivityIsAlive(that.getActivity())) {
                CloudTransferManager.getInstance().setDelete(false);
                return false;
            }
            ArrayList<String> cancelCollectIds = new ArrayList<>();
            ArrayList<String> collectIds = new ArrayList<>();
            // Link backups still being collected are cancelled on the server first
            for (CloudFileTransEntity item : that.pendingList) {
                if (item == null) continue;
                if (this.fileId.contains(String.valueOf(item.get_id()))
                        && CollectModule.isLinkBackupData(item)) {
                    int collectStatus = item.getCollectStatus();
                    // Collect statuses 0 to 2 count as unfinished, and 3 counts as done, as
                    // addCollectData also treats it. For example, a link entry in status 1 is
                    // taken out of fileId and must first be cancelled on the server, while one in
                    // status 3 stays in fileId and is only deleted locally.
                    if (collectStatus < 3 && collectStatus >= 0) {
                        cancelCollectIds.add(item.getCollectId());
                        collectIds.add(String.valueOf(item.get_id()));
                        this.fileId.remove(String.valueOf(item.get_id()));
                    }
                }
            }
            // The server cancel runs first, so ids whose cancel succeeded are back in fileId
            // before the upload tasks and store records are deleted. Ids whose cancel failed stay
            // out of both, and their rows are kept.
            cancelCollectOnServer(cancelCollectIds, collectIds);
            deleteUploadTasks(that);
            Logger.debug(TAG, String.format("DeleteAsyncTask delete fileIds = %s", this.fileId.toString()));
            Boolean delResult = CloudTransferManager.getInstance().getDalneTiaTransDataImpl().deleteItems(this.fileId);
            deleteLocalFiles(that, delResult);
            return delResult;
        }

        /**
         * Ids are put back for deletion only when the response is non-null, reports success and
         * has data set to true. Any other response leaves those entries in place.
         */
        private void cancelCollectOnServer(ArrayList<String> cancelCollectIds, ArrayList<String> cancelCollectIds1) {
            if (!cancelCollectIds.isEmpty()) {
                CancelCollectResp resp = DalneTiaNetDataHelper.cancelCollect(cancelCollectIds);
                if (resp != null && resp.isSuccessful() && resp.data) {
                    this.fileId.addAll(cancelCollectIds1);
                }
            }
        }

        /**
         * Prunes the in-memory lists on this background thread, and only when the store reported
         * success.
         */
        private void deleteLocalFiles(CollectManageFragment that, Boolean delResult) {
            if (delResult) {
                deleteSelectedItems(that);
            }
        }

        /**
         * Runs on the main thread after a successful delete. selectedIds is cleared before
         * refreshCountAfterDelete, so the host is told 0 items are selected. The empty layout is
         * shown only when both lists are empty.
         */
        private void finishDelete(CollectManageFragment that) {
            that.setEditMode(false);
            that.isEditMode = false;
            CloudTransferManager.getInstance().setDelete(false);
            that.hideLoading();
            that.selectedIds.clear();
            if (that.selectionListener != null) refreshCountAfterDelete(that);
            if (that.pendingList != null && that.pendingList.size() == 0
                    && that.completedList != null && that.completedList.size() == 0) {
                showEmptyState(that);
            }
            that.adapter.refreshData(that.pendingList, that.completedList,
                    5, false);
            that.applyListPadding(that.recyclerView, that.isEditMode);
            CloudTransferManager.getInstance().postBuffer();
            CollectPushManager.judgeHideCollectNotification();
        }

        /**
         * Searches the completed list only when it is non-null and not empty.
         */
        private void removeCompletedById(CollectManageFragment that, int str) {
            if (that.completedList != null && that.completedList.size() > 0) {
                removeCompletedEntity(that, str);
            }
        }

        /**
         * Each id is parsed back to an int, since the ids were built with
         * String.valueOf(get_id()). It is removed from pendingList if found there, and otherwise
         * from completedList.
         */
        private void deleteSelectedItems(CollectManageFragment that) {
            for (String fileIdStr : that.selectedIds) {
                int fileId = Integer.parseInt(fileIdStr);
                boolean isDeleteWaitBackup = removeCollectedEntity(that, false, fileId);
                if (!isDeleteWaitBackup) {
                    removeCompletedById(that, fileId);
                }
            }
        }

        private void showEmptyState(CollectManageFragment that) {
            that.showEmptyLayout();
            if (that.selectionListener != null) {
                that.selectionListener.onTotalCountUpdated(Boolean.TRUE, 0);
            }
        }

        /**
         * On failure, the delete flag is cleared and the loading dialog is hidden. The lists and
         * the selection stay as they were.
         */
        private void onDeleteFinished(Boolean result, CollectManageFragment that) {
            if (result) {
                finishDelete(that);
            } else {
                CloudTransferManager.getInstance().setDelete(false);
                that.hideLoading();
            }
        }

        /**
         * Does nothing when the fragment was collected or its activity is gone.
         */
        private void onDeleteResult(Boolean result, CollectManageFragment that) {
            if (that == null || !DalneTiaUtil.checkActivityIsAlive(that.getActivity())) {
                return;
            }
            onDeleteFinished(result, that);
        }

        /**
         * Reports the combined size of both lists as the new total, then leaves select mode with 0
         * selected.
         */
        private void refreshCountAfterDelete(CollectManageFragment that) {
            if (that.pendingList != null && that.completedList != null) {
                that.selectionListener.onTotalCountUpdated(Boolean.FALSE, that.pendingList.size() + that.completedList.size());
            }
            that.selectionListener.onSelectModeChanged(Boolean.FALSE, 0);
        }

        /**
         * Callers pass false for z, so the result is true only when the id was found in
         * pendingList. Removing inside the for-each loop works because a CopyOnWriteArrayList
         * iterator reads a snapshot.
         */
        private boolean removeCollectedEntity(CollectManageFragment that, boolean z, int id) {
            if (that.pendingList != null && that.pendingList.size() > 0) {
                for (CloudFileTransEntity entity : that.pendingList) {
                    if (entity.get_id() == id) {
                        that.pendingList.remove(entity);
                        z = true;
                        break;
                    }
                }
            }
            return z;
        }

        private void removeCompletedEntity(CollectManageFragment that, int id) {
            List<CloudFileTransEntity> completedList = that.completedList;
            for (CloudFileTransEntity entity : completedList) {
                if (entity.get_id() == id) {
                    that.completedList.remove(entity);
                    break;
                }
            }
        }

        /**
         * Collects only upload-module entries whose ids are still in fileId. The list may be empty
         * and is passed to deleteTransfer anyway.
         */
        private void deleteUploadTasks(CollectManageFragment that) {
            List<CloudFileTransEntity> uploadTaskRecords = new ArrayList<>();
            for (CloudFileTransEntity item : that.pendingList) {
                if (item == null) continue;
                if (this.fileId.contains(String.valueOf(item.get_id()))
                        && CollectModule.isUploadModule(item.getModule())) {
                    uploadTaskRecords.add(item);
                }
            }
            CloudTransferManager.getInstance().deleteTransfer(
                    CloudTransferManager.getInstance().streamSyncFileParamsList(uploadTaskRecords), IOTransferType.MSG_UPLOAD);
        }

        /**
         * Shows the delete loading dialog on the main thread before the background work starts. It
         * is skipped when the fragment or its activity is gone.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CollectManageFragment that = fragmentWeakReference.get();
            if (that == null || !DalneTiaUtil.checkActivityIsAlive(that.getActivity())) {
                return;
            }
            that.showLoading(false, R.string.cd_delete_load);
        }

        public DeleteAsyncTask(Set<String> str, CollectManageFragment fragment) {
            this.fileId = str;
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            onDeleteResult(result, this.fragmentWeakReference.get());
        }
    }

    /**
     * Reads all entries for the key it is given, here "2" from loadCollectData, and splits them
     * into the two lists. It holds the fragment weakly, like DeleteAsyncTask.
     */
    private static class LoadCollectDataTask extends AsyncTask<String, Integer, List<CloudFileTransEntity>> {
        private final WeakReference<CollectManageFragment> fragmentWeakReference;

        public LoadCollectDataTask(CollectManageFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<CloudFileTransEntity> doInBackground(String... strings) {
            Logger.debug(TAG, "doInBackground begin");
            CollectManageFragment fragment = fragmentWeakReference.get();
            // Returns null when the fragment or its activity is gone, and handleLoadedList then
            // treats the result as empty.
            return fragment == null || !DalneTiaUtil.checkActivityIsAlive(fragment.getActivity()) ? null : CloudTransferManager.getInstance().getDalneTiaTransDataImpl().getDiskList(strings[0]);
        }

        /**
         * Upload-module entries count as complete at transfer status 10, and all other entries at
         * collect status 3. For example, an upload entry in status 2 goes to pending with its
         * speed shown as "0KB/s", and a link entry in collect status 1 also goes to pending. Null
         * entries are skipped.
         */
        private void addCollectData(ArrayList<CloudFileTransEntity> completedItems,
                                    ArrayList<CloudFileTransEntity> pendingItems,
                                    CloudFileTransEntity entry) {
            if (entry != null) {
                boolean isUpload = CollectModule.isUploadModule(entry.getModule());
                Logger.debug(TAG, "addCollectData isUpload\uff1a " + isUpload + " module: " + entry.getModule());
                if (isUpload) {
                    if (entry.getTransferStatus() == 10) {
                        completedItems.add(entry);
                    } else {
                        if (entry.getTransferStatus() == 2) {
                            entry.setNetSpeed("0KB/s");
                        }
                        pendingItems.add(entry);
                    }
                } else if (entry.getCollectStatus() == 3) {
                    completedItems.add(entry);
                } else {
                    pendingItems.add(entry);
                }
            }
        }

        private void notifyEmptyState(CollectManageFragment that) {
            if (that.selectionListener != null) {
                that.selectionListener.onTotalCountUpdated(Boolean.TRUE, 0);
            }
        }

        /**
         * Both a null and an empty result show the empty page and report a total of 0 to the host.
         */
        private void handleLoadedList(List<CloudFileTransEntity> result, CollectManageFragment that) {
            if (result != null && result.size() > 0) {
                addLoadedItems(result, that);
            } else {
                that.showEmptyPage();
                notifyEmptyState(that);
            }
        }

        /**
         * Only the completed items are sorted. Pending items keep the order the store returned
         * them in.
         */
        private void addLoadedItems(List<CloudFileTransEntity> result, CollectManageFragment that) {
            Logger.debug(TAG, "fileBlockItems.size()" + result.size());
            that.hideEmptyPage();

            ArrayList<CloudFileTransEntity> completedItems = new ArrayList<>();
            ArrayList<CloudFileTransEntity> pendingItems = new ArrayList<>();
            for (CloudFileTransEntity item : result) {
                addCollectData(completedItems, pendingItems, item);
            }
            sortByUpdateTime(completedItems);
            that.pendingList.addAll(pendingItems);
            that.completedList.addAll(completedItems);
            if (that.selectionListener != null) {
                that.selectionListener.onTotalCountUpdated(Boolean.FALSE, pendingItems.size() + completedItems.size());
            }
        }

        /**
         * Both lists are cleared before they are filled, so each reload replaces the previous data
         * instead of adding to it. selectedIds is not touched here.
         */
        private void onLoaded(List<CloudFileTransEntity> result,
                              CollectManageFragment that) {
            if (that == null || !DalneTiaUtil.checkActivityIsAlive(that.getActivity())) {
                return;
            }
            that.pendingList.clear();
            that.completedList.clear();
            handleLoadedList(result, that);
            that.adapter.refreshData(that.pendingList, that.completedList, 5, that.isEditMode);
            that.hideLoading();
        }

        // Newest first, null entries last
        private void sortByUpdateTime(ArrayList<CloudFileTransEntity> completedItems) {
            Collections.sort(completedItems, new Comparator<CloudFileTransEntity>() {
                @Override
                public int compare(final CloudFileTransEntity lhs, final CloudFileTransEntity rhs) {
                    if (lhs == null && rhs == null) {
                        return 0;
                    }
                    if (lhs == null) {
                        return 1;
                    }
                    if (rhs == null) {
                        return -1;
                    }
                    // For update times 9 and 5, compare(9, 5) returns -1, so the entry with time 9
                    // comes first.
                    if (lhs.getUpdateTime() > rhs.getUpdateTime()) {
                        return -1;
                    }
                    if (rhs.getUpdateTime() > lhs.getUpdateTime()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        @Override
        protected void onPostExecute(List<CloudFileTransEntity> result) {
            super.onPostExecute(result);
            Logger.debug(TAG, "onPostExecute begin");
            CollectManageFragment fragment = (CollectManageFragment) this.fragmentWeakReference.get();
            onLoaded(result, fragment);
            Logger.debug(TAG, "onPostExecute end");
        }
    }

    /**
     * The caller string is only logged. Each call starts a new task, and each task clears and
     * refills the lists when it finishes.
     */
    private void loadCollectData(String caller) {
        Logger.debug(TAG, "loadCollectData caller: " + caller);
        new LoadCollectDataTask(this).executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(),
                new String[]{String.valueOf(2)});
    }

    /**
     * BaseFragment.attachArguments sets args on the new instance and returns it.
     */
    @NonNull
    public static CollectManageFragment newInstance(Bundle args) {
        CollectManageFragment collectManageFragment = new CollectManageFragment();
        return BaseFragment.attachArguments(collectManageFragment, args);
    }

    /**
     * Any earlier mobile-data dialog is dismissed before a new one is built. Confirming with the
     * box checked sets the temporary flag in the application context. With code 1 and a remembered
     * progress view, the remembered upload then resumes.
     */
    private void showGprsDialog(int code) {
        DialogManager.dismiss(gprsDialog);
        gprsDialog = DialogManager.createGprsDialog(getActivity(), new DialogManager.GprsConfirmListener() {
            @Override
            public void onConfirm(boolean checked, boolean showAgain) {
                if (checked) {
                    UploadPrefs.setTempUploadUseGprs(AppEnvironment.getInstance().getContext(), true);
                    Logger.debug(TAG,
                            "isEnableTempUploadUseGprsTransfer ="
                                    + UploadPrefs.isTempUploadUseGprs(getActivity()));
                    if (code == 1 && loadProgressView != null) {
                        startUpload(loadProgressView, progressPosition, progressEntity);
                    }
                }
            }
        });
    }

    /**
     * Dismisses and rebuilds the dialog on every call so that the listener starts a download. On
     * confirm, the download starts before the temporary mobile-data flag is stored.
     */
    private void showGprsDialogForDownload() {
        DialogManager.dismiss(gprsDialog);
        gprsDialog = DialogManager.createGprsDialog(getActivity(), new DialogManager.GprsConfirmListener() {
            @Override
            public void onConfirm(boolean checked, boolean showAgain) {
                if (checked) {
                    downloadCollectFile();
                    UploadPrefs.setTempUploadUseGprs(AppEnvironment.getInstance().getContext(), true);
                }
            }
        });
    }

    /**
     * Flips the item's id in selectedIds and redraws the row. When fewer ids are selected than the
     * lists hold, the host gets select mode and the count. When every row is selected, it gets the
     * count alone. For example, with 2 pending and 1 completed entries, selecting the third row
     * reports onSelectedCountChanged(3).
     */
    private void toggleSelection(int position, CloudFileTransEntity item) {
        if (this.selectedIds.contains(String.valueOf(item.get_id()))) {
            this.selectedIds.remove(String.valueOf(item.get_id()));
            this.adapter.setSelectState(this.isEditMode, position, 0);
        } else {
            this.selectedIds.add(String.valueOf(item.get_id()));
            this.adapter.setSelectState(this.isEditMode, position, 1);
        }
        if (this.selectedIds.size() < this.pendingList.size() + this.completedList.size()) {
            if (this.selectionListener != null) {
                this.selectionListener.onSelectModeChanged(this.isEditMode, this.selectedIds.size());
            }
        } else if (this.selectionListener != null) {
            this.selectionListener.onSelectedCountChanged(this.selectedIds.size());
        }
        // Called again so that the delete item in the bottom bar is enabled only while something
        // is selected.
        setEditMode(this.isEditMode);
    }

    /**
     * Adapts a FragmentCallback to WeakActivityTask. The fragment is passed to the base class, and
     * execute hands the fragment it receives to the callback.
     */
    private static class FragmentCallbackTask extends WeakActivityTask<CollectManageFragment> {
        FragmentCallback<CollectManageFragment> callback;

        public FragmentCallbackTask(CollectManageFragment fragment, FragmentCallback callback) {
            super(fragment);
            this.callback = callback;
        }

        @Override
        public void execute(CollectManageFragment fragment) {
            callback.call(fragment);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The view model keeps selectedIds across recreation, and it is read back at the end of
        // this method.
        viewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        this.recyclerView = (NearRecyclerView)this.rootView.findViewById(R.id.recycler_view);
        this.bottomNavigation = (NearBottomNavigationView)this.rootView.findViewById(R.id.up_down_management_delete);
        this.recyclerView.setLayoutManager(new InnerColorLinearLayoutManager(this.getActivity()));
        this.adapter = new UploadListAdapter(this.getActivity(), this);
        this.adapter.setListeners(this, this);
        RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading on every progress or status
        // update.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        // The host activity must implement SelectionListener, otherwise this cast throws
        // ClassCastException.
        this.selectionListener = (SelectionListener) (new WeakReference<>((SelectionListener)this.getActivity())).get();
        this.recyclerView.setAdapter(this.adapter);
        this.saveUrlView = (TextView)this.getActivity().findViewById(R.id.down_management_save_url);
        // 8 is View.GONE.
        this.saveUrlView.setVisibility(8);
        // The pending-sync flag set by replaceUploadEntity is consumed once: it starts this
        // instance in the loading state and is then cleared.
        if (UploadPrefs.isPendingCollectSync(getActivity())) {
            setLoadingState(true);
            UploadPrefs.setPendingCollectSync(getActivity(), false);
        } else {
            setLoadingState(false);
        }
        // The lists are created before this fragment is registered with EventBus and the transfer
        // manager, because their callbacks search pendingList.
        this.pendingList = new CopyOnWriteArrayList<>();
        this.completedList = new CopyOnWriteArrayList<>();
        this.selectedIds = new CopyOnWriteArraySet<>();
        this.setupBottomNavigation();
        this.stateLayout.setParentView((ViewGroup)this.rootView.findViewById(R.id.content_view));
        EventBus.getDefault().register(this);
        CloudTransferManager.getInstance().setOnCollectTransferListener(this);
        this.selectedIds = this.viewModel.getSavedSelectedIds();
        adjustToolbarHeight();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_manager;
    }

    /**
     * Shows the entry loading dialog. onLoaded hides it once the first load finishes.
     */
    @Override
    protected void onLazyLoad() {
        Logger.debug(TAG, "get data");
        this.showLoading(R.string.cd_enter_load);
        this.loadCollectData("first enter");
    }

    /**
     * The new selection is built on the disk IO thread: every id when isSelected is true, and none
     * otherwise. The adapter, the bottom bar and the host count are then updated on the main
     * thread, but only while the activity is alive.
     */
    @Override
    public void onSelectAllChanged(final Boolean isSelected) {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentCallbackTask(this, new FragmentCallback<CollectManageFragment>() {
            @Override
            public void call(final CollectManageFragment that) {
                that.selectedIds.clear();
                if (isSelected) {
                    for(CloudFileTransEntity entity : that.pendingList) {
                        that.selectedIds.add(String.valueOf(entity.get_id()));
                    }
                    for(CloudFileTransEntity entity : that.completedList) {
                        that.selectedIds.add(String.valueOf(entity.get_id()));
                    }
                }

                if (!DalneTiaUtil.checkActivityIsAlive(that)) {
                    return;
                }
                DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        that.adapter.selectAll(isSelected);
                        setEditMode(that.isEditMode);
                        if (that.selectionListener != null) {
                            that.selectionListener.onSelectedCountChanged(selectedIds.size());
                        }
                    }
                });
            }
        }));
    }

    /**
     * Leaving edit mode clears selectedIds, so the next edit session starts with nothing selected.
     */
    @Override
    public void onEditModeChanged(final Boolean isEdit) {
        this.isEditMode = isEdit;
        if (isEdit) {
            this.adapter.setEditMode(true, 0);
        } else {
            this.selectedIds.clear();
            this.adapter.setEditMode(false, 0);
        }
        this.setEditMode(isEdit);
        this.applyListPadding(this.recyclerView, this.isEditMode);
    }

    /**
     * Only clicks on the progress button are handled, and only with a network connection. Link
     * entries retry their collection, and upload-type entries go to onProgressButtonClick.
     */
    @Override
    public void onItemButtonClick(View view, int position, CloudFileTransEntity item) {
        if (item == null) {
            Logger.error(TAG, "onItemButClick entry null");
            return;
        } else if (!NetworkUtil.isNetworkConnected(this.getActivity())) {
            ToastUtil.showToast(this.getActivity(), ResourceUtil.getString(R.string.cd_no_network));
            return;
        } else if (view.getId() == R.id.fragment_up_down_management_but_progress) {
            if (item.isCollectLink()) {
                onCollectRetry(position, item);
            } else if (item.isLikeUploadType()) {
                this.onProgressButtonClick(view, position, item);
            }
        }
    }

    /**
     * Without a collectId, the entry is rebuilt as a link backup from its URL and link id. Invalid
     * data or a failed database update sets the row to 20, and success sends the backup message
     * and sets the row to 0. With a collectId, the row is set to 2 and the collection is retried.
     */
    private void onCollectRetry(int position, CloudFileTransEntity item) {
        Logger.debug(TAG, "onCollectRetry collect status: " + item.getCollectStatus());
        if (TextUtils.isEmpty(item.getCollectId())) {
            LinkBackupData backupData = LinkBackupData.buildStandard();
            backupData.url = item.getLinkUrl();
            backupData.identity = item.getLinkId();
            if (backupData.isInvalidData()) {
                this.adapter.setItemStatus(position, 20);
                return;
            }
            boolean retryResult = DalneTiaTransferManagerDbHelper.getInstance().updateLinkBackupStatus(backupData);
            if (retryResult) {
                Logger.info(TAG, "onCollectRetry retry backupLink");
                CollectManager.getInstance().sendMsgBackLink();
                this.adapter.setItemStatus(position, 0);
            } else {
                Logger.error(TAG, "update retry item to standard status failed");
                this.adapter.setItemStatus(position, 20);
            }
        } else {
            Logger.info(TAG, "onCollectRetry retry fileDownload");
            this.adapter.setItemStatus(position, 2);
            CollectManager.getInstance().retryCollect(item);
        }
    }

    // Status 0 pauses, 2 stops the upload, 3, 4 and 6 start it again
    private void onProgressButtonClick(View view, int position, CloudFileTransEntity item) {
        NearInstallLoadProgress loadView = (NearInstallLoadProgress) view;
        Logger.debug(TAG, "loadView state" + loadView.getState());
        Logger.debug(TAG, "TransferStatus=" + item.getTransferStatus());
        if (item.getTransferStatus() != 0) {
            switch (item.getTransferStatus()) {
                case 2:
                    this.stopUploadAsync(position, item);
                    break;
                case 3:
                case 4:
                case 6:
                    // Remembered so that showGprsDialog(1) can resume this exact upload after the
                    // user confirms the use of mobile data.
                    this.loadProgressView = loadView;
                    this.progressPosition = position;
                    this.progressEntity = item;
                    Logger.debug(TAG, "isEnableTempUpload=" + UploadPrefs.isTempUploadUseGprs(this.getActivity()));
                    this.checkGprsAndUpload(position, item, loadView);
                    break;
                // Any other transfer status does nothing.
                default:
            }
        } else {
            this.pauseItemAsync(position, item);
        }
    }

    /**
     * Runs on the disk IO executor. It shows the pay page and clears the loading state. The pay
     * URL is only logged.
     */
    @Override
    public void onReturnFromPay() {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new FragmentCallbackTask(this, new FragmentCallback<CollectManageFragment>() {
            @Override
            public void call(CollectManageFragment that) {
                Logger.info(TAG, "jump2PayWeb = " + DefaultURLFactory.getInstance().getWebPayUrl("back_refresh"));
                TransferDialogHelper.showPayPage(that.getActivity(), false);
                that.setLoadingState(false);
            }
        }));
    }

    /**
     * POSTING runs on the poster's thread. Each notification registers this fragment as the
     * collect transfer listener again, but only while the activity is alive.
     */
    @Subscribe(
            threadMode = ThreadMode.POSTING
    )
    public void onCollectTransferNotify(CollectTransferNotify notify) {
        if (notify != null && DalneTiaUtil.checkActivityIsAlive(this.getActivity())) {
            Logger.debug(TAG, "onCollectTransferNotify");
            CloudTransferManager.getInstance().setOnCollectTransferListener(this);
        }
    }



    /**
     * EventBus is unregistered only if this fragment was registered, so a destroy without initView
     * does not throw.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        DialogManager.release(deleteDialog);
        DialogManager.dismiss(gprsDialog);
        DialogManager.dismiss(previewDialog);
        if (adapter != null) {
            adapter.release();
        }

        this.selectionListener = null;
        super.onDestroy();
    }

    @Override
    public void onDownLoadProgress(final StreamSyncFileParams item, final double progress) {
    }

    @Override
    public void onUploadProgress(final StreamSyncFileParams item, final double progress) {
    }

    /**
     * Ignored once the activity is gone. Otherwise it goes through refreshByStatus, which moves to
     * the main thread.
     */
    @Override
    public void onRefreshData(final int status) {
        Logger.debug(TAG, "onRefreshData2 status = " + status);
        if (!DalneTiaUtil.checkActivityIsAlive(this.getActivity())) {
            Logger.debug(TAG, "activity is not alive");
        } else {
            this.refreshByStatus(status);
        }
    }

    // 100 reloads the list, 200 and 300 switch the loading state on and off
    private void refreshByStatus(final int status) {
        if (!DalneTiaUtil.checkActivityIsAlive(this.getActivity())) {
            return;
        }
        // Work is posted to the main thread because callers include the download callback and
        // transfer manager threads. Codes other than 100, 200 and 300 are ignored.
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (100 == status) {
                    Logger.debug(TAG, "load finish refresh data");
                    loadCollectData("refresh");
                } else if (200 == status) {
                    setLoadingState(true);
                } else if (300 == status) {
                    setLoadingState(false);
                }
            }
        });
    }

    @Override
    public void onRefreshData(final String action) {
    }

    /**
     * With collect status 3, the entry moves to the front of completedList with its choose flags
     * and the whole adapter is refreshed. Any other status replaces the entry in place and redraws
     * only that row.
     */
    private void updateCollectStatus(CloudFileTransEntity item) {
        boolean refresh = false;
        int index = 0;
        while (index < pendingList.size()) {
            if (pendingList.get(index).get_id() == item.get_id()) {
                int status = item.getCollectStatus();
                Logger.debug(TAG, "onRefreshDataInner new status: " + status);
                if (status == 3) {
                    item.setIsChoose(pendingList.get(index).getIsChoose());
                    item.setChooseType(pendingList.get(index).getChooseType());
                    pendingList.remove(pendingList.get(index));
                    completedList.add(0, item);
                    refresh = true;
                } else {
                    item.setIsChoose(pendingList.get(index).getIsChoose());
                    item.setChooseType(pendingList.get(index).getChooseType());
                    pendingList.set(index, item);
                    adapter.updateItem(item);
                }
                break;
            }
            index++;
        }
        if (refresh) {
            adapter.refreshData(pendingList, completedList, 5, isEditMode);
        }
    }

    /**
     * Stores the selection in the view model, and initView reads it back when the fragment is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        this.viewModel.saveSelectedIds(this.selectedIds);
    }

    /**
     * Item updates are dropped once the activity is gone.
     */
    @Override
    public void onRefreshData(final int status, final CloudFileTransEntity item) {
        if (!DalneTiaUtil.checkActivityIsAlive(this.getActivity())) {
            Logger.debug(TAG, "activity is not alive");
        } else {
            this.onRefreshDataInner(status, item);
        }
    }

    /**
     * Only status 400 is handled, and only while pendingList has entries. The adapter then updates
     * its rows from the full list it was given.
     */
    @Override
    public void onRefreshData(final int status, final List<CloudFileTransEntity> mAllEntries) {
        Logger.debug(TAG, "onRefreshData status = " + status);
        if (!DalneTiaUtil.checkActivityIsAlive(this.getActivity())) {
            return;
        }
        if (400 == status) {
            if (CollectionUtil.isEmpty(this.pendingList)) {
                return;
            }
            this.adapter.updateList(mAllEntries, 2);
        }
    }

    /**
     * Updates are ignored while pendingList is empty. For a non-null item, both dispatchers run on
     * every status: dispatchCollectStatus handles 1001, and dispatchRefresh handles the transfer
     * codes.
     */
    private void onRefreshDataInner(int status, CloudFileTransEntity item) {
        Logger.debug(TAG, "onRefreshDataInner");
        if (CollectionUtil.isEmpty(pendingList)) {
            return;
        }
        dispatchCollectStatus(status, item);
        dispatchRefresh(status, item);
    }

    private void dispatchCollectStatus(int status, CloudFileTransEntity item) {
        if (item == null) {
            Logger.error(TAG, "entity is null");
            return;
        }
        if (1001 == status) {
            updateCollectStatus(item);
        }
    }

    private void dispatchRefresh(int status, CloudFileTransEntity item) {
        if (item == null) {
            Logger.error(TAG, "entity is null");
            return;
        }
        // This runs before the status is checked, so every non-null update, including 1001, clears
        // the loading state. Status 200 then sets it again.
        setLoadingState(false);
        if (500 == status) {
            moveToCompleted(item);
        } else if (600 == status) {
            replaceWithEntity(item);
        } else if (700 == status) {
            markTransferPaused(item);
        } else if (200 == status) {
            replaceUploadEntity(item);
        } else if (800 == status) {
            updateCollectEntity(status, item);
        } else if (900 == status) {
            updateApplyId(item);
        }

    }

    /**
     * In edit mode a tap only toggles selection. Otherwise only positions greater than
     * pendingList.size() open the dialog. For example, with 3 pending entries, positions 0 to 3 do
     * nothing and position 4 or higher opens it.
     */
    @Override
    public void onItemClick(@NonNull View view, final int position, CloudFileTransEntity item) {
        if (this.isEditMode) {
            this.toggleSelection(position, item);
            return;
        }
        if (position > this.pendingList.size()) {
            this.pendingEntity = item;
            this.createPreviewDialog();
            TransferMoreDialog.show(this, item, this.completedList, this.previewDialog);
        }

    }

    /**
     * A long press enters edit mode with the pressed item selected and reports 1 selected item to
     * the host. This holds even if other ids are already in selectedIds.
     */
    @Override
    public void onItemLongClick(@NonNull View view, int position, CloudFileTransEntity item) {
        this.isEditMode = true;
        this.selectedIds.add(String.valueOf(item.get_id()));
        if (this.selectionListener != null) {
            this.selectionListener.onSelectModeChanged(this.isEditMode, 1);
        }

        this.adapter.setEditMode(this.isEditMode, position);
        this.setEditMode(this.isEditMode);
        this.applyListPadding(this.recyclerView, this.isEditMode);
    }

    /**
     * Implemented by the host activity. The fragment uses it to report the selected count,
     * select-mode changes and the total entry count, with isEmpty set when nothing is listed.
     */
    public interface SelectionListener {
        void onSelectedCountChanged(int count);

        void onSelectModeChanged(Boolean isSelectMode, int selectedCount);

        void onTotalCountUpdated(Boolean isEmpty, int totalCount);
    }

    /**
     * The bottom bar uses the toolbar height when the status bar is transparent, and the 56dp
     * dimension otherwise.
     */
    private void adjustToolbarHeight() {
        if (ImmersiveUtils.isStatusBarTransparent(getActivity())) {
            bottomNavigation.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cd_toolbar_height);
        } else {
            bottomNavigation.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cloud_belrafen_dp_56);
        }
    }

    /**
     * In edit mode the bottom bar is shown, and its delete item is enabled only while at least one
     * id is selected. Outside edit mode the bar is hidden. The status bar color changes with the
     * mode.
     */
    private void setEditMode(final boolean isEditMode) {
        if (isEditMode) {
            this.bottomNavigation.setVisibility(View.VISIBLE);
            MenuItem deleteItem = this.bottomNavigation.getMenu().findItem(R.id.navigation_delete);
            if (this.selectedIds.size() > 0) {
                deleteItem.setEnabled(true);
            } else {
                deleteItem.setEnabled(false);
            }
        } else {
            this.bottomNavigation.setVisibility(View.GONE);
        }
        int statusBarColor = isEditMode ? R.color.nx_color_white : R.color.NXcolor_tool_navigation_item_bg_color;
        StatusBarUtils.setStatusBarColor(getActivity(), statusBarColor, isEditMode);
    }


    /**
     * Asks CollectManager for the current collection state on every resume, so results that
     * arrived while the page was hidden show up through the transfer callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        triggerFileQuery();
    }

    private void triggerFileQuery() {
        Logger.debug(TAG, "triggerFileQuery by resume page");
        CollectManager.getInstance().sendMsgQueryState(false);
    }

    /**
     * Posted to the main thread, so any thread can call it. Calls made before the adapter exists
     * have no effect.
     */
    private void setLoadingState(final boolean isLoading) {
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != adapter) {
                    adapter.setLoading(isLoading);
                }
            }
        });
    }
}
