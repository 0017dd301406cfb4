/*
 * Maps each business type to a debug and a release business id, and resolves a raw id string back
 * to its type by checking it against either id.
 */
package com.heytap.cloud.account.contract;

public enum CloudBusinessIdType {
    DEFAULT("YOUR_DEFAULT_DEBUG_BUSINESS_ID", "YOUR_DEFAULT_RELEASE_BUSINESS_ID"),
    /**
     * 空间管理业务id
     */
    MANAGE_CLOUD_SPACE("YOUR_MANAGE_CLOUD_SPACE_DEBUG_BUSINESS_ID", "YOUR_MANAGE_CLOUD_SPACE_RELEASE_BUSINESS_ID");


    private final String mDebugId;
    private final String mReleaseId;

    CloudBusinessIdType(String debugId, String releaseId) {
        mDebugId = debugId;
        mReleaseId = releaseId;
    }

    public String getDebugId() {
        return mDebugId;
    }

    public String getReleaseId() {
        return mReleaseId;
    }
    /**
     * Scans the constants in declaration order and returns the first one whose release or debug id
     * equals the argument, ignoring case; a null or unknown id returns null.
     */
    public static CloudBusinessIdType getBusinessIdType(String businessId) {
        CloudBusinessIdType[] values = values();
        for (CloudBusinessIdType value : values) {
            if (value.getReleaseId().equalsIgnoreCase(businessId) || value.getDebugId().equalsIgnoreCase(businessId)) {
                return value;
            }
        }
        return null;
    }
}
