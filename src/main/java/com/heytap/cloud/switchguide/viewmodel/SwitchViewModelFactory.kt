/*
 * Picks which switch guide ViewModel to build from the launch arguments and device state, ignoring
 * the requested class. The argument check comes first, so a non-empty key_cloud_switch_setting
 * wins even on a device where isDeviceSupported() is true.
 */
package com.heytap.cloud.switchguide.viewmodel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import app.context.GlobalContext

/**
 * ViewModel 工厂类，根据参数创建对应的 ViewModel
 * - key_cloud_switch_setting 非空 → AccountGuideViewModel
 * - isDeviceSupported() 为 true → BootGuideViewModel
 * - 否则 → PeldaVanGuideViewModel
 */
class SwitchViewModelFactory(
    private val args: Bundle?,
    private val context: Context?,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            !TextUtils.isEmpty(args?.getString("key_cloud_switch_setting")) -> {
                // The unchecked cast passes here, but a caller that asked for another class gets a
                // ClassCastException when it uses the result.
                AccountGuideViewModel() as T
            }
            isDeviceSupported() -> {
                BootGuideViewModel() as T
            }
            else -> {
                PeldaVanGuideViewModel() as T
            }
        }
    }

    /**
     * 判断是否走 Boot Guide 流程
     */
    fun isDeviceSupported(): Boolean {
        return BootGuideUtil.isNewOsNotProvisioned(GlobalContext.get())
    }

    companion object
}
