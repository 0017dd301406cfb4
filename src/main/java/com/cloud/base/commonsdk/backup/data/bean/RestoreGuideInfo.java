/*
 * Plain holder with public fields for a packet id, version string, device serial, device model and
 * an oldVersion flag, with a toString for logging.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class RestoreGuideInfo {
    public String packetId;
    public String moveVersion;
    public String deviceSn;
    public String deviceModel;
    public boolean oldVersion;

    @Override
    public String toString() {
        return "RestoreGuideInfo{" +
                "packetId='" + packetId + '\'' +
                ", moveVersion='" + moveVersion + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", oldVersion=" + oldVersion +
                '}';
    }
}
