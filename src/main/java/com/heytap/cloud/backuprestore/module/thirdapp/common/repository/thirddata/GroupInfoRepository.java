/*
 * Gives one cached repository per module over the GroupInfoDao of that module's
 * ThirdDataBackupDatabase, built the same way as FileDetailRepository. Most methods delegate
 * directly. The count and size totals and getDistinctGroupIds pass the DEFAULT status to the DAO
 * themselves, so callers never supply it. updateStatusByGroupIds splits a large id list into
 * batches of BATCH_SIZE, giving one DAO update per batch. removeInstance clears the cache entry so
 * that getInstance creates a fresh repository.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata;

import com.cloud.base.commonsdk.backup.data.db.ThirdDataBackupDatabase;
import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.GroupInfoDao;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.BatchListUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.context.GlobalContext;

public class GroupInfoRepository {
    private final GroupInfoDao groupInfoDao;

    /**
     * Only getInstance calls this; it opens the module's database with the global application
     * context.
     */
    private GroupInfoRepository(String module) {
        ThirdDataBackupDatabase database = ThirdDataBackupDatabase.getInstance(GlobalContext.getContext(), module);
        groupInfoDao = database.groupInfoDao();
    }

    /**
     * Runs one batch; the DAO takes the ids first, so the argument order differs from this
     * method's order.
     */
    private void updateStatusByGroupIdList(int status, long time, List<String> batch) {
        groupInfoDao.updateStatusByGroupIdList(batch, status, time);
    }

    /**
     * Repositories already handed out keep working; only later getInstance calls build a new one.
     */
    public static void removeInstance(String module) {
        instances.remove(module);
    }

    /**
     * Each batch gets the same status and time. The batches are separate DAO calls, so this method
     * itself groups them into no single transaction.
     */
    public void updateStatusByGroupIds(List<String> groupIds, int status, long time) {
        BatchListUtils.processInBatches(groupIds, BATCH_SIZE,
            batch -> updateStatusByGroupIdList(status, time, batch));
    }

    public int deleteExpiredRecords(long id) {
        return groupInfoDao.deleteExpiredRecord(id);
    }

    public List<GroupInfoBean> getAllGroupInfos() {
        return groupInfoDao.getAllGroupInfoList();
    }

    public long getAllUnPackGroupTotalSize(List<Integer> types, List<Integer> status) {
        return groupInfoDao.getAllUnPackGroupTotalSize(types, status);
    }

    /**
     * Passes the DEFAULT status alongside the caller's status list; the DAO decides how the two
     * are used.
     */
    public List<String> getDistinctGroupIds(List<Integer> status) {
        return groupInfoDao.getDistinctGroupIds(ThirdAppConstants.Status.DEFAULT.getStatus(), status);
    }

    public List<GroupInfoBean> getGroupInfo(String groupId) {
        return groupInfoDao.getGroupInfo(groupId);
    }

    public List<GroupInfoBean> getGroupsNonExistInThirdApp(String rootPath) {
        return groupInfoDao.getGroupListByRootPathNonExistInThirdApp(rootPath);
    }

    public long getMaxUnPackGroupSizeByLimit(int limit, List<Integer> types, List<Integer> status) {
        return groupInfoDao.getMaxUnPackGroupSizeByLimit(limit, types, status);
    }

    /**
     * This getter and the seven totals after it each pass the DEFAULT status. The WithId variants
     * call the DAO queries named for groups or files that have a file ID.
     */
    public long getTotalCountOfFileWithId() {
        return groupInfoDao.getTotalCountOfFileByHasFileID(ThirdAppConstants.Status.DEFAULT.getStatus());
    }

    public long getTotalCountOfFile() {
        return groupInfoDao.getTotalCountOfFile(ThirdAppConstants.Status.DEFAULT.getStatus());
    }

    public long getTotalCountOfGroupWithId() {
        return groupInfoDao.getTotalCountOfGroupByHasFileID(ThirdAppConstants.Status.DEFAULT.getStatus());
    }

    public long getTotalCountOfGroup() {
        return groupInfoDao.getTotalCountOfGroup(ThirdAppConstants.Status.DEFAULT.getStatus());
    }

    public long getTotalSizeOfFileWithId() {
        return groupInfoDao.getTotalSizeOfFileByHasFileID(ThirdAppConstants.Status.DEFAULT.getStatus());
    }

    public long getTotalSizeOfFile() {
        return groupInfoDao.getTotalSizeOfFile(ThirdAppConstants.Status.DEFAULT.getStatus());
    }

    public long getTotalSizeOfGroupWithId() {
        return groupInfoDao.getTotalSizeOfGroupByHasFileID(ThirdAppConstants.Status.DEFAULT.getStatus());
    }

    public long getTotalSizeOfGroup() {
        return groupInfoDao.getTotalSizeOfGroup(ThirdAppConstants.Status.DEFAULT.getStatus());
    }

    public List<String> getUnPackGroupIds(List<Integer> status) {
        return groupInfoDao.getUnPackGroupIdList(status);
    }

    public List<String> getUnPackGroupIdsByLimit(int limit, List<Integer> status) {
        return groupInfoDao.getUnPackGroupIdListByLimit(limit, status);
    }

    public void insertGroup(GroupInfoBean groupInfoBean) {
        groupInfoDao.insert(groupInfoBean);
    }

    public void updateGroups(List<GroupInfoBean> groups) {
        groupInfoDao.update(groups);
    }

    /**
     * Varargs form of updateGroups, for callers holding a few beans rather than a list.
     */
    public void updateGroupArray(GroupInfoBean... beans) {
        groupInfoDao.update(beans);
    }

    /**
     * Returns the DAO's affected-row count, letting a caller tell whether any group had that id.
     */
    public int updateFileIdByGroupId(String groupId, String fileId) {
        return groupInfoDao.updateFileIdByGroupId(groupId, fileId);
    }

    public int updateStatusByGroupId(int status, String groupId, long time) {
        return groupInfoDao.updateStatusByGroupId(status, groupId, time);
    }

    /**
     * The largest number of group ids sent in one status update.
     */
    private static final int BATCH_SIZE = 500;
    private static volatile Map<String, GroupInfoRepository> instances = new ConcurrentHashMap<>();

    /**
     * The first map read is lock-free. The re-read under the class lock keeps concurrent first
     * calls for one module from building two repositories.
     */
    public static GroupInfoRepository getInstance(String module) {
        GroupInfoRepository repository = instances.get(module);
        if (repository == null) {
            synchronized (GroupInfoRepository.class) {
                repository = instances.get(module);
                if (repository == null) {
                    repository = new GroupInfoRepository(module);
                    instances.put(module, repository);
                }
            }
        }
        return repository;
    }
}
