/*
 * Holds the result of a metadata delete call. isSucceed compares errCode with 0, and an int field
 * starts at 0, so an object whose errCode was never set reports success; errCode 5 would report
 * failure.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

/**
 * 删除云端元数据的响应数据类
 *
 */
@Keep
public class DeleteMetaDataData {
    private final int SUCCESS_CODE = 0;
    private int errCode;// 错误码
    private String errMsg; // 错误提示信息

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isSucceed() {
        return errCode == SUCCESS_CODE;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "DeleteMetaDataData{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
