/*
 * A push message carrying an op string and a SwitchName content. The content holds a list of
 * switch names to close and two time values, firstPushTime and serverPushTime. @Keep marks the
 * classes to be kept when the code is shrunk.
 */
package com.heytap.cloud.push.data;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PeldaVanPushMessage {

    private SwitchName content;
    private String op;

    public SwitchName getContent() {
        return content;
    }

    public void setContent(SwitchName content) {
        this.content = content;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    /**
     * A plain holder with getters and setters. The list is stored and returned as the same
     * reference, and it stays null until set.
     */
    @Keep
    public static class SwitchName {
        private List<String> closeSwitchNames;
        private long firstPushTime;
        private long serverPushTime;

        public List<String> getCloseSwitchNames() {
            return closeSwitchNames;
        }

        public long getFirstPushTime() {
            return firstPushTime;
        }

        public long getServerPushTime() {
            return serverPushTime;
        }

        public void setCloseSwitchNames(List<String> closeSwitchNames) {
            this.closeSwitchNames = closeSwitchNames;
        }

        public void setFirstPushTime(long firstPushTime) {
            this.firstPushTime = firstPushTime;
        }

        public void setServerPushTime(long serverPushTime) {
            this.serverPushTime = serverPushTime;
        }
    }
}
