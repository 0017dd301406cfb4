/*
 * Carries a single gift code, set once in the constructor; toString hands this whole object to
 * GsonUtil.e and returns its result.
 */
package com.heytap.cloud.operation.albumscene;

import androidx.annotation.Keep;

import com.heytap.cloud.commonbase.utils.GsonUtil;

@Keep
class FreeSpaceRequest {

    public String giftCode;

    public FreeSpaceRequest(String giftCode) {
        this.giftCode = giftCode;
    }

    @Override
    public String toString() {
        return GsonUtil.e(this);
    }
}
