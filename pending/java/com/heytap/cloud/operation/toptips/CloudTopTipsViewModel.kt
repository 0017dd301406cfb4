/*
 * Holds one activity's current TopTipsEntity and publishes it, read-only, to the observing top
 * tips view and preference.
 */
package com.heytap.cloud.operation.toptips

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import tk.TopTipsEntity

/**
 * 基于Cloud模块封装的 COUITopTips 相关ViewModel
 *
 */
class CloudTopTipsViewModel(application: Application) : AndroidViewModel(application) {

    private val entityData = MutableLiveData<TopTipsEntity>()
    val entities: LiveData<TopTipsEntity> = entityData

    var callback: CloudDefaultTopTipView.TipsCallback? = null
        private set

    fun setEntity(entity: TopTipsEntity) {
        // setValue must run on the main thread and notifies active observers at once.
        entityData.value = entity
    }
}
