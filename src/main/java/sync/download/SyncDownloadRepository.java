/*
 * Wraps the sync download DAO in a lazily created singleton with small helpers. Counting and
 * size-summing of unfinished records both filter on the pending and transferring statuses. Lookup
 * by file key queries the keys in batches of 500 and merges the results into a map keyed by file
 * key.
 */
package sync.download;

import com.heytap.cloud.commonbase.utils.BatchListUtils;
import com.heytap.cloud.download.manager.Constants.TransferStatus;
import com.heytap.cloud.storage.db.database.SyncDownloadDataBase;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import app.slice.dao.SyncDownloadInfoDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 同步下载仓库类, 提供对同步下载信息的持久化操作
 */
public class SyncDownloadRepository {
    private final SyncDownloadInfoDao dao;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static SyncDownloadRepository instance;

    private SyncDownloadRepository() {
        dao = SyncDownloadDataBase.getInstance().getSyncDownloadDao();
    }

    public static SyncDownloadRepository getInstance() {
        if (null == instance) {
            synchronized (SyncDownloadRepository.class) {
                if (null == instance) {
                    instance = new SyncDownloadRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 清空全部传输记录
     */
    public void clearAll() {
        dao.deleteAll();
    }

    public int delete(List<SyncDownloadInfo> infoList) {
        return dao.deleteDownloadInfos(infoList);
    }

    /**
     * 统计未完成(等待、传输中)的个数
     */
    public int countUnfinished() {
        // Example: three pending and two transferring records give 5.
        return dao.countByTransferStatus(Arrays.asList(TransferStatus.PENDING.getStatus(),
                TransferStatus.TRANSFERRING.getStatus()));
    }

    /**
     * 统计未完成(等待、传输中)的总大小
     */
    public long countUnfinishedLong() {
        return dao.sumFileSizeByTransferStatus(Arrays.asList(TransferStatus.PENDING.getStatus(),
                TransferStatus.TRANSFERRING.getStatus()));
    }

    public List<Long> insertAndAssignIds(List<SyncDownloadInfo> infos) {
        List<Long> ids = dao.insertDownloadInfos(infos);

        // Each returned id is written into the entry at the same index, so the caller's objects
        // carry their new ids after the insert.
        for (int i = 0; i < ids.size(); i++) {
            infos.get(i).setId(ids.get(i));
        }

        return ids;
    }

    public List<SyncDownloadInfo> getAll() {
        return dao.getAllDownloadInfos();
    }

    public List<SyncDownloadInfo> getByStatuses(final List<Integer> statues) {
        return dao.getDownloadInfosByTransferStatus(statues);
    }

    public Map<String, SyncDownloadInfo> getByFileKeys(final List<String> keys) {
        final List<SyncDownloadInfo> insertInfoList = new LinkedList<>();

        // Queries run on at most 500 keys at a time, and every batch appends to the same result
        // list.
        BatchListUtils.processInBatches(keys, 500,
                sublist -> appendInserted(insertInfoList, sublist));

        Map<String, SyncDownloadInfo> map = new HashMap<>();
        for (SyncDownloadInfo info: insertInfoList) {
            // If two records share a file key, the one later in the list overwrites the earlier
            // one in the map.
            map.put(info.getFileKey(), info);
        }
        return map;
    }

    /**
     * 查询指定的fileKey记录
     * @param fileKeys 每批最多500个fileKey
     */
    private void appendInserted(List<SyncDownloadInfo> result, List<String> fileKeys) {
        result.addAll(dao.getDownloadInfosByFileKey(fileKeys));
    }

    public int update(List<SyncDownloadInfo> infoList) {
        return dao.updateDownloadInfos(infoList);
    }
}
