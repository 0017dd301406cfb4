/*
 * Exposes login state, the driver module switch and one-off network and file-opening queries to
 * the UI as LiveData. Login state is driven by account callbacks. The ViewModel registers itself
 * with CloudAccountManager on creation and unregisters in onCleared, so the callbacks stop once it
 * is cleared. Each query method returns a new LiveData filled from the IO thread. The two
 * long-lived streams are backed by private mutable fields and read through getLoggedIn and
 * getDriverConfig.
 */
package com.heytap.cloud.disk.viewmodel

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.disk.DalneTiaGlobalCache
import com.heytap.cloud.disk.model.bean.ResultAction
import com.heytap.cloud.disk.util.OpenFileUtil
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr
import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil
import com.nearme.dalnetia.module.filemanager.common.FileWrapper

import account.manager.CloudAccountManager
import account.model.CloudAccountEntity
import account.callback.AccountStateListener
import account.callback.AccountLogoutListener

import thread.ThreadUtils

class DalneTiaCommonViewModel : ViewModel(), AccountStateListener, AccountLogoutListener {

    companion object {
        fun get(owner: ViewModelStoreOwner): DalneTiaCommonViewModel {
            return ViewModelProvider(owner).get(DalneTiaCommonViewModel::class.java)
        }
    }

    /**
     * Holds no value until the first account callback arrives, so observers see nothing before a
     * login or logout event.
     */
    private val loggedIn: MutableLiveData<Boolean> = MutableLiveData()
    private val _loggedIn: LiveData<Boolean> = loggedIn

    private val driverConfig: MutableLiveData<Boolean> = MutableLiveData()
    private val driverConfigData: LiveData<Boolean> = driverConfig

    init {
        CloudAccountManager.getInstance().addLoginListener(this)
        CloudAccountManager.getInstance().addLogoutListener(this)
    }

    /**
     * Posts whether the module named driver is enabled, with false as the default passed to
     * CloudModuleStateMgr; observers of getDriverConfig receive it.
     */
    fun refreshDriverConfig() {
        ThreadUtils.runOnIo {
            driverConfig.postValue(
                CloudModuleStateMgr.getCloudModuleEnable(
                    "driver",
                    false
                )
            )
        }
    }

    fun isNetworkAvailable(): LiveData<Boolean> {
        return MutableLiveData<Boolean>().also {
            ThreadUtils.runOnIo {
                it.postValue(NetworkUtil.isNetworkConnected(GlobalContext.getContext()))
            }
        }
    }

    /**
     * True only when the device is on mobile data and
     * DalneTiaGlobalCache.needRequestUseGprsPermission() also returns true; any other network
     * state gives false.
     */
    fun isCloudAvailable(): LiveData<Boolean> {
        return MutableLiveData<Boolean>().also {
            ThreadUtils.runOnIo {
                it.postValue(
                    NetworkUtil.isMobileDataNetwork(GlobalContext.getContext())
                            && DalneTiaGlobalCache.needRequestUseGprsPermission()
                )
            }
        }
    }

    fun getLoggedIn(): LiveData<Boolean> {
        return _loggedIn
    }

    fun getDriverConfig(): LiveData<Boolean> {
        return driverConfigData
    }

    fun getOpenFileUri(file: FileWrapper): LiveData<ResultAction> {
        return MutableLiveData<ResultAction>().also {
            ThreadUtils.runOnIo {
                try {
                    val uri: Uri = DalneTiaFileUtil.getFileUri(GlobalContext.getContext(), file)
                    CloudLog.debug(
                        "DalneTiaCommonViewModel",
                        "getOpenFileUri uri:$uri"
                    )
                    it.postValue(OpenFileUtil.createOpenFileResult(file, uri))
                } catch (e: Exception) {
                    CloudLog.error("DalneTiaCommonViewModel", "getOpenFileUri e:$e")
                    it.postValue(ResultAction.ResultFailed("get uri failed"))
                }
            }
        }
    }

    /**
     * 登出回调
     */
    override fun onAccountLogout(entity: CloudAccountEntity) {
        ThreadUtils.runOnMain {
            loggedIn.value = false
        }
    }

    /**
     * 当ViewModel中相关的Lifecycle销毁后被调用
     */
    override fun onCleared() {
        super.onCleared()
        CloudAccountManager.getInstance().removeLoginListener(this)
        CloudAccountManager.getInstance().removeLogoutListener(this)
    }

    /**
     * 账户状态变更
     */
    override fun onAccountStateChanged(entity: CloudAccountEntity) {
        ThreadUtils.runOnMain {
            // Any account state change is treated as a login and sets true, whatever the entity
            // carries.
            loggedIn.value = true
        }
    }
}
