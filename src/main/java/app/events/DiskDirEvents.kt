/*
 * Builds "development"-tagged maps for directory failures. Each factory puts log_tag, an event_id
 * and two caller strings into a new HashMap and returns it as an unmodifiable view.
 */
package app.events

import java.util.Collections
import java.util.HashMap

object DiskDirEvents {

    @JvmStatic
    fun mkdirFailArguments(targetPath: String, permissionInfo: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "development")
                put("event_id", "disk_mkdir_fail")
                put("target_path", targetPath)
                put("permission_info", permissionInfo)
            }
        )

    @JvmStatic
    fun readDirDenyArguments(filePath: String, permissionInfo: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "development")
                put("event_id", "read_disk_dir_deny")
                // The path key is file_path here but target_path in mkdirFailArguments.
                put("file_path", filePath)
                put("permission_info", permissionInfo)
            }
        )
}
