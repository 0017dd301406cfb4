/*
 * Holds a thumbnail reply's status code, error message and ThumbnailData list, kept from shrinking
 * by @Keep and printable for logs.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ThumbnailResponse {

    public int code;

    public String errmsg;

    public List<ThumbnailData> data;

    @Override
    public String toString() {
        return "ThumbnailResponse{" +
                "code=" + code +
                ", errmsg='" + errmsg + '\'' +
                ", data=" + data +
                '}';
    }
}
