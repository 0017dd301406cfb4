/*
 * Exposes the storage, contacts-read and installed-apps capabilities as static fields that alias
 * CloudPermissionCapability constants.
 */
package com.heytap.cloud.permission.capability;

public class ContactsAndAppsCapabilities {
    public static final CloudPermissionCapability manageStorage =
            CloudPermissionCapability.MANAGE_EXTERNAL_STORAGE_AND_MEDIA;
    public static final CloudPermissionCapability contactsRead =
            CloudPermissionCapability.CONTACTS_READ;
    public static final CloudPermissionCapability installedApps =
            CloudPermissionCapability.INSTALLED_APPS_READ;
}
