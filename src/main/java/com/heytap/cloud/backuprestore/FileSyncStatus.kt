/*
 * Integer codes for file sync states; each failure state uses a multiple of ten.
 */
package com.heytap.cloud.backuprestore

enum class FileSyncStatus constructor(val status: Int) {
    DEFAULT(-1),
    SYNCING(1),
    SYNC_SUCCESS(2),
    PREPARE_FAIL(20),
    SYNC_FAIL(30),
    META_UPLOAD_FAIL(40),
    RECOVERY_FAIL(50)
}
