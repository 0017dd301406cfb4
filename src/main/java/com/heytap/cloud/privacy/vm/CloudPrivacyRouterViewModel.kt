/*
 * Supplies the privacy-policy and user-agreement web addresses to observers. Each lookup runs on a
 * background thread, and its result is posted into a LiveData that is handed back at once, so
 * observers see the address only after the post arrives.
 */
package com.heytap.cloud.privacy.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config4.ModuleConfigManager
import thread.ThreadUtils
import com.heytap.cloud.server.config.module.url.WebUrlConstants.UrlType

class CloudPrivacyRouterViewModel : ViewModel() {
    private fun postPrivacyUrl(mutableLiveData: MutableLiveData<String>) {
        mutableLiveData.postValue(ModuleConfigManager.getWebUrl(UrlType.PRIVACY))
    }

    /**
     * Each read builds a new LiveData and starts a new lookup, so reading it twice gives two
     * unrelated instances.
     */
    val privacyUrl: MutableLiveData<String>
        get() {
            val mutableLiveData = MutableLiveData<String>()
            ThreadUtils.runOnBackground { postPrivacyUrl(mutableLiveData) }
            return mutableLiveData
        }

    private fun postUserAgreementUrl(mutableLiveData: MutableLiveData<String>) {
        mutableLiveData.postValue(ModuleConfigManager.getWebUrl(UrlType.USER_AGREEMENT))
    }

    val userAgreementUrl: MutableLiveData<String>
        get() {
            val mutableLiveData = MutableLiveData<String>()
            ThreadUtils.runOnBackground { postUserAgreementUrl(mutableLiveData) }
            return mutableLiveData
        }
}
