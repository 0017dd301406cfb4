/*
 * Keeps red-dot state in one datastore: the serialized RedDotData, a badge count, the time and
 * first-done flag of network requests, and per-node consumer id lists. Each list is stored with
 * the node id itself as its key. Every read blocks on a CompletableFuture from DatastoreHelper and
 * turns failures into a default value. Writes go through the helper's async put calls, and their
 * results are not awaited. Objects are serialized with GsonUtil, so saved data is read back
 * through the matching JSON type.
 */
package app.reddot;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.reddot.data.RedDotData;
import com.heytap.cloud.storage.datastore.DataStoreKeys;
import com.heytap.cloud.storage.datastore.DatastoreHelper;

import utils.CloudLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class RedDotLocalRepository {
    private String TAG = "RedDotLocalRepository";

    @WorkerThread
    public void clear() {
        // The returned work is not awaited, so this returns before the clear is known to have
        // finished.
        DatastoreHelper.INSTANCE.clearAsync(DataStoreKeys.INSTANCE.getRedDotDataStoreName());
    }

    /**
     * 获取消费者id
     */
    @WorkerThread
    public List<String> getConsumerIds(String redDotNodeId) {
        CloudLog.debug(TAG, String.format("getConsumerIds..redDotNodeId is %s", redDotNodeId));
        // An empty node id gives an empty list without touching the store.
        if (TextUtils.isEmpty(redDotNodeId)) {
            return Collections.emptyList();
        }
        CompletableFuture<String> data =
                DatastoreHelper.INSTANCE.getStringAsync(DataStoreKeys.INSTANCE.getRedDotDataStoreName(), redDotNodeId);
        try {
            // Blocks the calling thread until the datastore read completes, which is why this must
            // run on a worker thread.
            String value = data.get();
            CloudLog.debug(TAG, "load getConsumerIds data = " + value);
            // An empty stored value returns null, while the error paths below return an empty
            // list, so callers must handle both. A stored value such as ["a","b"] parses to a
            // two-element list.
            if (!TextUtils.isEmpty(value)) {
                return GsonUtil.fromJsonWithType(value, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            return null;
        } catch (ExecutionException e) {
            CloudLog.error(TAG, String.format("getConsumerIds ExecutionException %s", e.getMessage()));
        } catch (InterruptedException e) {
            CloudLog.error(TAG, String.format("getConsumerIds InterruptedException %s", e.getMessage()));
        }
        return Collections.emptyList();
    }

    @WorkerThread
    public long getLastSyncTime() {
        DatastoreHelper datastoreHelper = DatastoreHelper.INSTANCE;
        DataStoreKeys dataStoreKeys = DataStoreKeys.INSTANCE;
        CompletableFuture<Long> future = datastoreHelper.getLongAsync(
                dataStoreKeys.getRedDotDataStoreName(), dataStoreKeys.getRedDotReqNetDataTimeKey());
        try {
            // Holds the millis written by updateLastRequestTime; a failed read gives 0.
            return future.get();
        } catch (ExecutionException e) {
            CloudLog.error(TAG, e.getMessage());
        } catch (InterruptedException e) {
            CloudLog.error(TAG, e.getMessage());
        }
        return 0;
    }

    @WorkerThread
    public int getBadgeCount() {
        DatastoreHelper datastoreHelper = DatastoreHelper.INSTANCE;
        DataStoreKeys dataStoreKeys = DataStoreKeys.INSTANCE;
        int count = 0;
        CompletableFuture<Integer> future = datastoreHelper.getIntAsync(
                dataStoreKeys.getRedDotDataStoreName(), dataStoreKeys.getRedDotLauncherNumberKey());
        try {
            // count starts at 0, so a failed read leaves it at 0.
            count = future.get();
        } catch (ExecutionException e) {
            CloudLog.error(TAG, e.getMessage());
        } catch (InterruptedException e) {
            CloudLog.error(TAG, e.getMessage());
        }
        // saveBadgeCount stores any int, so negatives are clamped here: a stored -3 is returned as
        // 0.
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    @WorkerThread
    public boolean hasRequestedNetData() {
        DatastoreHelper datastoreHelper = DatastoreHelper.INSTANCE;
        DataStoreKeys dataStoreKeys = DataStoreKeys.INSTANCE;
        CompletableFuture<Boolean> future = datastoreHelper.getBooleanAsync
                (dataStoreKeys.getRedDotDataStoreName(), dataStoreKeys.getRedDotReqNetDataFirstKey());
        try {
            Boolean value = future.get();
            CloudLog.debug(TAG, "hasRequestedNetData " + value);
            // The flag only becomes true through saveRequestedNetData; a failed read reports
            // false.
            return value;
        } catch (ExecutionException e) {
            CloudLog.error(TAG, e.getMessage());
        } catch (InterruptedException e) {
            CloudLog.error(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 从本地读取小红点信息
     */
    @WorkerThread
    public RedDotData getRedDotData() {
        DatastoreHelper datastoreHelper = DatastoreHelper.INSTANCE;
        DataStoreKeys dataStoreKeys = DataStoreKeys.INSTANCE;
        CompletableFuture<String> future = datastoreHelper.getStringAsync(
                dataStoreKeys.getRedDotDataStoreName(), dataStoreKeys.getRedDotDataKey());
        RedDotData redDotData = null;
        try {
            String value = future.get();
            CloudLog.debug(TAG, "load data = " + value);
            // Empty or missing data yields null, as do the read errors below.
            return TextUtils.isEmpty(value) ? redDotData : GsonUtil.fromJson2(value, RedDotData.class);
        } catch (ExecutionException e) {
            CloudLog.error(TAG, String.format("ExecutionException %s", e.getMessage()));
        } catch (InterruptedException e) {
            CloudLog.error(TAG, String.format("InterruptedException %s", e.getMessage()));
        }
        return null;
    }


    /**
     * 保存消费者id
     */
    @WorkerThread
    public void saveConsumerIds(String redDotNodeId, List<String> ids) {
        CloudLog.debug(TAG, String.format("saveConsumerIds..redDotNodeId is %s,ids count %d",
                redDotNodeId, ((ids != null) ? ids.size() : 0)));
        // An empty node id is ignored; a null ids list is still passed to GsonUtil.toJson2.
        if (TextUtils.isEmpty(redDotNodeId)) {
            return;
        }
        DatastoreHelper.INSTANCE.putStringAsync(DataStoreKeys.INSTANCE.getRedDotDataStoreName(),
                redDotNodeId, GsonUtil.toJson2(ids));
    }

    @WorkerThread
    public void updateLastRequestTime() {
        DatastoreHelper datastoreHelper = DatastoreHelper.INSTANCE;
        DataStoreKeys dataStoreKeys = DataStoreKeys.INSTANCE;
        datastoreHelper.putLongAsync(
                dataStoreKeys.getRedDotDataStoreName(), dataStoreKeys.getRedDotReqNetDataTimeKey(), System.currentTimeMillis());
    }

    @WorkerThread
    public void saveBadgeCount(int badgeCount) {
        DatastoreHelper datastoreHelper = DatastoreHelper.INSTANCE;
        DataStoreKeys dataStoreKeys = DataStoreKeys.INSTANCE;
        // Stored without clamping; getBadgeCount maps negatives to 0 on read.
        datastoreHelper.putIntAsync(dataStoreKeys.getRedDotDataStoreName(),
                dataStoreKeys.getRedDotLauncherNumberKey(), badgeCount);
    }

    @WorkerThread
    public void saveRedDotData(RedDotData redDotData) {
        // A null object is skipped, leaving the previously saved data in place.
        if (redDotData == null) {
            CloudLog.debug(TAG, "saveRedDotDataToLocal..redDotData is null");
            return;
        }
        CloudLog.debug(TAG, "saveRedDotDataToLocal.." + redDotData);
        DatastoreHelper datastoreHelper = DatastoreHelper.INSTANCE;
        DataStoreKeys dataStoreKeys = DataStoreKeys.INSTANCE;
        datastoreHelper.putStringAsync(
                dataStoreKeys.getRedDotDataStoreName(), dataStoreKeys.getRedDotDataKey(), GsonUtil.toJson2(redDotData));
    }

    @WorkerThread
    public void saveRequestedNetData() {
        CloudLog.debug(TAG, "saveRequestedNetData ");
        DatastoreHelper datastoreHelper = DatastoreHelper.INSTANCE;
        DataStoreKeys dataStoreKeys = DataStoreKeys.INSTANCE;
        datastoreHelper.putBooleanAsync
                (dataStoreKeys.getRedDotDataStoreName(), dataStoreKeys.getRedDotReqNetDataFirstKey(), true);
    }
}
