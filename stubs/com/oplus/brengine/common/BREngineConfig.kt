// Stand-in for the system backup & clone service SDK's engine configuration (com.oplus.brengine.common), which cannot be had.
package com.oplus.brengine.common

class BREngineConfig {
    var brType: Int = 0
    var source: String? = null
    var backupRootPath: String? = null
    var restoreRootPath: String? = null
    var pairedPhoneAndroidVersionCode: Int = 0
    var pairedPhoneAndroidVersion: String? = null
    var logLevel: Int = 0
    var logTag: String? = null
    var callerName: String? = null

    /** 0 = backup, 1 = restore. */
    fun setMode(mode: Int) { brType = mode }
    fun setProcessType(type: Int) { brType = type }

    /** Root folder for the current direction. */
    fun setRootPath(path: String?) {
        if (brType == 1) restoreRootPath = path else backupRootPath = path
    }
}
