/*
 * Handles a parsed notification action by reading its extra info as an ActionExtraInfoBean and
 * asking BackupRestoreCoreManager to resume backup or restore from the point that info carries.
 */
package backup.action;

import com.heytap.cloud.backup.notification.bean.ActionExtraInfoBean;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;

import cloud.bravotix.intercept.JsonResultHandler;

public class ResumeActionHandler extends JsonResultHandler<ActionExtraInfoBean> {

    @Override
    protected Class<ActionExtraInfoBean> getParamType() {
        return ActionExtraInfoBean.class;
    }

    @Override
    public void onParsed(ActionExtraInfoBean extraInfoBean) {
        // Any resumeFrom other than -1 is passed on unchanged; -1 makes the action do nothing.
        if (extraInfoBean.getResumeFrom() != -1) {
            BackupRestoreCoreManager.INSTANCE.resumeBackupRestore(extraInfoBean.getResumeFrom(), null);
        }
    }
}
