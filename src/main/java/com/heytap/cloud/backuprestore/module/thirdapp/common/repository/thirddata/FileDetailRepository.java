/*
 * Gives one cached repository per module over the FileDetailDao of that module's
 * ThirdDataBackupDatabase. Most methods pass straight to the DAO and return its result. The two
 * key lookups send keys to the DAO in batches of BATCH_SIZE and join the rows into one list.
 * removeInstance drops the cached entry, so the next getInstance builds a new repository bound to
 * a newly obtained database.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata;

import com.cloud.base.commonsdk.backup.data.db.ThirdDataBackupDatabase;
import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.FileDetailDao;
import com.heytap.cloud.commonbase.utils.BatchListUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.context.GlobalContext;

public class FileDetailRepository {
    private final FileDetailDao fileDetailDao;

    /**
     * Reached only through getInstance; binds to the module's database through the global
     * application context.
     */
    private FileDetailRepository(String module) {
        ThirdDataBackupDatabase database = ThirdDataBackupDatabase.getInstance(GlobalContext.getContext(), module);
        fileDetailDao = database.fileDetailDao();
    }

    /**
     * Repositories already handed out keep their DAO; only later getInstance calls get a new one.
     */
    public static void removeInstance(String module) {
        instances.remove(module);
    }

    public int deleteExpiredRecords(long id) {
        return fileDetailDao.deleteExpiredRecord(id);
    }

    public List<FileDetailBean> getBatchNewFiles(String rootPath, int batchSize) {
        return fileDetailDao.getBatchNewFileListByRootPath(rootPath, batchSize);
    }

    /**
     * BatchListUtils splits the keys by BATCH_SIZE, and the rows from each batch are appended to
     * one LinkedList in batch order.
     */
    public List<FileDetailBean> getExistFilesByKeys(final List<String> fileKeys) {
        final List<FileDetailBean> fileDetailBeans = new LinkedList<>();
        BatchListUtils.processInBatches(fileKeys, BATCH_SIZE,
            batch -> addExistFilesByKeys(fileDetailBeans, batch));
        return fileDetailBeans;
    }

    /**
     * Batched in the same way as getExistFilesByKeys; the two differ only in the DAO query each
     * batch runs.
     */
    public List<FileDetailBean> getFilesByKeys(List<String> fileKeys) {
        final List<FileDetailBean> fileDetailBeans = new LinkedList<>();
        BatchListUtils.processInBatches(fileKeys, BATCH_SIZE,
            batch -> addFilesByKeys(fileDetailBeans, batch));
        return fileDetailBeans;
    }

    public List<FileDetailBean> getFilesByGroupId(String groupId) {
        return fileDetailDao.getFileListByGroupId(groupId);
    }

    public int getLocalExistFileCount() {
        return fileDetailDao.getLocalExistFileCount();
    }

    public List<String> getLocalExistGroupIds() {
        return fileDetailDao.getLocalExistFileGroupIdList();
    }

    /**
     * Returns the DAO result as is; the scanner checker treats null as no record for the key.
     */
    public FileDetailBean getMaxIdFileByKey(String key) {
        return fileDetailDao.getMaxIdFileByFileKey(key);
    }

    /**
     * A null DAO result becomes an empty ArrayList, so callers can iterate without a null check.
     */
    public List<FileDetailBean> getNewFileList(String rootPath, List<String> fileKeys) {
        List<FileDetailBean> fileDetailBeans = fileDetailDao.getNewFileList(rootPath, fileKeys);
        return fileDetailBeans == null ? new ArrayList<>() : fileDetailBeans;
    }

    public List<FileDetailBean> getUnExistFileList() {
        return fileDetailDao.getUnExistFileList();
    }

    public List<FileDetailBean> getUnExistFileListByRootPath(String rootPath) {
        return fileDetailDao.getUnExistFileListByRootPath(rootPath);
    }

    public Long[] insertFiles(List<FileDetailBean> fileDetailBeans) {
        return fileDetailDao.insert(fileDetailBeans);
    }

    public int resetLocalFileExist() {
        return fileDetailDao.resetLocalFileExist();
    }

    /**
     * Returns the DAO's updated-row count; the checker counts a value above zero as success.
     */
    public int updateFiles(List<FileDetailBean> fileDetailBeans) {
        return fileDetailDao.update(fileDetailBeans);
    }

    public void updateStatusByGroupId(int status, String groupId, long time) {
        fileDetailDao.updateStatusByGroupId(status, groupId, time);
    }

    /**
     * The first lookup is lock-free. The second lookup, under the class lock, makes sure two
     * threads racing on the same module create only one repository.
     */
    public static FileDetailRepository getInstance(String module) {
        FileDetailRepository repository = instances.get(module);
        if (repository == null) {
            synchronized (FileDetailRepository.class) {
                repository = instances.get(module);
                if (repository == null) {
                    repository = new FileDetailRepository(module);
                    instances.put(module, repository);
                }
            }
        }
        return repository;
    }

    private void addExistFilesByKeys(List<FileDetailBean> result, List<String> batch) {
        result.addAll(fileDetailDao.getExistFileListByFileKeys(batch));
    }

    /**
     * The largest number of keys sent in one DAO query.
     */
    private static final int BATCH_SIZE = 500;
    /**
     * Maps a module name to its repository; entries leave only through removeInstance.
     */
    private static volatile Map<String, FileDetailRepository> instances
        = new ConcurrentHashMap<>();

    private void addFilesByKeys(List<FileDetailBean> result, List<String> batch) {
        result.addAll(fileDetailDao.getFileListByFileKeys(batch));
    }
}
