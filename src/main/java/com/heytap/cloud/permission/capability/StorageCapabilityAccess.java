/*
 * Holds one static alias to the MANAGE_EXTERNAL_STORAGE_AND_MEDIA capability constant.
 */
package com.heytap.cloud.permission.capability;

/**
 * Storage capability registry.
 */
public class StorageCapabilityAccess {
    public static final CloudPermissionCapability manageStorage =
            CloudPermissionCapability.MANAGE_EXTERNAL_STORAGE_AND_MEDIA;
}
