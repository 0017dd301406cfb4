/*
 * A read-only wrapper whose content field holds a LogMessageBean. With no setter, content stays
 * null unless it is set reflectively.
 */
package com.cloud.base.commonsdk.log;

import androidx.annotation.Keep;

@Keep
public class PushLogMsg {
    private LogMessageBean content;

    public LogMessageBean getContent() {
        return content;
    }
}
