/*
 * Holds a free-space reply with its code, desc, duration, quota, and start and end times.
 */
package com.heytap.cloud.operation.albumscene;

import androidx.annotation.Keep;

@Keep
public class FreeSpaceResponse {

    public int code;

    public String desc;

    public int duration;

    public int quota;

    public String startTime;

    public String endTime;

    /**
     * Success means a code of exactly 100000; any other value, including the default 0, counts as
     * failure.
     */
    public boolean isSuc() {
        return code == 100000;
    }

}
