/*
 * Per-module file record whose nullable string fields default to empty, not null.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

/**
 * dbSchemaVersion has no default, so every constructor call must supply it.
 */
@Keep
data class PacketModuleVO(var moduleName: String? = "",
                          var fileId: String? = "",
                          var fileMd5:String? = "",
                          var checkPayload:String? = "",
                          var dbSchemaVersion: Int?)
