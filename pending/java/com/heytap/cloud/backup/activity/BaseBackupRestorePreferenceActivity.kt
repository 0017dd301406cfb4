/*
 * Adds a shared BackupRestoreCommonViewModel to the preference base and wires its account and
 * status live data to overridable hooks once preferences load. Because shouldDeferCreate returns
 * true, the loading, and with it these observers, only start after the privacy agreement has been
 * accepted.
 */
package com.heytap.cloud.backup.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.heytap.cloud.activity.OCloudPreferenceActivity
import com.heytap.cloud.backup.vm.BackupRestoreCommonViewModel
import com.heytap.cloud.ui.preference.OCloudPreferenceViewModel
import sb.AccountEntity

abstract class BaseBackupRestorePreferenceActivity<T : OCloudPreferenceViewModel> :
    OCloudPreferenceActivity<T>() {


    private val viewModelLazy: Lazy<BackupRestoreCommonViewModel> = viewModels()


    protected fun getBackupViewModel(): BackupRestoreCommonViewModel {
        return viewModelLazy.value
    }

    protected open fun onIntegerChanged(result: Int) {}

    /**
     * A logged-out account closes the screen; overrides that skip super lose this behaviour.
     */
    protected open fun onEntityChanged(entity: AccountEntity) {
        if (!entity.isLogin()) {
            finish()
        }
    }

    override fun loadPreferences(savedInstanceState: Bundle?) {
        super.loadPreferences(savedInstanceState)
        getBackupViewModel().getAccountLiveData().observe(this) {
            onEntityChanged(it)
        }
        getBackupViewModel().getStatusLiveData().observe(this) {
            onIntegerChanged(it)
        }
    }

    override fun shouldDeferCreate(): Boolean {
        return true
    }
}
