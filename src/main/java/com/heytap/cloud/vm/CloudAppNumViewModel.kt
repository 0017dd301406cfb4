/*
 * Each loadAppNumFlag call creates a fresh LiveData, returns it at once and later posts
 * NetworkUtils.getNetworkFlag for the application context into it from ExecutorHolder, so callers
 * must observe the returned instance.
 */
package com.heytap.cloud.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import appcontext.AppContextProvider
import executor.ExecutorHolder
import com.heytap.cloud.commonbase.utils.NetworkUtils

class CloudAppNumViewModel(paramApplication: Application) : AndroidViewModel(
    paramApplication
) {
    private fun postAppNumFlag(liveData: MutableLiveData<Boolean>) {
        liveData.postValue(
            NetworkUtils.getNetworkFlag(
                AppContextProvider.getApplicationContext()
            )
        )
    }


    fun loadAppNumFlag(): LiveData<Boolean> {
        val liveData: MutableLiveData<Boolean> = MutableLiveData()
        ExecutorHolder.execute(java.lang.Runnable { postAppNumFlag(liveData) })
        return liveData
    }


}
