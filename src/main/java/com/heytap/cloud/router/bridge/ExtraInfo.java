package com.heytap.cloud.router.bridge;

import androidx.annotation.Keep;

/**
 * One extra of a routed intent as it comes in JSON: its type (a SupportedType name), the value as
 * JSON, and the class the value parses into when the type names none.
 */
@Keep
public class ExtraInfo {
    private String type;
    private String value;
    private String className;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return "ExtraInfo{type=" + type + ", className=" + className + ", value=" + value + "}";
    }
}
