/*
 * Gson model of a storage detail reply: SpaceDetailResult carries account totals in MB plus lists
 * of packages and per-module usage, each field mapped from the JSON key in its @SerializedName.
 */
package com.cloud.base.commonsdk.protocol.space;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpaceDetailResponse extends CommonGalleryResponse<SpaceDetailResponse.SpaceDetailResult> {

    public static class SpaceDetailResult {
        @SerializedName("totalSpaceMB")
        public long mTotalSpaceMB;

        @SerializedName("totalUsedSpaceMB")
        public long mTotalUsedSpaceMB;

        @SerializedName("spacePackageList")
        public List<SpacePackageEntity> mSpacePackageList;

        @SerializedName("spaceItemUsedList")
        public List<SpaceModuleDetailEntity> mSpaceItemUsedList;
    }

    public static class SpacePackageEntity {

        /**
         * Only the exact value 1 counts as true; 0, any other number, or an absent key (int
         * default 0) gives false.
         */
        public boolean isContinueMonthPackage() {
            return mIsContinueMonthPackage == 1;
        }

        @SerializedName("totalSpace")
        public int mSpaceTotal;

        @SerializedName("name")
        public String mSpacePackageTitle;

        @SerializedName("packageStatus")
        public int mCurPackageStatus;

        @SerializedName("dueDate")
        public String mDueDate;

        @SerializedName("isContinueMonthPackage")
        public int mIsContinueMonthPackage;
    }

    public static class SpaceModuleDetailEntity {

        @SerializedName("spaceItem")
        public String mModuleName;

        /**
         * Usage here is in KB while the totals above are in MB, so 2048 KB from one module equals
         * 2 MB of totalUsedSpaceMB.
         */
        @SerializedName("itemSpaceUsedKB")
        public long mModuleSpaceInKb;

        @SerializedName("itemNum")
        public int mItemNum;
    }

    /**
     * Integer codes naming storage modules 1 to 7, followed by package status codes 0 to 3.
     */
    public static final int MODULE_GALLERY = 1;
    public static final int MODULE_NOTE = 2;
    public static final int MODULE_CLOUD_BACKUP = 3;
    public static final int MODULE_OTHER = 4;
    public static final int MODULE_FAMILY = 5;
    public static final int MODULE_RECORD = 6;
    public static final int MODULE_CLOUD_DISK = 7;
    public static final int PACKAGE_STATUS_FREE = 0;
    public static final int PACKAGE_STATUS_BUY = 1;
    public static final int PACKAGE_STATUS_DONATE = 2;
    public static final int PACKAGE_STATUS_FAMILY = 3;
    /**
     * Due-date string that marks a package with no end date.
     */
    public static final String PACKAGE_DUE_DATE_FOREVER = "-1";
}
