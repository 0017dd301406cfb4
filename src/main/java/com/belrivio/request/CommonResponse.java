/*
 * Models a server reply as an error code, a message and a typed payload, which Gson parses from
 * either a JSON string or an OkHttp body. Both fromJson variants return null on empty input or on
 * any parse failure, so callers must check for null before calling isSuccessful or getData.
 */
package com.belrivio.request;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import utils.CloudLog;

/**
 * 通用CommonResponse
 */
@Keep
public class CommonResponse<T>
{
    private static final String TAG = "CommonResponse";
    private static final int CODE_OK = 0;

    /**
     * Starts at -1, so a reply whose JSON lacks errCode is never treated as successful by
     * isSuccessful.
     */
    @SerializedName("errCode")
    private int mErrCode = -1;
    @SerializedName("errMsg")
    private String mErrMsg = "";
    /**
     * Has no SerializedName, so Gson fills it from the JSON key "data". Its concrete class comes
     * from the Type passed to fromJson.
     */
    private T data;

    /**
     * 解析数据
     *
     * @param json
     * @param type
     * @return
     */
    public static CommonResponse fromJson(String json, Type type)
    {
        // Null or empty text skips parsing and yields null, the same result as a parse error.
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        if (CloudLog.secondaryLogEnabled) {
            CloudLog.info(TAG, "fromJson() json = " + json);
        }

        try
        {
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        }
        catch (Exception e)
        {
            CloudLog.error(TAG, "fromJson--e:" + e.getMessage());
        }
        return null;
    }

    /**
     * 解析数据
     *
     * @param responseBody
     * @param type
     * @return
     */
    public static CommonResponse fromJson(ResponseBody responseBody, Type type)
    {
        if (responseBody == null)
        {
            return null;
        }
        try
        {
            // string() reads the whole body at once. The finally block closes the body whether
            // parsing succeeds, throws or returns.
            String body = responseBody.string();
            if (CloudLog.secondaryLogEnabled) {
                CloudLog.info(TAG, "fromJson() json = " + body);
            }
            Gson gson = new Gson();
            return gson.fromJson(body, type);
        }
        catch (Exception e)
        {
            CloudLog.error(TAG, "fromJson--e:" + e.getMessage());
        }
        finally
        {
            responseBody.close();
        }
        return null;
    }

    public T getData()
    {
        return data;
    }

    public int getErrCode()
    {
        return mErrCode;
    }

    public String getErrMsg()
    {
        return mErrMsg;
    }

    public boolean isSuccessful()
    {
        // Only errCode 0 counts as success. For example, -1 from a missing field, or any other
        // server code, is a failure.
        return mErrCode == CODE_OK;
    }

    public void setErrCode(int errCode)
    {
        mErrCode = errCode;
    }

    public void setErrMsg(String errMsg)
    {
        mErrMsg = errMsg;
    }

    /**
     * 信息
     *
     * @return
     */
    @Override
    public String toString()
    {
        return GsonUtil.toJson2(this);
    }
}
