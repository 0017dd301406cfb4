/*
 * Holds a free-space claim result, with timing values kept as strings.
 */
package com.heytap.cloud.buyguide.net.bean;

import androidx.annotation.Keep;

@Keep
public class FreeSpaceResponse {
    public String desc;
    public int code;
    public int quota;
    public int duration;
    public String startTime;
    public String endTime;

    public boolean isSuc() {
        // Any other code, including the default 0, returns false.
        return code == 100000;
    }
}
