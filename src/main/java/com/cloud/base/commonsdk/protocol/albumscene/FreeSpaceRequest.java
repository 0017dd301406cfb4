/*
 * Gift-code body for the free-space claim; toString returns its JSON, which getFreeSpace posts as
 * the request body.
 */
package com.cloud.base.commonsdk.protocol.albumscene;

import com.cloud.base.commonsdk.baseutils.JsonUtils;

class FreeSpaceRequest {


    /**
     * 功能  领取码
     */
    public String giftCode;

    public FreeSpaceRequest(String giftCode) {
        this.giftCode = giftCode;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
