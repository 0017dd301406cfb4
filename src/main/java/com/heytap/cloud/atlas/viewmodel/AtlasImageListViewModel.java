/*
 * Backs the shared-album photo list: it loads the album's locally stored items, merges freshly
 * picked media URIs into them, and pages remote items into groups published through LiveData. A
 * load starts with parseIntentData or restartImport, which reset the page cursor and run
 * syncUriItems on a worker thread. That method publishes a head group of local items, then either
 * adds local upload-time groups when offline or asks the server for the first page. Later pages
 * come from loadNextPage, which reuses the same pageSession/index cursor. setAtlasRes must be
 * called first, because every load reads the album id from atlasRes.
 */
package com.heytap.cloud.atlas.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cloud.base.commonsdk.atlas.OperateDataHelper;
import com.cloud.base.commonsdk.atlas.ResultCallback;
import com.cloud.base.commonsdk.atlas.agent.SyncShareManager;
import com.cloud.base.commonsdk.atlas.database.impl.SharedAlbumDaoImpl;
import com.cloud.base.commonsdk.atlas.database.impl.SharedAtlasDaoImpl;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.cloud.base.commonsdk.permission.PermissionDialog;
import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.storage.db.entity.SharedAlbumEntity;
import com.heytap.cloud.storage.db.entity.SharedAtlasEntity;

import h9.AppConfig;

import atlasmodel.ImageGroup;
import atlasdata.AtlasBrowseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import stat.StatEventMapBuilder;

import converter.AtlasDataConverter;

import logging.Logger;

import o9.UnsyncedCounter;

import thread.ThreadUtils;

public class AtlasImageListViewModel extends AndroidViewModel {
    private static final String TAG = "AtlasImageListViewModel";
    /**
     * Server paging cursor: the session token and offset returned by the last page, sent back on
     * the next request; reset to "" and 0 when an import starts.
     */
    private String pageSession;
    private AtlasRes atlasRes;
    /**
     * Offset passed with pageSession to queryAlbumItems, taken from the last successful response.
     */
    private int index;
    /**
     * Total item count reported by the first remote page, compared with the configured maximum in
     * isMaxItemCount.
     */
    private int allCount;
    /**
     * Starts true and turns false when a response is complete or when the device is offline during
     * an import.
     */
    private boolean hasMore = true;
    /**
     * True while the current load is the import from URIs, false once loadNextPage runs, so
     * observers can tell a first load from an appended page.
     */
    private boolean loadingFromUri;
    private boolean selectionMode;
    private final MutableLiveData<Boolean> selectedState = new MutableLiveData<>();
    private final MutableLiveData<List<ImageGroup>> photoGroupsLiveData = new MutableLiveData<>();
    private final MutableLiveData<AtlasRes> atlasLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> errorCodeLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<QueryItemRes.Item>> localItemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<QueryItemRes.Item>> cachedItemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> unsyncedCountLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> enableState = new MutableLiveData<>();

    public AtlasImageListViewModel(Application application) {
        super(application);
    }

    /**
     * Reads the album's stored items on the caller's thread and posts them into the LiveData the
     * caller handed in.
     */
    private void loadLocalItems(MutableLiveData<List<QueryItemRes.Item>> dataLiveData) {
        dataLiveData.postValue(SharedAlbumDaoImpl.getInstance().queryItemsByAtlas(atlasRes.getAtlasId()));
    }

    /**
     * An empty map still posts an empty list, so observers always get a value for the page. The
     * posted list holds only this page's groups, keyed by the map's Long keys.
     */
    private void postGroups(Map<Long, List<QueryItemRes.Item>> dataMap) {
        List<ImageGroup> groups = new ArrayList<>();
        if (!dataMap.isEmpty()) {
            for (Map.Entry<Long, List<QueryItemRes.Item>> entry : dataMap.entrySet()) {
                groups.add(new ImageGroup(entry.getKey(),entry.getValue()));
            }
        }
        photoGroupsLiveData.postValue(groups);
    }

    /**
     * Requests the next remote page with the saved cursor. The cursor advances in onSuccess, and
     * the page's grouped items reach postGroups through the last callback. Unlike the first page,
     * allCount is not updated here.
     */
    private void fetchNextPage() {
        OperateDataHelper.getInstance().queryAlbumItems(atlasRes.getAtlasId(), pageSession, index,
                new ResultCallback<QueryItemRes>() {
                    @Override
                    public void onSuccess(QueryItemRes data) {
                        if (data != null) {
                            pageSession = data.getPageSession();
                            index = data.getIndex();
                            hasMore = !data.isComplete();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        errorCodeLiveData.postValue(code);
                    }
                }, this::postGroups);
    }

    /**
     * Inserts at index 0 so newly imported items come before the items already stored; a null
     * source leaves the target unchanged.
     */
    private static void prependItems(List<QueryItemRes.Item> target, List<QueryItemRes.Item> source) {
        if (source != null) {
            target.addAll(0, source);
        }
    }

    /**
     * Runs on a worker thread. The stored items are read before the URIs are inserted, and the
     * insert callback puts the new items in front of that same list. For example, stored [a, b]
     * plus imported [c] becomes [c, a, b] in the head group.
     */
    private void syncUriItems(ArrayList<Uri> uriList) {
        List<ImageGroup> groupItemsList = new ArrayList<>();
        List<QueryItemRes.Item> localItems = SharedAlbumDaoImpl.getInstance().queryItemsByAtlas(atlasRes.getAtlasId());
        if (uriList != null && !uriList.isEmpty()) {
            SharedAlbumDaoImpl.getInstance()
                    .insertSelectedAlbums(atlasRes.getAtlasId(), uriList, items -> prependItems(localItems, items));
        }

        // With no local items there is no head group and nothing is dispatched; the groups come
        // only from the local or remote pages below.
        if (!localItems.isEmpty()) {
            groupItemsList.add(new ImageGroup(localItems));
            dispatchItems(localItems);
        }
        // Offline, paging is switched off and the list is filled from local storage grouped by
        // upload time, with no server call.
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            // No network, only show local cached data.
            hasMore = false;
            loadLocalGroups(groupItemsList);
            return;
        }
        fetchRemoteGroups(groupItemsList);
    }

    /**
     * Publishes the album record from local storage. A missing record posts an empty AtlasRes
     * instead of nothing, so observers still receive an answer.
     */
    private void loadAtlasFromLocal(String atlasId) {
        SharedAtlasEntity entity = SharedAtlasDaoImpl.getInstance().queryByAtlasId(atlasId);
        if (entity == null) {
            Logger.info(TAG, "reqAtlasFromLocal=>entity:" + entity);
            atlasLiveData.postValue(new AtlasRes());
            return;
        }
        AtlasRes atlasResTemp = AtlasDataConverter.getInstance().toAtlasRes(entity);
        Logger.info(TAG, "reqAtlasFromLocal=>atlasRes:" + atlasResTemp);
        atlasLiveData.postValue(atlasResTemp);
    }

    /**
     * Adds each page entry as a group after whatever the list already holds, such as the local
     * head group, and reposts the whole list.
     */
    private void appendGroups(List<ImageGroup> photoGroupList,
                              Map<Long, List<QueryItemRes.Item>> dataMap) {
        for (Map.Entry<Long, List<QueryItemRes.Item>> entry : dataMap.entrySet()) {
            photoGroupList.add(new ImageGroup(entry.getKey(), entry.getValue()));
        }
        photoGroupsLiveData.postValue(photoGroupList);
    }

    /**
     * Builds a view statistics map for the given page id, tags it with the photo-album entry id,
     * and posts it on the default EventBus.
     */
    private static void reportViewEvent(String pageId) {
        HashMap<String, String> params = StatEventMapBuilder.build(pageId, "photos_cloud_dalvetec", "view");
        params.put("enter_id", "app#01photo_album");
        EventBus.getDefault().post(params);
    }

    /**
     * Resets the cursor to the start before the worker task runs, so the first remote request of
     * the import always asks for page one.
     */
    private void startUriImport(ArrayList<Uri> uriList) {
        loadingFromUri = true;
        index = 0;
        pageSession = "";
        ThreadUtils.runOnWorker(() -> syncUriItems(uriList));
    }

    private void loadLocalGroups(List<ImageGroup> photoGroupList) {
        for (Map.Entry<Long, List<QueryItemRes.Item>> entry : SharedAlbumDaoImpl.getInstance()
                .groupItemsByUploadTime(atlasRes.getAtlasId()).entrySet()) {
            photoGroupList.add(new ImageGroup(entry.getKey(), entry.getValue()));
        }
        photoGroupsLiveData.postValue(photoGroupList);
    }

    /**
     * First remote page of an import. photoGroupList already holds the local head group and
     * receives the page's groups through appendGroups. Only this path records allCount.
     */
    private void fetchRemoteGroups(List<ImageGroup> photoGroupList) {
        OperateDataHelper.getInstance().queryAlbumItems(atlasRes.getAtlasId(), pageSession, index,
                new ResultCallback<QueryItemRes>() {
                    @Override
                    public void onSuccess(QueryItemRes data) {
                        if (data != null) {
                            pageSession = data.getPageSession();
                            index = data.getIndex();
                            hasMore = !data.isComplete();
                            allCount = data.getAllCount();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // When local groups exist, they are shown despite the failure, and only
                        // the three listed codes are passed on as errors. With nothing to show,
                        // any code is posted.
                        if (!photoGroupList.isEmpty()) {
                            photoGroupsLiveData.postValue(photoGroupList);
                            if (code == 360104 || code == 360103
                                || code == 360401) {
                                errorCodeLiveData.postValue(code);
                            }
                        } else {
                            errorCodeLiveData.postValue(code);
                        }
                    }
                }, dataMap -> appendGroups(photoGroupList, dataMap));
    }

    private void reportViewAsync(String pageId) {
        ThreadUtils.runOnBackground(() -> reportViewEvent(pageId));
    }

    /**
     * Chooses where the items go by connectivity. Offline, they go to localItemsLiveData. If the
     * current network type is not allowed, they go to cachedItemsLiveData. Type 1 posts the
     * unsynced count, and only when it is above 0. Any other allowed type starts syncing.
     */
    private void dispatchItems(List<QueryItemRes.Item> items) {
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            // No network, only show local cached data.
            localItemsLiveData.postValue(items);
            return;
        }
        int networkType = NetworkUtils.getNetworkType();
        if (!NetworkUtils.isNetworkTypeAllowed(networkType)) {
            cachedItemsLiveData.postValue(items);
            return;
        }
        if (networkType == 1) {
            int unsyncedCount = UnsyncedCounter.countUnsynced(items);
            if (unsyncedCount > 0) {
                unsyncedCountLiveData.postValue(unsyncedCount);
            }
            return;
        }
        startSync();
    }

    /**
     * Linear scan by item id that returns the first match, or -1 when nothing matches or the list
     * is empty. Items with an empty id are skipped. For example, ids [x, "", y] with target y
     * gives 2.
     */
    private int indexOfItem(List<QueryItemRes.Item> items, QueryItemRes.Item targetItem) {
        int size = items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String id = items.get(i).getId();
                if (!TextUtils.isEmpty(id) && id.equals(targetItem.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void reportOwnPage() {
        reportViewAsync("ocloud_share_photos_own_page");
    }

    /**
     * Marks the load as paging rather than import before the worker fetches the next page.
     */
    public void loadNextPage() {
        loadingFromUri = false;
        ThreadUtils.runOnWorker(this::fetchNextPage);
    }

    /**
     * Reruns the import with no URIs, so nothing new is inserted and only stored and remote items
     * are reloaded.
     */
    public void restartImport() {
        startUriImport(null);
    }

    public void parseIntentData(Intent intent) {
         // The extra may be absent, giving null; syncUriItems then skips the insert.
         ArrayList<Uri> uriList = (ArrayList<Uri>) intent.getSerializableExtra("media-uri-list");
         Logger.info(TAG, "parseData=>uri:" + uriList);
         startUriImport(uriList);
    }

    public void loadAtlasById(String atlasId) {
        ThreadUtils.runOnWorker(() -> loadAtlasFromLocal(atlasId));
    }

    public void setAtlasRes(AtlasRes atlasRes) {
        this.atlasRes = atlasRes;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Uses setValue, so per LiveData rules it must be called on the main thread; the same holds
     * for setEnableState.
     */
    public void setSelectedState(boolean flag) {
        selectedState.setValue(flag);
    }

    public void setEnableState(boolean flag) {
        enableState.setValue(flag);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Returns true when permissions are already granted. Otherwise it shows the permission dialog
     * and returns false, so the caller has to retry after the user responds.
     */
    public boolean checkPermission(FragmentActivity activity) {
        if (PermissionUtils2.isGranted(activity)) {
            return true;
        }
        PermissionDialog dialog = new PermissionDialog(activity,
                "reject_permission_from_share_album_module");
        dialog.show(PermissionUtils2.getRequiredPermissions(), null, true, true);
        return false;
    }

    public void pauseSync() {
        SyncShareManager.Companion.getInstance().pause();
    }

    public void saveItemsAsync(List<QueryItemRes.Item> items) {
        ThreadUtils.runOnWorker(() -> saveAlbumItems(items));
    }

    /**
     * Converts a copy of the list into entities stamped with the current time, stores their check
     * states, and then routes the items through dispatchItems, which may start a sync.
     */
    private void saveAlbumItems(List<QueryItemRes.Item> items) {
        List<SharedAlbumEntity> entityList = AtlasDataConverter.getInstance().toAlbumEntities(new ArrayList<>(items),
                System.currentTimeMillis());
        SharedAlbumDaoImpl.getInstance().updateCheckStates(entityList);
        dispatchItems(items);
    }

    public void startSync() {
        SyncShareManager.Companion.getInstance().start();
    }

    /**
     * Returns a fresh LiveData that is filled on a worker thread. It receives a value only when
     * the target is found; otherwise it never emits. The result carries the flattened items and
     * the target's position as the start index.
     */
    public LiveData<AtlasBrowseData> getItemPosition(List<ImageGroup> photoGroupList,QueryItemRes.Item targetItem) {
        MutableLiveData<AtlasBrowseData> liveData = new MutableLiveData<>();
        ThreadUtils.runOnWorker(() -> {
            List<QueryItemRes.Item> items = flattenItems(photoGroupList);
            int position = indexOfItem(items, targetItem);
            if (position >= 0) {
                AtlasBrowseData result = new AtlasBrowseData();
                result.setAtlasRes(atlasRes);
                result.setItems(items);
                result.setStartIndex(position);
                liveData.postValue(result);
            }
        });
        return liveData;
    }

    /**
     * Keeps one item per group by calling getItem, dropping groups whose item is null, so
     * positions refer to this flattened list and not to group indexes.
     */
    private List<QueryItemRes.Item> flattenItems(List<ImageGroup> photoGroupList) {
        List<QueryItemRes.Item> items = new ArrayList<>();
        int size = photoGroupList.size();
        for (int i = 0; i < size; i++) {
            QueryItemRes.Item item = photoGroupList.get(i).getItem();
            if (item!=null){
                items.add(item);
            }
        }
        return items;
    }

    public LiveData<AtlasRes> getAtlasLiveData() {
        return atlasLiveData;
    }

    public AtlasRes getAtlasRes() {
        return atlasRes;
    }

    public LiveData<Integer> getErrorCodeLiveData() {
        return errorCodeLiveData;
    }

    public LiveData<List<ImageGroup>> getPhotoGroupsLiveData() {
        return photoGroupsLiveData;
    }

    public void loadCachedItemsAsync(boolean onlyUnsynced) {
        ThreadUtils.runOnWorker(() -> loadCachedItems(onlyUnsynced));
    }

    /**
     * Posts nothing when the album has no stored items. Otherwise it posts either the unsynced
     * count, even when that count is 0, or the full item list, depending on onlyUnsynced.
     */
    private void loadCachedItems(boolean onlyUnsynced) {
        List<QueryItemRes.Item> items = SharedAlbumDaoImpl.getInstance()
                .queryItemsByAtlas(atlasRes.getAtlasId());
        if (!items.isEmpty()) {
            int unsyncedCount = UnsyncedCounter.countUnsynced(items);
            if (onlyUnsynced) {
                unsyncedCountLiveData.postValue(unsyncedCount);
            } else {
                localItemsLiveData.postValue(items);
            }
        }
    }

    /**
     * Each call creates a new LiveData and starts a new database read on a worker thread.
     */
    public LiveData<List<QueryItemRes.Item>> getAlbumItemsLiveData() {
        MutableLiveData<List<QueryItemRes.Item>> dataLiveData = new MutableLiveData<>();
        ThreadUtils.runOnWorker(() -> loadLocalItems(dataLiveData));
        return dataLiveData;
    }

    public boolean isSelectedState() {
        // Treats a value that was never set (null) as not selected.
        return selectedState.getValue() != null && selectedState.getValue();
    }

    public LiveData<Boolean> getSelectedStateLiveData() {
        return selectedState;
    }

    public LiveData<Boolean> getEnableStateLiveData() {
        return enableState;
    }

    public LiveData<List<QueryItemRes.Item>> getCachedItemsLiveData() {
        return cachedItemsLiveData;
    }

    public LiveData<Integer> getUnsyncedCountLiveData() {
        return unsyncedCountLiveData;
    }

    public LiveData<List<QueryItemRes.Item>> getLocalItemsLiveData() {
        return localItemsLiveData;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isMaxItemCount() {
        // True only when the reported total equals the configured maximum exactly. A count above
        // the maximum, or the initial 0, gives false.
        return allCount == AppConfig.getInstance().getConfig().getMaxItem();
    }

    public boolean isLoadingFromUri() {
        return loadingFromUri;
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

}
