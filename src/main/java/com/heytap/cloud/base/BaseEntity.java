/*
 * A Serializable result holder whose public code field decides success: only 200 counts, and
 * setSuccess sets exactly that value.
 */
package com.heytap.cloud.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    public BaseEntity() {
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public void setSuccess() {
        code = 200;
    }

    public BaseEntity(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    /**
     * 返回结果码，200：success 成功 其它：错误
     */
    public int code;

    /**
     * 错误信息
     */
    public String errorMsg;
}
