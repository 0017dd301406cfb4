/*
 * Tags where an app comes from by integer, with -1 when unknown.
 */
package com.heytap.cloud.backuprestore.module.filetrans.upload.bean

enum class AppSourceType(val type: Int) {
    UN_KNOW(-1),
    CLOUD_PRIVATE(0),
    APP_STORE(1)
}
