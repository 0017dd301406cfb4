/*
 * Request body naming the one red-dot node whose click is reported; it holds only the node id.
 */
package com.heytap.cloud.reddot.net;

import androidx.annotation.Keep;

/**
 * 上报红点点击的请求数据.
 */
@Keep
public class RedDotClickReq {
    private String nodeId;

    public RedDotClickReq(String nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public String toString() {
        return "RedDotClickReq{" +
                "nodeId='" + nodeId + '\'' +
                '}';
    }
}
