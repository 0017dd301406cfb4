/*
 * Gson model of a family-space status reply: SpaceFamilyResult holds a follow-up URL, a group
 * status code, and the current package's status, due date, name and size, with the master
 * package's size beside it.
 */
package com.cloud.base.commonsdk.protocol.space;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class SpaceFamilyResponse extends CommonGalleryResponse<SpaceFamilyResponse.SpaceFamilyResult> {

    public static class SpaceFamilyResult {
        @SerializedName("url")
        public String mNextUrl;

        @SerializedName("status")
        public int mStatus;

        @SerializedName("packageStatus")
        public int mCurPackageStatus;

        @SerializedName("dueDate")
        public String mCurDueDate;

        @SerializedName("packageName")
        public String mCurPackageName;

        /**
         * Sizes here are whole GB as ints, unlike the MB and KB longs in SpaceDetailResponse.
         */
        @SerializedName("packageTotalSpace")
        public int mCurPackageTotalSpaceInGB;

        @SerializedName("masterPackageTotalSpace")
        public int mMasterPackageTotalSpaceInGB;
    }

    public static final int PACKAGE_STATUS_FREE = 0;
    public static final int PACKAGE_STATUS_BUY = 1;
    public static final int PACKAGE_STATUS_DONATE = 2;

    /**
     * Group status codes 1 to 6, kept apart from the package status codes 0 to 2 above.
     */
    public static final int CROUP_STATUS_UNOPEN = 1;
    public static final int CROUP_STATUS_INVITED_AND_UNUSED = 2;
    public static final int CROUP_STATUS_PARTICIPANT_NORMAL = 3;
    public static final int CROUP_STATUS_MANAGER_NO_SHARE = 4;
    public static final int CROUP_STATUS_MANAGER_SHARE = 5;
    public static final int CROUP_STATUS_INVITED_AND_MASTER_NO_SHARE = 6;
}
