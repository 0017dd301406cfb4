package com.heytap.cloud.backup.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.heytap.cloud.R;
import com.heytap.cloud.backup.fragment.CloudBackupHomePagePreferenceFragment;
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity;

/**
 * The backup main screen ("/backup/BackupRestoreMainActivity"): hosts the backup home page
 * fragment, which takes its view models from this activity and reads "enter_from" from its intent.
 */
public class BackUpAllActivity extends CloudPrivacyAgreementActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_base_content, new CloudBackupHomePagePreferenceFragment())
                    .commitAllowingStateLoss();
        }
    }
}
