/*
 * Exposes the storage and installed-apps capabilities as static aliases of
 * CloudPermissionCapability enum constants.
 */
package com.heytap.cloud.permission.capability;

public class StorageAndInstalledAppsCapabilities {
    public static final CloudPermissionCapability manageStorage =
            CloudPermissionCapability.MANAGE_EXTERNAL_STORAGE_AND_MEDIA;
    public static final CloudPermissionCapability installedApps =
            CloudPermissionCapability.INSTALLED_APPS_READ;
}
