/*
 * Exposes a file task's path, scene type, extra, ssoid and group id.
 */
package com.heytap.cloud.storage.db.entity

interface FileTaskInfo {

    fun taskFilePath(): String

    fun taskSceneType(): String?

    fun taskExtra(): String?

    fun taskSsoid(): String?

    fun taskGroupId(): String?
}
