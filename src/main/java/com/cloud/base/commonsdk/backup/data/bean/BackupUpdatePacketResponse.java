/*
 * Response to a packet update request, whose nested data carries a single success flag.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class BackupUpdatePacketResponse extends BaseResponse {

    public UpdatePacketInfoResp data;

    public static class UpdatePacketInfoResp {
        public boolean success;
    }
}
