/*
 * Response model for the free-space claim; data carries the result code, description, quota,
 * duration and start and end times.
 */
package com.cloud.base.commonsdk.protocol.albumscene;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

public class FreeSpaceResponse extends BaseResponse {
    public SpaceResult data;

    public class SpaceResult {
        /**
         * 成功 100000
         * 其他失败！
         */
        public int code;
        public String desc;
        public int quota;
        public int duration;
        public String startTime;
        public String endTime;

        /**
         * Only code 100000 counts as success; any other code, including 0 when the field is
         * absent, is a failure.
         */
        public boolean isSuc() {
            return code == 100000;
        }
    }

}
