/*
 * Carries the gift code sent to claim free space; toString returns its JSON form.
 */
package com.heytap.cloud.buyguide.net.bean;

import androidx.annotation.Keep;

import com.heytap.cloud.commonbase.utils.GsonUtil;

/**
 * 领取空间请求
 */
@Keep
public class FreeSpaceRequest {
    public String giftCode;

    public FreeSpaceRequest( String classCode) {
        // The constructor argument becomes the giftCode field.
        this.giftCode = classCode;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson2(this);
    }
}
