/*
 * A split strategy that only handles vanished files, taken from the whole module rather than from
 * one root key. It collects the groups of those files and calls reSplitGroup, and on failure it
 * reports the error code through ResultCallback. The new-file and group-info phases do nothing.
 * splitRemainFiles only writes a log line, so surviving files in the affected groups are not
 * packed again by this strategy.
 */
package ixvodor;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;

import app.backup.thirdapp.ThirdDataStatLogControl;
import backup.apkupload.StopCondition;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 对不存在的文件所在的分组进行重新分组
 */
public class RootPathUnExistSplitStrategy extends BaseSplitStrategy {
    /**
     * May be null. Only failures are reported, and success gives no callback.
     */
    private final ResultCallback callback;

    public RootPathUnExistSplitStrategy(BackupRestoreThirdDataModuleInfo moduleInfo, String rootPath, ResultCallback callback) {
        super(moduleInfo, rootPath);
        this.callback = callback;
    }

    @Override
    public void handleNewFileSplit(StopCondition stopCondition) {
        // 此策略不处理新增文件
    }

    @Override
    public void handleUnExistFileGroupSplit(StopCondition stopCondition) {
        if ((null != stopCondition) && stopCondition.isStopped()) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, RootPathUnExistSplitStrategy.class.getSimpleName(),
                    "handleUnExistFileGroupSplit stop");
            return;
        }

        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, RootPathUnExistSplitStrategy.class.getSimpleName(),
                "handleUnExistFileGroupSplit");
        // Unlike CommonSplitStrategy, this query is not limited to a root path.
        List<FileDetailBean> unExistFileList = FileDetailRepository.getInstance(moduleInfo.getModule()).getUnExistFileList();
        if (unExistFileList.isEmpty()) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, RootPathUnExistSplitStrategy.class.getSimpleName(),
                    "unExistFileList is empty");
            return;
        }
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, RootPathUnExistSplitStrategy.class.getSimpleName(),
                "unExistFileList is not empty, unExistFileList size = " + unExistFileList.size());
        // Each group is handled once however many of its files vanished.
        Set<String> unExistFileGroupIdSet = new HashSet<>();
        for (FileDetailBean fileDetailBean : unExistFileList) {
            unExistFileGroupIdSet.add(fileDetailBean.getGroupId());
        }
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, RootPathUnExistSplitStrategy.class.getSimpleName(),
                "unExistFileGroupIdSet size = " + unExistFileGroupIdSet.size());

        BackupRestoreCode errorCode = reSplitGroup(unExistFileList, unExistFileGroupIdSet);
        // A failure here means the server metadata delete failed and no local state was changed.
        if (BackupRestoreCode.CREATOR.success() != errorCode && callback != null) {
            callback.onFailure(errorCode);
        }
    }

    @Override
    public void handleGroupInfo(StopCondition stopCondition) {
        // 此策略不处理分组信息
    }

    @Override
    public void splitRemainFiles(List<FileDetailBean> remainFileList) {
        // Surviving files are logged and not packed again.
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, RootPathUnExistSplitStrategy.class.getSimpleName(),
                "error, remainFileList is not empty");
    }


    /**
     * Called only with a non-success code from reSplitGroup.
     */
    public interface ResultCallback {
        void onFailure(BackupRestoreCode errorCode);
    }

}
