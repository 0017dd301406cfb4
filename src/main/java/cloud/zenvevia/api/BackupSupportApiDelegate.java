/*
 * Answers FeatureSwitch queries from CloudBackupRestoreSupportUtils: isCloudEnabled reports full
 * backup support, isPrivacyAccepted its availability.
 */
package cloud.zenvevia.api;

import app.contract.FeatureSwitch;

import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils;

public final class BackupSupportApiDelegate implements FeatureSwitch {

    @Override
    public boolean isCloudEnabled() {
        return CloudBackupRestoreSupportUtils.isFullBackupSupported();
    }

    @Override
    public boolean isPrivacyAccepted() {
        return CloudBackupRestoreSupportUtils.isFullBackupAvailable();
    }
}
