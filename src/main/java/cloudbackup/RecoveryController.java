package cloudbackup;

import com.cloud.framework.agent.common.data.InterceptResult;

import cloud.zenvevia.extend.CloudBackupExtendInfo;
import manualsync.SyncManualManager;

/**
 * One manual recovery run as SyncManualManager drives it: started for a list of modules, told when
 * each module starts and ends (or the callbacks time out), stopped on request; listeners hear every
 * step.
 */
public interface RecoveryController {
    void startRecovery(int reason, String[] modules, CloudBackupExtendInfo info);

    void stopRecovery();

    void notifyModuleStart(String module);

    void onModuleEnd(String module, int syncType, InterceptResult interceptResult);

    void onSyncTimeout(int type);

    void registerListener(SyncManualManager.SyncListener listener);

    void unregisterListener(SyncManualManager.SyncListener listener);
}
