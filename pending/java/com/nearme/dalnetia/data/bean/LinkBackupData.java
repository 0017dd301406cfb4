/*
 * Holds a link item and its collect state. Instances come either from a transfer record or from
 * factories that preset state and size. transfer copies only the link url, link id, row id and
 * status, and leaves the file fields null.
 */
package com.nearme.dalnetia.data.bean;

import android.text.TextUtils;

import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;

/**
 * 需要收藏的项目
 *
 **/

public class LinkBackupData {
    public String url;
    public String identity;
    public String fileName;
    public String globalId;
    public String fileId;
    public String bucket;
    public String md5;
    public String type;
    public int state;
    public int _id;
    public long size;

    /**
     * True only when both url and identity are null or empty; having either one is enough to keep
     * the item.
     */
    public boolean isInvalidData() {
        return TextUtils.isEmpty(url) && TextUtils.isEmpty(identity);
    }

    public static LinkBackupData transfer(CloudFileTransEntity transEntity) {
        LinkBackupData dataBean = new LinkBackupData();
        dataBean.url = transEntity.getLinkUrl();
        dataBean.identity = transEntity.getLinkId();

        dataBean._id = transEntity.get_id();
        // Any nonzero collect status carries over unchanged, so 5 stays 5; only 0 is replaced.
        if (transEntity.getCollectStatus() != 0) {
            dataBean.state = transEntity.getCollectStatus();
        } else {
            // no status yet: queue it for collecting
            dataBean.state = 20;
        }
        // Every static factory here sets size to -1.
        dataBean.size = -1L;
        return dataBean;
    }

    public static LinkBackupData buildStandard() {
        LinkBackupData bean = new LinkBackupData();
        bean.state = 0;
        bean.size = -1L;
        return bean;
    }

    /**
     * Uses the same state value as the zero-status branch in transfer, on an otherwise empty bean.
     */
    public static LinkBackupData buildRetry() {
        LinkBackupData bean = new LinkBackupData();
        bean.state = 20;
        bean.size = -1L;
        return bean;
    }

    /**
     * Changes this instance in place and returns it for chaining; size and all other fields are
     * kept.
     */
    public LinkBackupData buildRetryItem() {
        this.state = 20;
        return this;
    }

    @Override
    public String toString() {
        return "DataBean{" +
                "url='" + url + '\'' +
                ", identity='" + identity + '\'' +
                ", fileName='" + fileName + '\'' +
                ", globalId='" + globalId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", bucket='" + bucket + '\'' +
                ", state=" + state +
                ", size=" + size +
                '}';
    }
}
