/*
 * Holds where a module's pages lead: a primary target (type and value), a recycle-station target
 * (recycleType and recycleValue) and an app id, mapped from JSON by Gson through the
 * @SerializedName keys. @Keep keeps the class and its fields from being removed or renamed, so the
 * mapping still finds them. equals and hashCode use the same five fields, so equal instances hash
 * alike.
 */
package com.heytap.cloud.dalrania.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Keep
public class ModulePageUrl {
    /**
     * Known values for type and recycleType; the detail screen hides its footer when type is
     * JUMP_TYPE_WEB or JUMP_TYPE_QUICK_APP, and a type of 0 matches none of these.
     */
    public static final int JUMP_TYPE_BROWSER = 3;
    public static final int JUMP_TYPE_CLOUD_PAGE = 6;
    public static final int JUMP_TYPE_DEEPLINK = 5;
    public static final int JUMP_TYPE_OUT_APP = 4;
    public static final int JUMP_TYPE_QUICK_APP = 2;
    public static final int JUMP_TYPE_WEB = 1;
    @SerializedName("appId")
    private String appId;
    @SerializedName("recycleType")
    private int recycleType;
    @SerializedName("recycleValue")
    private String recycleValue;
    @SerializedName("type")
    private int type;
    @SerializedName("value")
    private String value;

    @Override 
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance never equals a ModulePageUrl;
        // Objects.equals makes two null strings compare equal.
        if (obj != null && getClass() == obj.getClass()) {
            ModulePageUrl modulePageUrl = (ModulePageUrl) obj;
            return this.type == modulePageUrl.type && this.recycleType == modulePageUrl.recycleType && Objects.equals(this.value, modulePageUrl.value) && Objects.equals(this.appId, modulePageUrl.appId) && Objects.equals(this.recycleValue, modulePageUrl.recycleValue);
        }
        return false;
    }

    public String getAppId() {
        return this.appId;
    }

    public int getRecycleType() {
        return this.recycleType;
    }

    public String getRecycleValue() {
        return this.recycleValue;
    }

    public int getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    @Override 
    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.type), this.value, this.appId, Integer.valueOf(this.recycleType), this.recycleValue);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRecycleType(int recycleType) {
        this.recycleType = recycleType;
    }

    public void setRecycleValue(String recycleValue) {
        this.recycleValue = recycleValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @NonNull
    @Override 
    public String toString() {
        // Lists all five fields; string values are wrapped in single quotes, so a null prints as
        // 'null'.
        return "ModulePageUrl{type=" + this.type + ", value='" + this.value + "', appId='" + this.appId + "', recycleType=" + this.recycleType + ", recycleValue='" + this.recycleValue + "'}";
    }
}
