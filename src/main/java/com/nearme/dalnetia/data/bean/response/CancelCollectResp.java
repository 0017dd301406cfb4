/*
 * Reply whose data field holds one boolean result; false when absent.
 */
package com.nearme.dalnetia.data.bean.response;

import com.heytap.cloud.base.BaseResp;

public class CancelCollectResp extends BaseResp {
    public boolean data;
}
