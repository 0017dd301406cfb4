/*
 * A generic envelope for HTTP responses that holds a result code, an error message and a typed
 * data field. A response counts as successful only when the code equals 100000. The static
 * fromJson helpers parse either a string or an OkHttp ResponseBody with a new Gson. They return
 * null on empty input or when any exception is thrown, and log the error instead of throwing it.
 */
package com.cloud.framework.io.impl.http;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import cloud.bralanix.CloudIoLog;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import utils.CloudLog;

@Keep
public class BaseRP<T> {
  private static final String TAG = "BaseRP";
  private static final String TAG_LOG = "fromJson() json = ";
  private static final String TAG_LOG_ERROR = "fromJson--e:";

  private static final int CODE_OK = 100000;
  @SerializedName("code")
  private int mCode = -1;
  @SerializedName("errmsg")
  private String mErrMsg = "";

  private T data;

  public int getmCode() {
    return mCode;
  }

  public String getErrMsg() {
    return mErrMsg;
  }

  public void setErrMsg(String mErrMsg) {
    this.mErrMsg = mErrMsg;
  }

  public T getData() {
    return data;
  }

  public boolean isSuccessful() {
    return mCode == CODE_OK;
  }

  @Override
  public String toString() {
    return GsonUtil.toJson2(this);
  }

  public static <R> R fromJson(String json, Type type) {
    if (TextUtils.isEmpty(json)) return null;
    // The raw JSON is logged only when secondary logging is on, whereas the ResponseBody overload
    // always logs it.
    if(CloudLog.secondaryLogEnabled) {
      CloudIoLog.warn(TAG, TAG_LOG + json);
    }
    try {
      return new Gson().fromJson(json, type);
    } catch (Exception e) {
      CloudIoLog.error(TAG, TAG_LOG_ERROR + e.getMessage());
    }
    return null;
  }

  public static <R> R fromJson(ResponseBody responseBody, Type type) {
    if (responseBody == null) return null;
    try {
      // string() reads the whole body, and the body is closed before parsing starts.
      String json = responseBody.string();
      CloudIoLog.info(TAG, TAG_LOG + json);
      responseBody.close();
      return new Gson().fromJson(json, type);
    } catch (Exception e) {
      CloudIoLog.error(TAG, TAG_LOG_ERROR + e.getMessage());
    }
    return null;
  }
}
