/*
 * Process-wide singleton Boolean LiveData that any screen can post to or observe.
 */
package com.heytap.cloud.backup.vm

import com.heytap.cloud.commonbase.utils.UnPeekLiveData

object DeleteOldPacketLiveData : UnPeekLiveData<Boolean>()
