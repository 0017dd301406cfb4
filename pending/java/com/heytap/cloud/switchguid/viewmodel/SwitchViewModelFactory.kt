/*
 * Picks which guide view model to create from the arguments and the boot-guide setting, ignoring
 * the requested class.
 */
package com.heytap.cloud.switchguid.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.heytap.cloud.commonbase.utils.CloudDialogStyle
import app.support.AppContextHolder

class SwitchViewModelFactory(
    private val arguments: Bundle?,
    private val context: Context?) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // A non-empty key_cloud_switch_setting wins. A null bundle or a missing value falls
        // through to the boot-guide check, then to the homepage guide.
        return if (!arguments?.getString("key_cloud_switch_setting").isNullOrEmpty()) {
            AccountGuideViewModel() as T
        } else if (isSwitchEnabled()) {
            BootGuideViewModel() as T
        } else {
            PeldaVanGuideViewModel() as T
        }
    }

    /**
     * 判断是否使用开机引导
     */
    fun isSwitchEnabled(): Boolean {
        return CloudDialogStyle.isBootGuideEnabled(AppContextHolder.get())
    }

    companion object {

    }
}
