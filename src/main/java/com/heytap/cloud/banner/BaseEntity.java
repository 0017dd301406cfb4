/*
 * Base for server results: holds a numeric code and an error message, and counts code 200 as
 * success.
 */
package com.heytap.cloud.banner;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    public int code;

    public String errorMsg;

    public boolean isSuccess() {
        return code == 200;
    }

    public void setSuccess() {
        code = 200;
    }

    public BaseEntity() {
    }

    public BaseEntity(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }
}
