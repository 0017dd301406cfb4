/*
 * Gson response model for a device list request: a numeric code, an error message and a list of
 * device records, each carrying identifiers, model and OS details, timestamps and a "new" flag.
 * @Keep on both classes keeps their field names through code shrinking, so Gson can still match
 * the JSON keys to the field names.
 */
package com.cloud.base.commonsdk.syncmanager.agent.gallery.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ValveDevicePictureDetail {
    /**
     * Response status code. It is boxed, so it stays null when the JSON has no "code" key.
     */
    private Integer code;

    /**
     * Gson fills this from the JSON "data" array by field name. Callers read it through
     * getValveDevicePictureData, because the getter's name does not match the field.
     */
    private List<ValveDevicePicture> data;

    /**
     * Error text from the response. Nothing in this class reads it.
     */
    private String errmsg;

    public List<ValveDevicePicture> getValveDevicePictureData() {
        return data;
    }

    public void setData(List<ValveDevicePicture> data) {
        this.data = data;
    }

    /**
     * One device record. Gson fills every field by its own name, except isNew, which has an
     * explicit key.
     */
    @Keep
    public static class ValveDevicePicture {
        /**
         * Typed as Object, so Gson stores whatever JSON value arrives: a String, a Double for
         * numbers, a Boolean, a List or a map. Callers must check the runtime type before casting.
         * The other Object fields below behave the same way.
         */
        private Object brand;

        private Integer brandStore;

        private Object clientVersion;

        /**
         * Primitive long, so it reads 0 when the key is absent. updateTime behaves the same way.
         */
        private long createTime;

        private Object desensitizationDeviceSN;

        private Object deviceBuildModel;

        private String deviceModel;

        private Object deviceSN;

        private Integer id;

        @SerializedName("new")
        private Boolean isNew;

        private Object originDeviceSN;

        private Object osVersion;

        private Object pushRegistId;

        private Object regionMark;

        private long updateTime;

        private Object userId;

        public Object getBrand() {
            return brand;
        }

        public Integer getBrandStore() {
            return brandStore;
        }

        public Object getClientVersion() {
            return clientVersion;
        }

        public long getCreateTime() {
            return createTime;
        }

        public Object getDesensitizationDeviceSN() {
            return desensitizationDeviceSN;
        }

        public Object getDeviceBuildModel() {
            return deviceBuildModel;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public Object getDeviceSN() {
            return deviceSN;
        }

        public Integer getId() {
            return id;
        }

        public Object getOriginDeviceSN() {
            return originDeviceSN;
        }

        public Object getOsVersion() {
            return osVersion;
        }

        public Object getPushRegistId() {
            return pushRegistId;
        }

        public Object getRegionMark() {
            return regionMark;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public Object getUserId() {
            return userId;
        }

        public Boolean isNew() {
            return isNew;
        }

        public void setBrand(Object brand) {
            this.brand = brand;
        }

        public void setBrandStore(Integer brandStore) {
            this.brandStore = brandStore;
        }

        public void setClientVersion(Object clientVersion) {
            this.clientVersion = clientVersion;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDesensitizationDeviceSN(Object desensitizationDeviceSN) {
            this.desensitizationDeviceSN = desensitizationDeviceSN;
        }

        public void setDeviceBuildModel(Object deviceBuildModel) {
            this.deviceBuildModel = deviceBuildModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceSN(Object deviceSN) {
            this.deviceSN = deviceSN;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setNew(Boolean isNew) {
            this.isNew = isNew;
        }

        public void setOriginDeviceSN(Object originDeviceSN) {
            this.originDeviceSN = originDeviceSN;
        }

        public void setOsVersion(Object osVersion) {
            this.osVersion = osVersion;
        }

        public void setPushRegistId(Object pushRegistId) {
            this.pushRegistId = pushRegistId;
        }

        public void setRegionMark(Object regionMark) {
            this.regionMark = regionMark;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }
    }
}
