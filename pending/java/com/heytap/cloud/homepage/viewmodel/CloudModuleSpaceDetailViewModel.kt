/*
 * Holds the state of the cloud space detail screen for one module. setModuleId should be called
 * first: until then the type is OTHER and deleteSpace does nothing. fetchSpaceDetail and
 * resolveJumpLink do their network work on a background thread and publish results through
 * LiveData with postValue. Deletion runs as a chain: deleteSpace picks a local check in
 * checkDeleteAuth, then account verification, then a server check of whether deletion is allowed,
 * then the deletion itself on the main thread. The loading flag is cleared before each hand-off to
 * outside verification and is raised only while the deletion runs.
 */
package com.heytap.cloud.homepage.viewmodel

import com.heytap.cloud.R

import ah.ModuleSpaceViewState
import aa.CloudVerifyManager
import android.app.Activity
import android.app.Application
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import logutil.LogUtils
import com.cloud.base.commonsdk.livedata.UnPeekLiveData
import com.heytap.cloud.account.contract.CloudBusinessIdType
import com.heytap.cloud.account.contract.CloudVerifyResult
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean
import com.heytap.cloud.homepage.preference.repo.CloudModuleSpaceDetailType
import com.heytap.cloud.homepage.preference.repo.ModuleSpaceRepo
import com.heytap.cloud.operation.space.server.SpaceServer
import com.heytap.cloud.pure.util.LockScreenHelper
import gj.PrivateSafeHelper
import com.cloud.base.commonsdk.baseutils.ToastUtil
import dh.DeleteCallback
import dh.ModuleSpaceDeleter
import app.support.AppContextHolder
import thread.ThreadUtils
import nf.FeatureSwitch
import com.heytap.cloud.commonbase.utils.NetworkUtils

class CloudModuleSpaceDetailViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "CloudModuleSpaceDetailViewModel"
    }

    /**
     * Written only by resolveJumpLink. It stays null until a link resolves, and becomes null when
     * no default bean is supported.
     */
    private var jumpBean: CloudModuleSpaceJumpBean? = null
    fun getJumpBean() = jumpBean
    private var moduleId: String? = null
    fun getModuleId() = moduleId

    private var moduleType: CloudModuleSpaceDetailType? = null

    private val mSpaceInfo = MutableLiveData<ModuleSpaceViewState>()
    val spaceInfo: LiveData<ModuleSpaceViewState> = mSpaceInfo

    private val jumpVisible = MutableLiveData<Boolean>()
    val showJumpVisible: LiveData<Boolean> = jumpVisible

    private val deleteAllowed = MutableLiveData<Boolean>()
    val deleteAllowedLD: LiveData<Boolean> = deleteAllowed

    /**
     * Set to true only in performDeleteModuleSpace. It is cleared by the delete callback, by
     * onResultCode and by the local-check branches of checkDeleteAuth.
     */
    val loading = UnPeekLiveData<Boolean>()

    /**
     * Posts Error at once when offline. Loading is posted only when no state exists yet, so a
     * refresh keeps the earlier result on screen until the new one arrives.
     */
    fun fetchSpaceDetail() {
        LogUtils.info(TAG, "getModuleSpaceDetail")
        ThreadUtils.runInBackground {
            if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
                mSpaceInfo.postValue(ModuleSpaceViewState.Error)
                return@runInBackground
            }
            if (mSpaceInfo.value == null) {
                mSpaceInfo.postValue(ModuleSpaceViewState.Loading)
            }
            val response = SpaceServer.querySpaceInfo()
            // A response counts as a success only when isSucceed is true and data is non-null. A
            // null response, or one without data, posts Error.
            if (response?.isSucceed == true && null != response.data) {
                mSpaceInfo.postValue(ModuleSpaceViewState.Success(response.data!!))
                LogUtils.info(TAG, "getModuleSpaceDetail success")
            } else {
                LogUtils.error(TAG, "getModuleSpaceDetail error")
                mSpaceInfo.postValue(ModuleSpaceViewState.Error)
            }
        }
    }

    /**
     * Falls back to OTHER while no module id has been set.
     */
    fun getModuleType(): CloudModuleSpaceDetailType {
        return moduleType ?: CloudModuleSpaceDetailType.OTHER
    }

    fun setModuleId(moduleId: String?) {
        this.moduleId = moduleId
        // The type is derived again on every call, so a new id also changes which jump beans are
        // supported.
        moduleType = CloudModuleSpaceDetailType.fromModuleId(moduleId)
    }

    // A verification screen that finished successfully continues with the account check
    fun onResultCode(requestCode: Int, resultCode: Int) {
        // Cleared for every result, whether or not it matches. Request 7000 expects result 1
        // rather than RESULT_OK, while 9001 and 9000 expect RESULT_OK.
        loading.postValue(false)
        if ((requestCode == 7000 && resultCode == 1)
            || (requestCode == 9001 && resultCode == Activity.RESULT_OK)
            || (requestCode == 9000 && resultCode == Activity.RESULT_OK)
        ) {
            verifyAccountForDelete()
        }
    }

    // Modules whose jump item is hidden when no supported link is found
    private val noJumpModules = setOf(
        "contact",
        "note",
        "record",
        "privatesafe",
        "calendar",
        "codebook"
    )

    /**
     * A null or empty url, or having no network, returns early and leaves jumpVisible and jumpBean
     * unchanged.
     */
    fun resolveJumpLink(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        ThreadUtils.runInBackground {
            if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
                return@runInBackground
            }

            val bean = ModuleSpaceRepo.findJumpBean(url)

            // A bean from the repo is used only if the current module type supports it. Otherwise
            // the flow falls back to the type's default beans.
            if (bean != null && getModuleType().isSupportJump(bean)) {
                jumpBean = bean
                LogUtils.debug(TAG, "The link that supports the jump hits http :$jumpBean")
                jumpVisible.postValue(true)
            } else {
                // With the switch on and the module listed, the item is hidden without trying any
                // defaults. jumpBean keeps whatever value it had before.
                if (FeatureSwitch.isNoJumpModuleEnabled() && noJumpModules.contains(moduleId.orEmpty())) {
                    LogUtils.warning(TAG, "$url do not support jump, hide jump item")
                    jumpVisible.postValue(false)
                    return@runInBackground
                }

                // Takes the first default bean that the module type supports. For example, if the
                // first default is unsupported and the second is supported, the second becomes
                // jumpBean. If none is supported, jumpBean is null and the item is hidden.
                jumpBean = getModuleType().defaultJumpBean.firstOrNull {
                    return@firstOrNull getModuleType().isSupportJump(it)
                }
                LogUtils.debug(TAG, "The link that supports the jump hits default :$jumpBean")
                jumpVisible.postValue(jumpBean != null)
            }
        }
    }

    /**
     * Verifies the account for MANAGE_CLOUD_SPACE. The result goes to onVerifyResult, which
     * continues the deletion only on success.
     */
    private fun verifyAccountForDelete() {
        CloudVerifyManager.getInstance().verifyAccount(
            CloudBusinessIdType.MANAGE_CLOUD_SPACE
        ) {
            onVerifyResult(it)
        }
    }

    private fun onVerifyResult(cloudVerifyResult: CloudVerifyResult) {
        if (cloudVerifyResult.isSuccess) {
            requestDeleteSpace()
        } else {
            // A failed verification only writes a log; loading and deleteAllowed are left as they
            // were.
            LogUtils.warning(TAG, "deleteSpaceAccountConfirmCheck verify failed, errorCode:${cloudVerifyResult.code}")
        }
    }

    private fun checkDeleteAuth(activity: Activity) {
        // Below Android S, every module goes straight to account verification. From S on, only
        // privatesafe and codebook get a local check first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            verifyAccountForDelete()
        } else if ("privatesafe" == moduleId) {
            loading.postValue(false)
            // Hands off to verifyPrivateSafe with no callback in this class, so nothing here
            // continues the deletion directly.
            PrivateSafeHelper.verifyPrivateSafe(activity)
        } else if ("codebook" == moduleId) {
            loading.postValue(false)
            LockScreenHelper.startLockScreenCheck(
                activity, object : LockScreenHelper.Callback {
                    override fun onSuccess(result: BiometricPrompt.AuthenticationResult?) {
                        verifyAccountForDelete()
                    }

                    // A failed lock screen check ends the deletion flow with only a log entry.
                    override fun onFail(errorCode: Int) {
                        LogUtils.warning(TAG, "startLockScreenCheck onFail errorCode:$errorCode")
                    }
                }, activity.getString(R.string.verify_fingerprint)
            )
        } else {
            verifyAccountForDelete()
        }
    }

    private fun requestDeleteSpace() {
        LogUtils.info(TAG, "requestDeleteSpace")
        ThreadUtils.runInBackground {
            // With no network the flow stops silently: no toast is shown and deleteAllowed is not
            // posted.
            if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
                return@runInBackground
            }
            val allowed = ModuleSpaceRepo.checkDeleteAllowed(moduleId)
            // Posted before branching, so observers see the result either way. Both the toast and
            // the deletion are then run on the main thread.
            deleteAllowed.postValue(allowed)
            if (!allowed) {
                ThreadUtils.runOnMainThread {
                    showDeleteFailedToast()
                }
            } else {
                ThreadUtils.runOnMainThread {
                    performDeleteModuleSpace()
                }
            }
        }
    }

    private fun performDeleteModuleSpace() {
        // Checked again here because moduleId is a var that setModuleId can change while
        // verification is running.
        if (moduleId.isNullOrEmpty()) {
            return
        }
        loading.postValue(true)
        ModuleSpaceDeleter().deleteModuleSpace(
            moduleId, object : DeleteCallback {
                override fun onResult(moduleId: String?, success: Boolean, resultMsg: String) {
                    LogUtils.info(TAG, "deleteModuleSpace success:$success resultMsg:$resultMsg")
                    // Loading is cleared whatever the outcome. Success only reaches the log, and
                    // no new space fetch is started here.
                    loading.postValue(false)
                }
            }
        )
    }

    private fun showDeleteFailedToast() {
        ToastUtil.showToast(AppContextHolder.getContext(), R.string.delete_failed)
    }

    fun deleteSpace(activity: Activity?) {
        // A null activity or an empty module id ends the call with nothing posted.
        activity?.let { activity ->
            if (moduleId.isNullOrEmpty()) {
                return
            }
            checkDeleteAuth(activity)
        }
    }
}
