package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

/** Answer of the request that deletes one device's backup packet. */
@Keep
public class DeleteDevicesBackup extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    @Keep
    public static class Data {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
