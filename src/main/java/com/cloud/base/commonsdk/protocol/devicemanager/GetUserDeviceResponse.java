/*
 * Request builder and reply model for listing the user's devices. The request carries only the
 * login token. The reply's deviceDatas array becomes DeviceEntity objects, and each of those reads
 * its deviceDataItems array into BackupDetailEntity items. Both nested types implement
 * Serializable.
 */
package com.cloud.base.commonsdk.protocol.devicemanager;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import account.LoginManager;

public class GetUserDeviceResponse extends CommonResponse{

    /**
     * Stays null when the reply has no deviceDatas key.
     */
    @SerializedName("deviceDatas")
    public List<DeviceEntity> mDeviceDatas;

    public static JsonObject buildRequestParam() {
        String token = LoginManager.getInstance().getToken();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        return jsonObject;
    }

    /**
     * Gson fills this from JSON keys with the same names as the fields, except that backupList is
     * read from deviceDataItems.
     */
    public static class DeviceEntity implements Serializable {

        private String deviceModel;

        private String deviceSn ;

        private long dataSize;

        private long latestBackupDate;

        @SerializedName("deviceDataItems")
        private List<BackupDetailEntity> backupList;

        private boolean latestUpdate;

        public List<BackupDetailEntity> getBackupList() {
            return backupList;
        }

        public long getDataSize() {
            return dataSize;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        /**
         * imageurl is declared further down and carries no annotation, so it is read from the JSON
         * key "imageurl".
         */
        public String getImageurl() {
            return imageurl;
        }

        public long getLatestBackupDate() {
            return latestBackupDate;
        }

        public boolean getLatestUpdate() {
            return latestUpdate;
        }

        public void setBackupList(List<BackupDetailEntity> backupList) {
            this.backupList = backupList;
        }

        public void setDataSize(long dataSize) {
            this.dataSize = dataSize;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setLatestBackupDate(long latestBackupDate) {
            this.latestBackupDate = latestBackupDate;
        }

        public void setLatestUpdate(boolean latestUpdate) {
            this.latestUpdate = latestUpdate;
        }

        private String imageurl;

        /**
         * Sets only four fields; imageurl and backupList stay null and latestUpdate stays false
         * until their setters are called.
         */
        public DeviceEntity(String deviceModel, String deviceSn, long dataSize, long latestBackupDate) {
            this.deviceModel = deviceModel;
            this.deviceSn = deviceSn;
            this.dataSize = dataSize;
            this.latestBackupDate = latestBackupDate;
        }

        @Override
        public String toString() {
            // The string leaves out imageurl, backupList and latestUpdate.
            return "DeviceEntity = [ " +
                    "dataSize: " + deviceModel +
                    " , " +
                    "deviceSn: "+deviceSn+",  " +
                    "dataSize: "+dataSize+", " +
                    " latestBackupDate: "+latestBackupDate+", ]";
        }
    }

    /**
     * The field names differ from the JSON keys: module maps to title, count to summary and size
     * to dataSize. Renaming a field is harmless, but changing an annotation stops that key from
     * being read.
     */
    public static class BackupDetailEntity implements Serializable {
        @SerializedName("module")
        public String title;

        @SerializedName("count")
        public int summary;

        @SerializedName("size")
        public long dataSize;
    }
}
