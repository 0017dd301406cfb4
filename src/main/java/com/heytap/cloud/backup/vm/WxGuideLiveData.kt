/*
 * Process-wide singleton LiveData of Any, shared by every screen that observes it.
 */
package com.heytap.cloud.backup.vm

import com.heytap.cloud.commonbase.utils.UnPeekLiveData

object WxGuideLiveData : UnPeekLiveData<Any>()
