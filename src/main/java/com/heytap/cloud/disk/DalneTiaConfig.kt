/*
 * Exposes the cloud-drive download root and two pixel sizes converted once from 25 and 360 dp.
 */
package com.heytap.cloud.disk

import app.storage2.StoragePaths
import com.heytap.cloud.ui.utils.ResourceUtils

object DalneTiaConfig {
    @JvmStatic
    fun getDownloadRootPath(): String = StoragePaths.CLOUD_DRIVE_PATH
    val smallSize = ResourceUtils.dp2px(25f)
    val largeSize = ResourceUtils.dp2px(360f)
}
