/*
 * A Gson-mapped response envelope with a code, an error message and typed data, where success
 * means code 200. Both fromJson overloads parse into the caller's Type and return null for empty
 * input or any exception. The raw JSON is logged only when debug logging is on. Because the class
 * has an implicit no-argument constructor, the defaults -1 and "" stay when those keys are absent,
 * so isSuccessful is false.
 */
package com.cloud.base.commonsdk.protocol;

import android.text.TextUtils;

import androidx.annotation.Keep;

import logutil.LogUtils;

import com.cloud.base.commonsdk.baseutils.BeanStringUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

@Keep
public class CommonGalleryResponse<T> {

    private static final String TAG = "CommonGalleryResponse";
    private static final int CODE_OK = 200;

    private int code = -1;
    private String errmsg = "";
    private T data;

    /**
     * 判断请求是否成功
     */
    public boolean isSuccessful() {
        return code == CODE_OK;
    }

    public int getErrCode() {
        return code;
    }

    public void setErrCode(int errCode) {
        this.code = errCode;
    }

    public String getErrMsg() {
        return errmsg;
    }

    public void setErrMsg(String errMsg) {
        this.errmsg = errMsg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return BeanStringUtils.beanToString(this);
    }

    /**
     * json to CommonResponse obj
     *
     * @return object, or null on failure
     */
    public static CommonGalleryResponse fromJson(ResponseBody json, Type type) {
        if (json == null) {
            return null;
        }

        try {
            // string() reads the whole body into memory. The finally block closes the body on
            // success and on failure alike.
            String json_str = json.string();
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, "fromJson() json = " + json_str);
            }
            // The type should be parameterized, for example CommonGalleryResponse<Foo>, so that
            // data is built as Foo and not as a generic map.
            return new Gson().fromJson(json_str, type);
        } catch (Exception e) {
            LogUtils.e(TAG, "fromJson--e:" + e.getMessage());
            return null;
        } finally {
            json.close();
        }
    }

    /**
     * json to CommonResponse obj
     *
     * @return object, or null on failure
     */
    public static CommonGalleryResponse fromJson(String json, Type type) {
        // A null or empty string returns null without logging.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, "fromJson() json = " + json);
            }
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            LogUtils.e(TAG, "fromJson--e:" + e.getMessage());
            return null;
        }
    }
}
