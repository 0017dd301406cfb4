package com.heytap.cloud.backup.activity;

import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity;

/**
 * The backup main screen ("/backup/BackupRestoreMainActivity"), opened by the backup notifications,
 * the settings search entries and the router. It hosts the backup home page
 * (fragment/CloudBackupHomePagePreferenceFragment), which takes its view models from this activity
 * and reads "enter_from" from its intent; until that page builds, the screen shows the base
 * activity's empty content.
 */
public class BackUpAllActivity extends CloudPrivacyAgreementActivity {
}
