/*
 * Generic wrapper for an HTTP API reply that maps the JSON keys code, data and errmsg onto fields.
 * It offers alias getters and two success tests for different code schemes. Its static factories
 * build local success and error replies in the same shape.
 */
package com.cloud.base.commonsdk.http;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {
    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private T data;

    @SerializedName("errmsg")
    private String message;

    public int getCode() {
        return this.code;
    }

    public T getData() {
        return this.data;
    }

    /**
     * This reads the same field as getCode. Likewise, getErrMsg and getMessage both read message.
     */
    public int getErrCode() {
        return this.code;
    }

    public String getErrMsg() {
        return this.message;
    }

    public String getMessage() {
        return this.message;
    }

    public T getResponseContent() {
        return this.data;
    }

    /**
     * Checks the older code 200. A response made by createSuccessResponse carries 100000, so it
     * fails this test but passes isSuccess.
     */
    public boolean isOldCodeSuccess() {
        return (this.code == 200);
    }

    public boolean isSuccess() {
        return (this.code == 100000);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toString() {
        return "ApiResponse{code=" + this.code + ", message='" + this.message + '\'' + ", data=" + this.data + '}';
    }

    public long getServerTime() {
        return 0;
    }

    public long getAnchorTime() {
        return 0;
    }

    public static <M> ApiResponse<M> createSuccessResponse(M content) {
        ApiResponse<M> response = new ApiResponse<>();
        response.setCode(100000);
        response.setData(content);
        return response;
    }

    /**
     * Uses -1 as the failure code and error.toString() as the message, so a null error throws
     * NullPointerException here.
     */
    public static <M> ApiResponse<M> error(Throwable error) {
        ApiResponse<M> response = new ApiResponse<>();
        response.setCode(-1);
        response.setMessage(error.toString());
        return response;
    }

    public String[] getFailIds() {
        return new String[0];
    }
}
