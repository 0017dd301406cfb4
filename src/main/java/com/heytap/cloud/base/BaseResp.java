/*
 * Base type for server responses: Gson fills code from "code" and errMsg from "errmsg", and the
 * helpers classify the code and show an error message to the user. The static factories set the
 * message on an existing response from a string resource and return that same object, so the
 * caller keeps its subtype. isRealSuccess is a separate flag that changes only through
 * setRealSuccess.
 */
package com.heytap.cloud.base;

import com.heytap.cloud.R;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.ToastUtils;

import java.io.Serializable;

public class BaseResp implements Serializable
{
    // 客户端数据不一致
    public static final int CODE_CLIENT_DATA_DIRTY = 1001;
    public static final int CODE_SAVE_META_FILE_EXPIRED = 1108;
    public static final int CODE_OK = 200;
    // 空间不足
    public static final int CODE_SPACE_NOT_ENOUGH = 5004;
    public static final int CODE_NO_EXISTS_TARGET_DIR = 5000;
    public static final int CODE_ILLEGAL_DIR = 5001;
    public static final int CODE_INPUT_ILLEGAL_NAME = 5002;
    public static final int CODE_EXISTS_SAME_DIR = 5003;
    public static final int CODE_ILLEGAL_USER = 5005;
    public static final int CODE_DUPLICATION_FILE_NAME = 5008;
    public static final int CODE_CLIENT_FAIL = 1000;
    public static final int CODE_TOKEN_FORBIDDEN = 403;
    public static final int CODE_PARAMS_ERROR = -1;
    
    /**
     * 服务器返回的处理结果代码
     */
    @SerializedName("code")
    private int code;
    
    /**
     * 服务器返回的错误消息
     */
    @SerializedName("errmsg")
    private String errMsg;
    
    /**
     * Has no Gson annotation, defaults to false and is never derived from code; isSuccessful does
     * not read it.
     */
    private boolean isRealSuccess = false;
    
    /**
     * Leaves code untouched, so a fresh response keeps code 0 and isSuccessful still returns
     * false.
     */
    public static <T extends BaseResp> T createEmptyErrorResp(@NonNull T resp)
    {
        resp.setErrMsg(ResourceUtils.getString(R.string.common_net_error_request_exception));
        return resp;
    }
    
    public static <T extends BaseResp> T createServerErrorResp(@NonNull T resp)
    {
        resp.setErrMsg(ResourceUtils.getString(R.string.common_net_error_server_exception));
        return resp;
    }
    
    public int getCode()
    {
        return code;
    }
    
    public String getErrMsg()
    {
        return errMsg;
    }
    
    public boolean isRealSuccess()
    {
        return isRealSuccess;
    }
    
    public boolean isSpaceNotEnough()
    {
        return code == CODE_SPACE_NOT_ENOUGH;
    }
    
    public boolean isSuccessful()
    {
        // Only 200 counts as success; any other code, including 0 on a response that was never
        // filled, is a failure.
        return code == CODE_OK;
    }
    
    public void setCode(int code)
    {
        this.code = code;
    }
    
    public void setErrMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }
    
    public void setRealSuccess(boolean realSuccess)
    {
        isRealSuccess = realSuccess;
    }
    
    public void showErrMsgToastIfNeed(Context ctx)
    {
        // Code 1000 always shows the generic network hint, even when errMsg is set. For other
        // codes, errMsg is shown if it is non-empty, and nothing is shown if it is null or empty.
        if (CODE_CLIENT_FAIL == getCode())
        {
            ToastUtils.showToast(ctx, ResourceUtils.getString(R.string.common_net_error_hint));
        }
        else if (!TextUtils.isEmpty(errMsg))
        {
            ToastUtils.showToast(ctx, errMsg);
        }
    }
}
