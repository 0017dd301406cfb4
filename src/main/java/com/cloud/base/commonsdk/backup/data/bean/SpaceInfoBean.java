/*
 * Plain holder with public fields for a space id, packet id, size and a free flag.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class SpaceInfoBean {

    public String spaceId;
    public String packetId;
    public long spaceSize;
    /**
     * The constructor does not set this field, so it stays false until assigned directly.
     */
    public boolean isFree;

    public SpaceInfoBean(String spaceId, String packetId, long spaceSize) {
        this.spaceId = spaceId;
        this.packetId = packetId;
        this.spaceSize = spaceSize;
    }

    @Override
    public String toString() {
        return "SpaceInfoBean{" +
                "spaceId='" + spaceId + '\'' +
                ", packetId='" + packetId + '\'' +
                ", spaceSize=" + spaceSize +
                ", isFree=" + isFree +
                '}';
    }
}
