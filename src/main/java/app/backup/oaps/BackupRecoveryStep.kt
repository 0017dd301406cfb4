package app.backup.oaps

import com.heytap.cloud.market.backup.DownloadAppResult

/**
 * Step of an apk download task
 */
interface BackupRecoveryStep {

  /**
   * Cancel task in executing
   */
  fun cancel()

  /**
   * build download tasks
   */
  fun buildTask(): DownloadAppResult?
}
