/*
 * Reports database events: a destructive migration each time one happens, and a database open only
 * when the app version or database version changes. Both attach the process id and a session UUID
 * that is created once when the object is first used, so events from one process run share it. The
 * parameter maps come from TrackEvents and are sent through CloudTrackManagerV3.
 */
package track

import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.context.GlobalContext
import app.device.DeviceInfoHelper
import kv.store.CachedKvStore
import utils.CloudLog
import java.util.UUID

object DatabaseTrackHelper {
    private const val TAG = "DatabaseTrackHelper"

    private val sessionId = UUID.randomUUID().toString()

    @JvmStatic
    fun trackDestructiveMigration(dbName: String, newVersion: Int, oldVersion: Int) {
        val currentState = ProcessLifecycleOwner.get().lifecycle.currentState
        // STARTED or RESUMED counts as foreground. The uploaded flag is inverted: "0" means
        // foreground and "1" means otherwise.
        val isForeground = currentState.isAtLeast(Lifecycle.State.STARTED)
        val pid = Process.myPid()
        CloudLog.debug(
            TAG, "trackDbDestructiveMigration: dbName = " + dbName
                    + ", nweVersion = " + newVersion + ", oldVersion = " + oldVersion
                    + ", pid = " + pid + ", sessionId = " + sessionId
                    + ", isForeground = " + isForeground + ", currentState = " + currentState
        )
        CloudTrackManagerV3.getInstance().upload2(
            TrackEvents.dbDestructiveMigrationParams(
                dbName,
                newVersion.toString(), oldVersion.toString(), pid.toString(), sessionId,
                if (isForeground) "0" else "1"
            )
        )
    }

    @JvmStatic
    fun trackDbOpen(dbName: String, dbVersion: Int) {
        val versionName = DeviceInfoHelper.getVersionName(GlobalContext.getContext())
        val kvStore: CachedKvStore = CachedKvStore.getInstance(
            GlobalContext.getContext(),
            "db_version_preferences"
        )
        // Example: versionName "2.1" and dbVersion 7 for dbName "notes" store "2.1-7" under
        // "key_db_notes". A later open with the same pair returns early.
        val key: String = "key_db_" + dbName
        val value: String = versionName + "-" + dbVersion
        // 过滤相同版本号不统计
        if (value == kvStore.getString(key, "")) {
            return
        }
        CloudLog.debug(TAG, "trackDbOpen: dbName = $dbName,dbVersion = $dbVersion")
        // The value is saved before the upload, so if the upload does not go through, the next
        // open with the same pair still returns early.
        kvStore.putString(key, value)
        val pid = Process.myPid()
        CloudTrackManagerV3.getInstance().upload2(
            TrackEvents.dbOpenParams(
                dbName, dbVersion.toString(),
                pid.toString(), sessionId
            )
        )
    }
}
