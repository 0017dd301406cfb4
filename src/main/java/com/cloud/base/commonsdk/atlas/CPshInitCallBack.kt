package com.cloud.base.commonsdk.atlas

/** Told how the album push registration answered. */
interface CPshInitCallBack<T> {
    fun onSuccess(response: T)

    fun onFailure()
}
