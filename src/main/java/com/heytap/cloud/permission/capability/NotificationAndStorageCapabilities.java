/*
 * Exposes the notification-post and storage capabilities as static aliases of
 * CloudPermissionCapability constants.
 */
package com.heytap.cloud.permission.capability;

public class NotificationAndStorageCapabilities {
    public static final CloudPermissionCapability notificationPost =
            CloudPermissionCapability.NOTIFICATION_POST;
    public static final CloudPermissionCapability manageStorage =
            CloudPermissionCapability.MANAGE_EXTERNAL_STORAGE_AND_MEDIA;
}
