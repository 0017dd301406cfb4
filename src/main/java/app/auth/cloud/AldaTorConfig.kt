/*
 * Holds AldaTor settings in one object: three fixed credential sets and the parallelism counts for
 * backup transfers. The file and slice counts come from system properties, with 2 as the default,
 * and are read once when the object is first loaded. Download and upload concurrency are read
 * again from the drive config on every access.
 */
package app.auth.cloud

import app.config4.ModuleConfigManager
import app.context.GlobalContext
import system.SystemPropertiesGet

public object AldaTorConfig {
    /**
     * defaultKeyConfig and fallbackKeyConfig hold equal values, and altKeyConfig differs from them
     * only in key and secret.
     */
    internal val defaultKeyConfig = AldaTorKeyConfig(
        appId = "YOUR_APP_ID",
        appPkgId = "YOUR_APP_PKG_ID",
        appKey = "YOUR_APP_KEY",
        appSecretKey = "YOUR_APP_SECRET_KEY"
    )

    internal val fallbackKeyConfig = AldaTorKeyConfig(
        appId = "YOUR_APP_ID",
        appPkgId = "YOUR_APP_PKG_ID",
        appKey = "YOUR_APP_KEY",
        appSecretKey = "YOUR_APP_SECRET_KEY"
    )

    internal val altKeyConfig = AldaTorKeyConfig(
        appId = "YOUR_APP_ID",
        appPkgId = "YOUR_APP_PKG_ID",
        appKey = "YOUR_ALT_APP_KEY",
        appSecretKey = "YOUR_ALT_APP_SECRET_KEY"
    )

    public val parallelFileCount: Int =
        SystemPropertiesGet.getInt(
            GlobalContext.getContext(),
            "debug.backup.parallel.file.count",
            2
        )

    public val parallelSliceCount: Int =
        SystemPropertiesGet.getInt(
            GlobalContext.getContext(),
            "debug.backup.parallel.slice.count",
            2
        )

    public val downloadConcurrency: Int
        get() {
            val count =
                ModuleConfigManager.getDriveCommonConfig().driveDownloadConcurrency
            // Zero or a negative configured value falls back to 2, so 0 gives 2 and 5 gives 5;
            // uploadConcurrency below follows the same rule.
            return if (count > 0) count else 2;
        }

    public val uploadConcurrency: Int
        get() {
            val count =
                ModuleConfigManager.getDriveCommonConfig().driveUploadConcurrency;
            return if (count > 0) count else 2;
        }
}
