/*
 * Gson model of whether the user's current order renews automatically; the raw isAuto int stays
 * private and is read only through isAuto().
 */
package com.cloud.base.commonsdk.protocol.space;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;
import com.google.gson.annotations.SerializedName;

public class UserCurOrderAutoStatusResponse extends CommonGalleryResponse<UserCurOrderAutoStatusResponse.SpaceDetailResult> {

    public static class SpaceDetailResult {
        @SerializedName("isAuto")
        private int mIsAuto;

        /**
         * Only the value 1 counts as automatic; 0 or an absent key gives false.
         */
        public boolean isAuto() {
            return mIsAuto == 1;
        }
    }
}
