package com.heytap.aldator.libsync.service

/** How a download names its file: by cloud id (the default, 0) or by a direct url. Stored in CloudIOFile.subDownloadType. */
enum class CloudDownloadSubType(val type: Int) {
    CLOUD_ID(0),
    URL(1),
}
