/*
 * Reply whose data object carries a single serial-number string, read on top of BaseResponse.
 */
package com.cloud.base.commonsdk.protocol.albumscene;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

public class SerialNumberResponse extends BaseResponse {
    public SerialNum data;
    public class SerialNum {
        public String serialNo;
    }
}
