/*
 * Hands out the cloud service implementations behind compat interface types, so callers depend on
 * the interface while this object picks the bridge class that backs each one. Every create method
 * constructs a new instance per call. getAppDataManager returns the PureAppDataManager object
 * itself, so all of its callers share that one object.
 */
package app.services

import app.device.compat.CloudBackupService
import app.device.compat.CloudContactService
import app.device.compat.CloudRecordService
import app.device.compat.CloudSyncService2
import app.device.compat.CloudTaskService
import app.device.compat.DeviceInfoProvider
import app.device.compat.PackageInstallerHelper
import app.device.compat.ProcessEventCallback
import app.device.compat.ProcessStateProvider
import app.device.compat.SystemInfoProvider
import app.platform.bridge.ActionConstants
import app.platform.bridge.ComponentNames
import app.platform.bridge.FileManagerConstants
import app.platform.bridge.PackageNames
import app.platform.bridge.PermissionNames
import app.platform.bridge.RegionProperties
import app.platform.bridge.SystemApiImpl
import app.platform.bridge.UsbStorageHelper
import app.platform.bridge.WhiteListHelper
import com.heytap.cloud.pure.api.impl.PureAppDataManager
import com.heytap.cloud.pure.file.IAppDataManager

object ServiceProvider {

    fun getAppDataManager(): IAppDataManager = PureAppDataManager

    fun createTaskService(): CloudTaskService = ActionConstants()

    fun createBackupService(): CloudBackupService = ComponentNames()

    fun createSyncService(): CloudSyncService2 = RegionProperties()

    fun createContactService(): CloudContactService = PackageNames()

    /**
     * The bridge class is written with its full package because the compat interface imported
     * above has the same simple name, PackageInstallerHelper.
     */
    fun createCalendarService(): PackageInstallerHelper =
        app.platform.bridge.PackageInstallerHelper()

    fun createNoteService(): DeviceInfoProvider = UsbStorageHelper()

    fun createRecordService(): CloudRecordService = PermissionNames()

    fun createBookmarkService(): SystemInfoProvider = FileManagerConstants()

    fun createWifiService(): ProcessStateProvider = SystemApiImpl()

    fun createFileService(): ProcessEventCallback = WhiteListHelper()
}
