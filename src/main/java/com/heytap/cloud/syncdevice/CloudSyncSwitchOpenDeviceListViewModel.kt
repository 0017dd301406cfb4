/*
 * Loads the devices that have a given sync switch on and publishes each stage as a SwitchResult
 * through uiState. handleEvent is the public entry point. LoadData runs fetchDeviceList on a
 * network thread, which checks connectivity, posts Pending, calls getSyncDeviceList and maps the
 * response to a result. Empty refreshes the account token and posts RefreshToken through
 * TryLoginCallback. Every state change uses postValue because it happens off the main thread.
 */
package com.heytap.cloud.syncdevice

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import account.callback.RefreshCallback
import account.manager.CloudAccountManager
import app.context.GlobalContext
import utils.CloudLog
import app.netrequest.RequestExecutor
import app.netrequest.RetrofitProvider
import app.sync.api.SyncSwitchApi
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import switchdevice.state.LoadEvent
import switchdevice.state.SwitchResult
import com.heytap.cloud.syncdevice.api.bean.GetSyncSwitchOpenDeviceListResponse
import com.heytap.cloud.syncdevice.api.bean.SwitchOpenRequest
import thread.ThreadUtils

class CloudSyncSwitchOpenDeviceListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts at Idle. Because changes are posted, several quick posts can reach observers as only
     * the last one.
     */
    private val _uiState = MutableLiveData<SwitchResult>(SwitchResult.Idle)
    val uiState: LiveData<SwitchResult> get() = _uiState

    /**
     * Blocks until the response is in, so it runs inside the network task of fetchDeviceList.
     */
    private fun getSyncDeviceList(switchOpenRequest: SwitchOpenRequest): CloudAppBaseResponse<GetSyncSwitchOpenDeviceListResponse> {
        val requestService = RetrofitProvider.getInstance().defaultRetrofit.create(SyncSwitchApi::class.java)
        val requestCall = requestService.getSyncSwitchOpenDeviceList(switchOpenRequest)
        val syncDeviceListResponse = RequestExecutor.executeAndTrack(requestCall)
        CloudLog.debug(TAG, "getSyncDeviceList response = ${GsonUtil.toJson2(syncDeviceListResponse)}")
        return syncDeviceListResponse
    }

    @SuppressLint("SuspiciousIndentation")
    private fun fetchDeviceList(switchOpenRequest: SwitchOpenRequest) {
        ThreadUtils.executeNetTask{
            try {
                CloudLog.warn(TAG, "fetchDeviceList SwitchOpenRequest = $switchOpenRequest")
                // With no connection, no request is made and Empty is posted.
                if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
                    _uiState.postValue(SwitchResult.Empty)
                } else {
                    _uiState.postValue(SwitchResult.Pending)
                    val response = getSyncDeviceList(switchOpenRequest)
                    when (response.code) {
                        200 -> {
                            val switchOpenDeviceMap = response.data.switchOpenDeviceMap
                            if (switchOpenDeviceMap == null) {
                                _uiState.postValue(SwitchResult.Cancelled)
                            } else {
                                // Only the first requested switch name is looked up. For names
                                // ["a","b"] and a map holding only "b", the result is Cancelled.
                                // An empty name list throws here and ends in Failure.
                                if(switchOpenDeviceMap.containsKey(switchOpenRequest.switchNameList[0])){
                                    _uiState.postValue(SwitchResult.Success(switchOpenDeviceMap[switchOpenRequest.switchNameList[0]]!!))
                                }else{
                                    _uiState.postValue(SwitchResult.Cancelled)
                                }
                            }
                        }
                        403 -> {
                            _uiState.postValue(SwitchResult.Loading)
                        }
                        else -> {
                            _uiState.postValue(SwitchResult.Failure)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any error from the request, parsing or indexing becomes Failure, so a throw does
                // not leave the state at Pending.
                CloudLog.error(TAG, "fetchDeviceList msg = $e")
                _uiState.postValue(SwitchResult.Failure)
            }
        }

    }


    fun handleEvent(event: LoadEvent) {
        when (event) {
            is LoadEvent.LoadData -> {
                fetchDeviceList(event.req)
            }
            is LoadEvent.Loading -> {
                // Loading makes no request and posts Failure directly.
                _uiState.postValue(SwitchResult.Failure)
            }
            is LoadEvent.Empty -> {
                tryLoginAndFetch()
            }

        }
    }

    /**
     * Only refreshes the token and fetches no list, so getting the list afterwards takes a new
     * LoadData event.
     */
    private fun tryLoginAndFetch() {
        ThreadUtils.executeTask{
            CloudAccountManager.getInstance().refreshToken(true, TryLoginCallback(this))
        }
    }

    /**
     * Nested rather than inner, so it reaches the private _uiState through the model it is given.
     */
    class TryLoginCallback(private val model: CloudSyncSwitchOpenDeviceListViewModel) : RefreshCallback {

        override fun onResult(success: Boolean) {
            CloudLog.debug(TAG, "tryLogin $success")
            model._uiState.postValue(SwitchResult.RefreshToken(success))
        }
    }

    companion object {
        private const val TAG = "CloudSyncDeviceViewModel"
    }
}
