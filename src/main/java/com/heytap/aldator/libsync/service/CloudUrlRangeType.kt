package com.heytap.aldator.libsync.service

/** Whether a url download may be fetched in byte ranges. Stored in CloudIOFile.downloadSupportRange (0, the default, is no). */
enum class CloudUrlRangeType(val type: Int) {
    YES(1),
}
