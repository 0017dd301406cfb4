/*
 * ARouter service contract that records page actions, and device events with their status, as
 * integer codes.
 */
package com.heytap.cloud.router.service

import com.alibaba.android.arouter.facade.template.IProvider

interface TrackProvider : IProvider {

    fun trackPage(page: String, action: Int)

    fun trackEvent(device: String, action: Int, status: Int)
}
