/*
 * Backs a shared-album download screen. It keeps the user's selection of album items and checks a
 * requested download against count, total size, cloud presence, free space and network type.
 * Eligible items are then handed to the shared download manager. It registers itself with the
 * download observer and the event registry, so finish, progress, thumbnail and network callbacks
 * arrive here and update LiveData that the UI observes. selectedItems, pendingItems, finishedIds
 * and the cancelled and hasLocalOnly flags are shared between the start path and those callbacks,
 * so registerListeners should precede startDownload and unregisterListeners should follow the
 * screen's end.
 */
package com.heytap.cloud.atlas.viewmodel;

import com.heytap.cloud.R;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cloud.base.commonsdk.atlas.AtlasReqCallBack;
import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.OperateDataHelper;
import com.cloud.base.commonsdk.atlas.callback.SharedAlbumDownloadListener;
import com.cloud.base.commonsdk.atlas.callback.SharedAlbumDownloadObserver;
import com.cloud.base.commonsdk.atlas.database.impl.SharedAlbumDaoImpl;
import com.cloud.base.commonsdk.atlas.io.SharedAlbumDownloadManager;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.DeleteItemRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.cloud.base.commonsdk.atlas.agent.AtlasAgent;
import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.data.InterceptResult;
import com.cloud.framework.io.api.IOTransferType;
import com.cloud.framework.io.api.TransferBizErrorType;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;
import com.heytap.cloud.storage.db.entity.SharedAlbumEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import converter.AtlasDataConverter;

import me.EventRegistry;
import me.SyncStateListener;

import utils.ItemSizeUtils;

import u3.StorageSizeUtils;

import app.account2.AccountManager;

import logging.Logger;

import thread.ThreadUtils;

/**
 * Implements two listener interfaces, but only onDownloadFinish, onDownloadProgress,
 * onThumbSuccess and onNetworkChanged do work; the remaining sync callbacks are empty.
 */
public class AtlasDownloadViewModel extends AndroidViewModel implements SharedAlbumDownloadListener, SyncStateListener {
    private static final String TAG = "AtlasDownloadViewModel";
    /**
     * Posted true once a file list is handed to the download manager, and false when the finish
     * callback arrives for a download that was not cancelled.
     */
    private final MutableLiveData<Boolean> downloading = new MutableLiveData<>();
    private final MutableLiveData<Integer> progress = new MutableLiveData<>();
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, String>> thumbResult = new MutableLiveData<>();
    /**
     * Input selection for a download; selectItem and selectItems key it by getId(), startDownload
     * keys the current item by getGlobalId(), and onDownloadProgress looks entries up by global
     * id.
     */
    private final Map<String, QueryItemRes.Item> selectedItems = new HashMap<>();
    /**
     * Items actually handed to the download manager, keyed by global id; its size is the
     * denominator for multi-file progress.
     */
    private final Map<String, QueryItemRes.Item> pendingItems = new HashMap<>();
    private final MutableLiveData<Integer> selectedCount = new MutableLiveData<>();
    /**
     * Global ids reported at 100 percent; being a set, repeated completion reports for one id
     * count once.
     */
    private final Set<String> finishedIds = new HashSet<>();
    private final MutableLiveData<Integer> networkType = new MutableLiveData<>();
    private final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    private final MutableLiveData<Integer> dialogType = new MutableLiveData<>();
    private final MutableLiveData<Boolean> downloadFinished = new MutableLiveData<>();
    /**
     * Becomes true when any selected item has no global id and stays true until resetState; it
     * switches the result messages to their upload-related wording.
     */
    private boolean hasLocalOnly;
    private QueryItemRes.Item currentItem;
    private int networkMode;
    /**
     * Rounded total selection size in megabytes, never below 1, exposed to the UI through
     * getSizeMb.
     */
    private int sizeMb;
    /**
     * Set by cancelDownload and cleared by resetState; while set, progress and finish callbacks
     * are ignored.
     */
    private boolean cancelled;
    /**
     * Cached account id filled lazily by getUserId.
     */
    private String userId;

    public AtlasDownloadViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Clears only per-run state; selectedItems is the input of the next run, so it is kept.
     */
    private void resetState() {
        hasLocalOnly = false;
        cancelled = false;
        finishedIds.clear();
        pendingItems.clear();
    }

    /**
     * Reports only one outcome, by priority: any permission failure wins over any storage-limit
     * failure, and only when neither occurred is a text message built from the success and deleted
     * counts.
     */
    private void showDownloadMessage(int totalCount, int successCount, int deleteCount, int limitCount,
            int permissionCount) {
        if (permissionCount > 0) {
            errorCode.postValue(6);
        } else if (limitCount > 0) {
            errorCode.postValue(5);
        } else {
            Logger.i(TAG, "showDownloadMessage totalCount :" + totalCount + " success :" + successCount + "delete :"
                    + deleteCount);
            String result;
            // With at least one success the mixed builder decides between full and partial
            // success; with none the failure builder is used.
            if (successCount > 0) {
                result = buildMixedMessage(totalCount, successCount, deleteCount);
            } else {
                result = buildFailureMessage(totalCount, deleteCount);
            }
            // An empty result means no toast is posted.
            if (!TextUtils.isEmpty(result)) {
                message.postValue(result);
            }
        }
    }

    /**
     * Keeps every selected item that has no global id; an item with a global id is kept only if
     * the atlas reports master or the item's user id equals currentUid, so a null currentUid keeps
     * only the first two kinds.
     */
    private List<QueryItemRes.Item> filterItems(AtlasRes atlas, String currentUid) {
        List<QueryItemRes.Item> arrayList = new ArrayList<>();
        for (Map.Entry<String, QueryItemRes.Item> entry : selectedItems.entrySet()) {
            QueryItemRes.Item item = entry.getValue();
            String globalId = item.getGlobalId();
            if (TextUtils.isEmpty(globalId)) {
                arrayList.add(item);
            } else {
                boolean isSelf = currentUid != null && currentUid.equals(item.getUserId());
                if (atlas.getMaster() || isSelf) {
                    arrayList.add(item);
                }
            }
        }
        return arrayList;
    }

    /**
     * Runs on a background thread from startDownload, so it publishes only through postValue; each
     * early return leaves downloading unchanged.
     */
    private void downloadSelected(boolean ignoreMobileData) {
        // More than 100 selected items posts a toast built with quantity 100 and starts nothing;
        // exactly 100 passes.
        if (selectedItems.size() > 100) {
            Logger.i(TAG, "onDownload>>download count : " + selectedItems.size());
            message.postValue(getApplication().getResources().getQuantityString(R.plurals.album_move_copy_toast, 100, 100));
            return;
        }
        // 数据检查
        float size = ItemSizeUtils.sumBytes(selectedItems.values()) * 1.0f / 1024 / 1024;
        // Worked example: 524288 selected bytes give 0.5, which is raised to 1, so sizeMb becomes
        // 1.
        size = size < 1 ? 1 : size;
        // Worked example: 1610612736 bytes give 1536, which exceeds 1024, so the size toast is
        // posted and nothing is downloaded.
        if (size > 1024) {
            Logger.i(TAG, "onDownload>>download total size : " + size);
            message.postValue(getApplication().getString(R.string.download_size_exceed_toast, 1024));
            return;
        }
        sizeMb = Math.round(size);
        // Also fills pendingItems and sets hasLocalOnly, which is why resetState runs before this
        // method.
        List<SharedAlbumEntity> fileList = collectSharedEntities();
        // Empty when every selected item lacks a global id or is already marked downloaded.
        if (fileList.isEmpty()) {
            Logger.i(TAG, "onDownload>>未上云的项目无法下载");
            message.postValue(getApplication().getString(R.string.download_no_file));
            return;
        }
        // keep 512 MB of free space in reserve
        if (StorageSizeUtils.getAvailableSize() - 536870912L <= sizeMb) {
            Logger.i(TAG, "onDownload>>手机空间不足");
            // Nothing is queued; the UI is asked to show dialog type 2 instead.
            dialogType.postValue(2);
            return;
        }
        // Only types 2 and 1 are handled; any other value returns without starting a transfer or
        // posting anything.
        int type = NetworkUtils.getNetworkType();
        networkMode = type;
        if (type == 2) {
            Logger.i(TAG, "onDownload>>wifi 模式直接下载");
            SharedAlbumDownloadManager.Companion.getInstance().transferDownloadFileList(fileList);
            downloading.postValue(true);
        } else if (type == 1) {
            // With type 1 the transfer starts only when the caller passed ignoreMobileData;
            // otherwise dialog type 1 is posted so the UI can ask and call startDownload again
            // with true.
            if (ignoreMobileData) {
                Logger.i(TAG, "onDownload>>流量模式下载");
                SharedAlbumDownloadManager.Companion.getInstance().transferDownloadFileList(fileList);
                downloading.postValue(true);
            } else {
                Logger.i(TAG, "onDownload>>弹出流量模式提示");
                dialogType.postValue(1);
            }
        }
    }

    /**
     * Builds the transfer list from the selection, converting each item on its own with 0L and
     * recording it in pendingItems under its global id.
     */
    private List<SharedAlbumEntity> collectSharedEntities() {
        List<SharedAlbumEntity> fileList = new ArrayList<>();
        for (Map.Entry<String, QueryItemRes.Item> entry : selectedItems.entrySet()) {
            QueryItemRes.Item item = entry.getValue();
            String globalId = item.getGlobalId();
            // Equivalent to OR-ing in an empty-global-id test: once one item without a global id
            // is seen, later items cannot reset the flag.
            hasLocalOnly = !hasLocalOnly ? TextUtils.isEmpty(globalId) : true;
            // Items without a global id still count toward hasLocalOnly above but are never
            // queued; items already marked downloaded are skipped too.
            if (TextUtils.isEmpty(globalId) || item.isDownloaded()) {
                continue;
            }
            SharedAlbumEntity sharedEntity = AtlasDataConverter.getInstance().toAlbumEntities(Collections.singletonList(entry.getValue()), 0L).get(0);
            fileList.add(sharedEntity);
            pendingItems.put(globalId, item);
        }
        return fileList;
    }

    /**
     * The hasLocalOnly wording takes precedence; otherwise a single-item download gets the
     * singular string and larger totals get the plural with successCount.
     */
    private String buildSuccessMessage(int totalCount, int successCount) {
        String message;
        if (hasLocalOnly) {
            message = getApplication().getResources().getQuantityString(R.plurals.atlas_delete_selected_uploading,
                    successCount, successCount);
        } else if (totalCount == 1) {
            message = getApplication().getString(R.string.download_file_success);
        } else {
            message = getApplication().getResources().getQuantityString(R.plurals.download_file_success, successCount,
                    successCount);
        }
        return message;
    }

    /**
     * When files were reported as not found, the FILE_NOT_FIND type is also posted to errorCode
     * alongside the message; any other failure gets the generic transfer-failed text.
     */
    private String buildFailureMessage(int totalCount, int deleteCount) {
        String message;
        if (deleteCount > 0) {
            if (hasLocalOnly) {
                message = getApplication().getString(R.string.atlas_no_cloud_file_download_tips);
            } else if (totalCount == 1) {
                message = getApplication().getString(R.string.download_file_deleted);
            } else {
                message = getApplication().getString(R.string.download_file_failed);
            }
            errorCode.postValue(TransferBizErrorType.FILE_NOT_FIND.getType());
        } else {
            message = getApplication().getString(R.string.file_transfer_failed);
        }
        return message;
    }

    /**
     * Full success only when every reported file succeeded, for example 3 of 3; 2 of 3 goes to the
     * partial builder.
     */
    private String buildMixedMessage(int totalCount, int successCount, int deleteCount) {
        if (successCount == totalCount) {
            return buildSuccessMessage(totalCount, successCount);
        }
        return buildPartialMessage(successCount, deleteCount);
    }

    /**
     * Posts FILE_NOT_FIND to errorCode when some files were missing; without deletions the text is
     * the same as a success message for successCount.
     */
    private String buildPartialMessage(int successCount, int deleteCount) {
        String message;
        if (deleteCount > 0) {
            if (hasLocalOnly) {
                message = getApplication().getResources().getQuantityString(R.plurals.atlas_delete_unselected_uploading,
                        successCount, successCount);
            } else {
                message = getApplication().getResources().getQuantityString(R.plurals.download_part_file_deleted,
                        successCount, successCount);
            }
            errorCode.postValue(TransferBizErrorType.FILE_NOT_FIND.getType());
        } else if (hasLocalOnly) {
            message = getApplication().getResources().getQuantityString(R.plurals.atlas_delete_selected_uploading,
                    successCount, successCount);
        } else {
            message = getApplication().getResources().getQuantityString(R.plurals.download_file_success,
                    successCount, successCount);
        }
        return message;
    }

    /**
     * Clears the selection so a following startDownload covers only this item; the item is
     * dereferenced, so it must not be null.
     */
    public void setCurrentItem(QueryItemRes.Item item) {
        currentItem = item;
        currentItem.setDownloaded(false);
        selectedItems.clear();
    }

    public void setDialogType(int value) {
        dialogType.setValue(value);
    }

    /**
     * Adds or removes the item according to its own isSelected flag and clears its downloaded
     * mark; setValue requires the main thread.
     */
    public void selectItem(QueryItemRes.Item item) {
        if (item == null) {
            return;
        }
        Logger.d(TAG, "setSelectItem item");
        item.setDownloaded(false);
        if (item.isSelected()) {
            selectedItems.put(item.getId(), item);
            Logger.d(TAG, "setSelectItem  globalId : " + item.getGlobalId() + ", atlasId : " + item.getAtlasId());
        } else {
            selectedItems.remove(item.getId());
        }
        selectedCount.setValue(selectedItems.size());
    }

    /**
     * Batch form of selectItem; a null or empty list returns without publishing a new count.
     */
    public void selectItems(List<QueryItemRes.Item> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        Logger.d(TAG, "setSelectItem list");
        for (QueryItemRes.Item item : items) {
            item.setDownloaded(false);
            if (item.isSelected()) {
                selectedItems.put(item.getId(), item);
                Logger.d(TAG, "setSelectItem  globalId : " + item.getGlobalId() + ", atlasId : " + item.getAtlasId());
            } else {
                selectedItems.remove(item.getId());
            }
        }
        selectedCount.setValue(selectedItems.size());
    }

    /**
     * Needed before startDownload, since finish, progress and thumbnail results reach this object
     * only through these registrations.
     */
    public void registerListeners() {
        SharedAlbumDownloadObserver.Companion.getInstance().addListener(this);
        EventRegistry.getInstance(getApplication()).register(this);
    }

    /**
     * Reads the account id and filters on a background thread, delivering the list through the
     * returned LiveData.
     */
    public LiveData<List<QueryItemRes.Item>> getFilteredItems(AtlasRes atlas) {
        MutableLiveData<List<QueryItemRes.Item>> result = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> {
            List<QueryItemRes.Item> filteredList = filterItems(atlas, AccountManager.getInstance().getSsoId());
            result.postValue(filteredList);
        });
        return result;
    }

    /**
     * The flag is set before the transfer is cancelled so that callbacks arriving during
     * cancellation are dropped; when no agent is registered under that name only the flag changes.
     */
    public void cancelDownload() {
        cancelled = true;
        Logger.i(TAG, "cancelDownload");
        AtlasAgent atlasAgent = (AtlasAgent) AgentManager.INSTANCE.getAgent("atlas");
        if (atlasAgent != null) {
            atlasAgent.cancelTransfer(null, IOTransferType.MSG_DOWNLOAD);
        }
    }

    public LiveData<Boolean> deleteItems(AtlasRes atlas, List<QueryItemRes.Item> items) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> {
            doDelete(items, atlas, result);
        });
        return result;
    }

    /**
     * Sends the remote removal and then removes the items locally without waiting for the
     * callback; the result LiveData receives true once the calls are issued, even for an empty
     * list.
     */
    private void doDelete(List<QueryItemRes.Item> items, AtlasRes atlas, MutableLiveData<Boolean> result) {
        if (!items.isEmpty()) {
            AtlasReqCallBack<DeleteItemRes> atlasReqResult = new AtlasReqCallBack<DeleteItemRes>() {
                @Override
                public void onSuccess(DeleteItemRes response) {
                    Logger.i(TAG, "doOnDelete=>atlasReqResult");
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // For a family atlas, error 360401 also removes the atlas locally and posts
                    // the quit notice.
                    if (atlas.isFamilyAtlas() && errorCode == 360401) {
                        AtlasManager.getInstance().removeAtlas(atlas.getAtlasId());
                        message.postValue(getApplication().getString(R.string.atlas_tips_quited));
                    }
                    Logger.e(TAG, "doOnDelete=>error:" + errorCode);
                }
            };
            OperateDataHelper.getInstance().removeAlbumItems(atlas.getAtlasId(), items, atlasReqResult);
            AtlasManager.getInstance().removeItems(atlas.getAtlasId(), items);
        }
        result.postValue(true);
    }

    /**
     * With no current item an empty list is passed, which only posts true.
     */
    public void deleteCurrentItem(AtlasRes atlas) {
        List<QueryItemRes.Item> items = new ArrayList<>();
        if (currentItem != null) {
            items.add(currentItem);
        }
        deleteItems(atlas, items);
    }

    public QueryItemRes.Item getCurrentItem() {
        return currentItem;
    }

    public LiveData<Integer> getProgress() {
        return progress;
    }

    public LiveData<Boolean> getDownloading() {
        return downloading;
    }

    public LiveData<Integer> getErrorCode() {
        return errorCode;
    }

    /**
     * Returns items queued in the current run that have not yet been marked downloaded by a 100
     * percent progress report.
     */
    public List<QueryItemRes.Item> getPendingItems() {
        List<QueryItemRes.Item> result = new ArrayList<>();
        if (pendingItems != null && !pendingItems.isEmpty()) {
            Collection<QueryItemRes.Item> values = pendingItems.values();
            for (QueryItemRes.Item item : values) {
                if (item.isDownloaded()) {
                    continue;
                }
                result.add(item);
            }
        }
        return result;
    }

    public LiveData<String> getMessage() {
        return message;
    }

    public int getFinishedCount() {
        return finishedIds.size();
    }

    public LiveData<Boolean> getDownloadFinished() {
        return downloadFinished;
    }

    public LiveData<Integer> getDialogType() {
        return dialogType;
    }

    public int getSizeMb() {
        return sizeMb;
    }

    public LiveData<Pair<String, String>> getThumbResult() {
        return thumbResult;
    }

    /**
     * Looks up the cached thumbnail path on a background thread and posts it to a fresh LiveData.
     */
    public LiveData<String> loadThumb(QueryItemRes.Item item) {
        MutableLiveData<String> thumbPathLive = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> {
            loadThumbPath(item, thumbPathLive);
        });
        return thumbPathLive;
    }

    /**
     * Uses only the first stored path; posts an empty string when nothing is stored, the path is
     * blank or the file no longer exists on disk.
     */
    private static void loadThumbPath(QueryItemRes.Item item, MutableLiveData<String> thumbPathLive) {
        List<String> thumbPaths = SharedAlbumDaoImpl.getInstance().queryItemIdsByKeys(item.getItemId(), item.getFileId());
        if (thumbPaths != null && !thumbPaths.isEmpty()) {
            String thumbPath = thumbPaths.get(0);
            if (TextUtils.isEmpty(thumbPath)) {
                thumbPathLive.postValue("");
            } else if (!new File(thumbPath).exists()) {
                thumbPathLive.postValue("");
            } else {
                thumbPathLive.postValue(thumbPath);
            }
        } else {
            thumbPathLive.postValue("");
        }
    }

    @Override
    public void onDownloadFinish(@NonNull List<? extends StreamSyncFileParams> arrayList) {
        Logger.i(TAG, "onDownloadFinishResult=>arrayList:" + arrayList.size());
        if (cancelled) {
            return;
        }
        downloading.postValue(false);
        downloadFinished.postValue(true);
        int successCount = 0;
        int deleteCount = 0;
        int limitCount = 0;
        int permissionCount = 0;
        int cancelCount = 0;
        for (StreamSyncFileParams file : arrayList) {
            int resultCode = file.getResult();
            if (resultCode == TransferBizErrorType.SUCCESS.getType()) {
                successCount++;
            } else if (resultCode == TransferBizErrorType.FILE_NOT_FIND.getType()) {
                deleteCount++;
            } else if (resultCode == TransferBizErrorType.LIMIT_STOP.getType()) {
                int subErrorCode = file.getSubErrorCode();
                // Only the storage-not-enough sub-code counts as a limit failure; other limit
                // sub-codes are just logged and fall into no count.
                if (subErrorCode == InterceptResult.Companion.getErrorLimitStorageNotEnough()) {
                    limitCount++;
                } else {
                    Logger.i(TAG, "onDownloadFinishResult file id " + file.getFileId() + " subErrorCode " + subErrorCode);
                }
            } else if (resultCode == TransferBizErrorType.FILE_NOT_PERMISSION.getType()) {
                permissionCount++;
            } else if (resultCode == TransferBizErrorType.MANUAL_STOP.getType()) {
                cancelCount++;
            } else {
                Logger.i(TAG, "onDownloadFinishResult file id " + file.getFileId() + " result " + resultCode);
            }
        }

        // Any manually stopped file suppresses the summary message, although downloading and
        // downloadFinished were already posted.
        if (cancelCount > 0) {
            return;
        }
        showDownloadMessage(arrayList.size(), successCount, deleteCount, limitCount, permissionCount);
    }

    @Override
    public void onNetworkChanged(boolean hasNetwork, boolean hasDirect) {
        // Reads the type again rather than trusting the callback flags, and posts it for the UI.
        networkMode = NetworkUtils.getNetworkType();
        networkType.postValue(networkMode);
    }

    /**
     * The cached path uses setValue, so this must be called on the main thread; until the first
     * lookup finishes, each call starts its own lookup.
     */
    public LiveData<String> getUserId() {
        MutableLiveData<String> result = new MutableLiveData<>();
        if (userId != null) {
            result.setValue(userId);
        } else {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    userId = AccountManager.getInstance().getSsoId();
                    result.postValue(userId);
                }
            });
        }
        return result;
    }

    /**
     * Returns the live map, not a copy, so changes by the caller affect progress counting.
     */
    public Map<String, QueryItemRes.Item> getPendingMap() {
        return pendingItems;
    }

    public LiveData<Integer> getNetworkType() {
        return networkType;
    }

    @Override
    public void onDownloadProgress(String globalId, double progress) {
        Logger.i(TAG, "onDownloadProgress=>sharedGlobalId:" + globalId + ",progress:" + progress);
        if (cancelled) {
            return;
        }
        int total = pendingItems.size();
        if (total > 0) {
            int finishedSize = (int) (progress * 100);
            if (finishedSize >= 100) {
                finishedIds.add(globalId);
                // Marks the selected item as downloaded only when it was stored under its global
                // id, which then drops it from getPendingItems.
                QueryItemRes.Item item = selectedItems.get(globalId);
                if (item != null) {
                    item.setDownloaded(true);
                }
                if (total == 1) {
                    this.progress.postValue(100);
                } else {
                    int currentProgress = (int) (finishedIds.size() * 1.0f / total * 100);
                    this.progress.postValue(currentProgress);
                }
            } else if (total == 1) {
                this.progress.postValue(finishedSize);
            }
        }
    }

    @Override
    public void onSpeed(double speed, boolean hasDirect) {
    }

    @Override
    public void onFileState(@NonNull String file, boolean isUp, boolean hasDirect) {
    }

    @Override
    public void onProgress(float progress, boolean hasDirect) {
    }

    @Override
    public void onSyncState(int state, boolean hasDirect) {
    }

    @Override
    public void onStatusChanged(int status, boolean hasDirect) {
    }

    @Override
    public void onChanged(boolean changed, boolean hasDirect) {
    }

    public LiveData<Integer> getSelectedCount() {
        return selectedCount;
    }

    public Map<String, QueryItemRes.Item> getSelectedMap() {
        return selectedItems;
    }

    @Override
    public void onThumbSuccess(String globalId, String thumbCachePath) {
        Logger.i(TAG, "onThumbSuccessResult=>sharedGlobalId:" + globalId + ",thumbCachePath:" + thumbCachePath);
        Pair<String, String> thumbInfo = new Pair<>(globalId, thumbCachePath);
        ThreadUtils.runOnMainThread(() -> {
            thumbResult.setValue(thumbInfo);
        });
    }

    /**
     * The current item, if any, joins the selection keyed by its global id; an empty selection
     * returns before any state is reset.
     */
    public void startDownload(boolean ignoreMobileData) {
        if (currentItem != null) {
            currentItem.setDownloaded(false);
            selectedItems.put(currentItem.getGlobalId(), currentItem);
        }
        if (selectedItems.isEmpty()) {
            return;
        }
        // Must run before the background step so that cancelled is cleared and pendingItems and
        // finishedIds start empty for this run.
        resetState();
        Logger.d(TAG, "onDownload ignoreMobileData:" + ignoreMobileData);
        ThreadUtils.runInBackground(() -> {
            downloadSelected(ignoreMobileData);
        });
    }

    /**
     * Counterpart of registerListeners; without it the observer and registry keep calling this
     * object.
     */
    public void unregisterListeners() {
        SharedAlbumDownloadObserver.Companion.getInstance().removeListener(this);
        EventRegistry.getInstance(getApplication()).unregister(this);
    }
}
