// Stand-in for the push service client: one tag/alias/account result of a subscribe call.
package com.heytap.mcssdk.mode;

public class SubscribeResult {
    private String content;
    private String subscribeId;

    public SubscribeResult(String subscribeId, String content) {
        this.subscribeId = subscribeId;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    @Override
    public String toString() {
        return "SubscribeResult{" + subscribeId + "," + content + "}";
    }
}
