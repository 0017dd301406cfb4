/*
 * Runs the grouping stage of a third-party app backup for one batch of ThirdAppBean records. Each
 * bean becomes a GroupItem, gets a FileGrouper chosen by its attachment pack type, and is wrapped
 * in a SingleGroupTask. All tasks run on one BackupRestoreTaskExecute, whose thread count comes
 * from the SchedulerConfig built at construction. A GroupListener hears about the batch before the
 * tasks start and after they return, and stop2 cancels the executor and the provider's data kit.
 */
package app.backup.group;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean;
import com.heytap.cloud.backuprestore.core.base.BackupRestoreTaskExecute;
import com.heytap.cloud.backuprestore.db.SyncStatusRepository;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;

import app.backup.ExecutorFactory;
import app.backup.thirdapp.ThirdDataStatLogControl;
import backup.apkupload.SchedulerConfig;
import backup.apkupload.StopCondition;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupFileGrouper {


    private SchedulerConfig scheduler;
    private ThirdAppStrategy provider;
    private BackupRestoreTaskExecute taskExecutor;

    public BackupFileGrouper(ThirdAppStrategy providerIntent, BackupRestoreThirdDataModuleInfo moduleInfo) {
        // The scheduler must be created first because the executor takes its pool size and names
        // from it.
        this.scheduler = createScheduler(moduleInfo);
        this.provider = providerIntent;
        this.taskExecutor = new BackupRestoreTaskExecute(scheduler.poolSize, scheduler.threadName,
                scheduler.schedulerName, BackupRestoreTaskExecute.TaskRunMode.TASK_RELATIVE_MODE);
    }


    private List<GroupItem> createGroupItems(ThirdAppStrategy providerIntent, BackupRestoreThirdDataModuleInfo moduleInfo, String pkgId, List<ThirdAppBean> list) {
        List<GroupItem> items = new ArrayList<>();
        for (ThirdAppBean bean : list) {
            // A media type of 10 marks the item as video, and that flag also selects the pool
            // passed to ExecutorFactory.createPool.
            boolean isVideo = (bean.getFileMediaType() == 10);
            items.add(new GroupItem(pkgId, bean, isVideo, ExecutorFactory.createPool(isVideo)));
        }
        return items;
    }


    private SchedulerConfig createScheduler(BackupRestoreThirdDataModuleInfo moduleInfo) {
        // The default is two threads. The module's pack thread count replaces it only when the
        // stored sync record exists and is manual.
        int poolSize = 2;
        SyncStatusBean record = SyncStatusRepository.INSTANCE.getUniqueRecord();
        if (record != null && record.isManual()) {
            poolSize = moduleInfo.getPackThreadNum();
        }
        return new SchedulerConfig(poolSize, "group", "group-schedule");
    }

    public BatchGroupResult doGroup(StopCondition condition, BackupRestoreThirdDataModuleInfo moduleInfo,
                                    String pkgId, List<ThirdAppBean> list, GroupListener listener,
                                    SingleGroupTask.GroupCompletionHandler completionHandler, boolean skipModifyCheck) {
        BatchGroupResult result = new BatchGroupResult(BackupRestoreCode.CREATOR.success(), new ArrayList<>());
        // A batch requested after stopping returns the cancel code with an empty not-exist list,
        // and no listener is called.
        if (condition.isStopped()) {
            return new BatchGroupResult(BackupRestoreCode.CREATOR.returnByCancel(), new ArrayList<>());
        }
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA
                , "BackupRestoreFileGrouper", "doGroup batch thirdAppBean list size:" + list.size());
        List<SingleGroupTask> tasks = new ArrayList<>();
        List<GroupItem> items = createGroupItems(provider, moduleInfo, pkgId, list);
        listener.onGroupPrepared(moduleInfo, items, this.scheduler);
        for (GroupItem item : items) {
            String packType = item.appBean.getThirdDataBeanAttachmentInfo().getPackType();
            FileGrouper groupper = provider.createDataEngine(packType);
            tasks.add(new SingleGroupTask(moduleInfo, item, condition, groupper,
                    provider.createDataKit(), completionHandler, skipModifyCheck));
        }
        long start = System.currentTimeMillis();
        // The elapsed time is measured around startTask and passed to onGroupFinished in
        // milliseconds. The batch code from the executor replaces the initial success code.
        BackupRestoreCode batchCode = this.taskExecutor.startTask(tasks);
        long end = System.currentTimeMillis();
        listener.onGroupFinished(moduleInfo, batchCode, items, this.scheduler, end - start);
        result.code = batchCode;
        // After the tasks finish, every bean whose path is absent on disk is collected so the
        // caller can drop it. With beans a.jpg and b.jpg where only b.jpg is gone, the list holds
        // just b.jpg.
        for (ThirdAppBean bean : list) {
            File file = new File(bean.getFilePath());
            if (!file.exists()) {
                ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA
                        , "BackupRestoreFileGrouper", "file not exist,need remove:" + bean);
                result.fileNotExistList.add(bean);
            }
        }
        return result;
    }


    public static class BatchGroupResult {
        public BackupRestoreCode code;
        public List<ThirdAppBean> fileNotExistList;

        public BatchGroupResult(BackupRestoreCode code, List<ThirdAppBean> fileNotExistList) {
            this.code = code;
            this.fileNotExistList = fileNotExistList;
        }

        @Override
        public String toString() {
            return  "BatchGroupResult{" +
                    "backupRestoreCode=" + code +
                    ", fileNotExistList size=" + fileNotExistList.size() +
                    '}';
        }
    }

    /**
     * onGroupPrepared is called before any task starts and onGroupFinished after startTask
     * returns, both with the same item list and scheduler.
     */
    public interface GroupListener {

        void onGroupPrepared(BackupRestoreThirdDataModuleInfo moduleInfo, List<GroupItem> items, SchedulerConfig scheduler);


        void onGroupFinished(BackupRestoreThirdDataModuleInfo moduleInfo, BackupRestoreCode batchCode, List<GroupItem> items, SchedulerConfig scheduler, long period);
    }

    public void stop2() {
        // 终止流程
        if (taskExecutor != null) {
            taskExecutor.cancelAllTasks();
        }
        // Tasks are cancelled before the data kit is stopped, and the data kit is stopped only
        // when the provider returns one.
        if (provider.createDataKit() != null) {
            provider.createDataKit().stop();
        }
    }
}
