/*
 * Gson model for a module's page jump: the main jump type and value, the app id, and a separate
 * recycle jump type and value. @Keep and @SerializedName keep the JSON field names matching after
 * code shrinking. equals and hashCode cover all five fields, so two instances parsed from the same
 * JSON compare equal.
 */
package com.heytap.cloud.homepage.manage.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 模块空间配置的页面跳转信息
 *
 */
@Keep
public class ModulePageUrl {
    /**
     * Jump codes for the int type and recycleType fields; the cloud page code is 6 and the others
     * run from 1 to 5.
     */
    public static final int JUMP_TYPE_CLOUD_PAGE = 6;

    public static final int JUMP_TYPE_WEB = 1;
    public static final int JUMP_TYPE_QUICK_APP = 2;
    public static final int JUMP_TYPE_BROWSER = 3;
    /**
     * 跳转打开外部应用
     */
    public static final int JUMP_TYPE_OUT_APP = 4;
    public static final int JUMP_TYPE_DEEPLINK = 5;

    @SerializedName("type")
    private int type;
    @SerializedName("value")
    private String value;
    @SerializedName("appId")
    private String appId;
    @SerializedName("recycleType")
    private int recycleType;
    @SerializedName("recycleValue")
    private String recycleValue;

    /**
     * 判断两个对象是否相等。
     * <p>
     * 如果两个对象的所有成员变量都相同，则两个对象相等。
     *
     * @param o 要比较的对象
     * @return 如果两个对象的所有成员变量都相同，则两个对象相等，否则不相等
     */
    @Override
    public boolean equals(Object o) {
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // ModulePageUrl; null strings on both sides count as equal through Objects.equals.
        if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            ModulePageUrl entity = (ModulePageUrl) o;
            return type == entity.type
                    && recycleType == entity.recycleType
                    && Objects.equals(value, entity.value)
                    && Objects.equals(appId, entity.appId)
                    && Objects.equals(recycleValue, entity.recycleValue);
        }
    }

    public String getAppId() {
        return appId;
    }

    public int getRecycleType() {
        return recycleType;
    }

    public String getRecycleValue() {
        return recycleValue;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * 获取数据的哈希码。
     *
     * @return 数据的哈希码
     */
    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the two consistent for
        // hash-based collections.
        return Objects.hash(type, value, appId, recycleType, recycleValue);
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

    /**
     * 返回一个表示该ModulePageUrl对象的字符串。
     * 字符串包括对象的type、value、appId、recycleType和recycleValue属性的值。
     *
     * @return 表示该ModulePageUrl对象的字符串。
     */
    @NonNull
    @Override
    public String toString() {
        // String fields are wrapped in quotes, so a null value prints as null inside quotes.
        return "ModulePageUrl{"
                + "type=" + type
                + ", value='" + value + '\''
                + ", appId='" + appId + '\''
                + ", recycleType=" + recycleType
                + ", recycleValue='" + recycleValue + '\''
                + '}';
    }
}
