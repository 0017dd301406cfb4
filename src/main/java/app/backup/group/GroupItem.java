/*
 * Per-bean record of one grouping job: the bean, its video flag and the pool it runs on, plus a
 * result code and duration that the constructor leaves at null and 0.
 */
package app.backup.group;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import backup.apkupload.RetryPolicy;

public class GroupItem {
    public String groupName;
    public ThirdAppBean appBean;
    public boolean isVideo;
    public RetryPolicy mediaConfig;
    public BackupRestoreCode code;
    public long duration;

    public GroupItem(String groupName, ThirdAppBean item, boolean isVideo, RetryPolicy policy) {
        this.groupName = groupName;
        this.appBean = item;
        this.isVideo = isVideo;
        this.mediaConfig = policy;
    }
}
