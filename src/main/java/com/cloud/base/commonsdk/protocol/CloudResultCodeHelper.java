/*
 * Collects result constants: 0 and -1 are server success and unknown failure, -2 to -4 are local
 * device states, the positive ints are server replies, and one string holds an authority-error
 * message. Every int here is distinct.
 */
package com.cloud.base.commonsdk.protocol;

public class CloudResultCodeHelper {
    /**
     * 服务器返回值: 成功
     */
    public static final int CODE_OK = 0;
    /**
     * 服务器返回值:失败，未知错误
     */
    public static final int CODE_FAIL = -1;
    /**
     * 本地状态  用户取消
     */
    public static final int CODE_LOCAL_CANCEL = -2;
    /**
     * 本地状态  空间不足
     */
    public static final int CODE_LOCAL_INSUFFICIENT_SPACE = -3;
    /**
     * 本地状态  网络不满足
     */
    public static final int CODE_LOCAL_NETWORK_DISSATISFY = -4;
    /**
     * 服务器返回值 丢弃OCR历史记录
     */
    public static final int CODE_DROP_OCR_HISTORY = 55555;
    /**
     * 服务器返回值 忽略服务器数据
     */
    public static final int CODE_IGNORE_SERVER_RESULT = 55550;

    /**
     * Third value in the 5555x band beside 55555 and 55550; keep it distinct so equality checks
     * stay unambiguous.
     */
    public static final int CODE_DROP_SCENE_HISTORY = 55559;
    /**
     * 服务器响应值 (服务异常)
     */
    public static final int CODE_SERVER_ERROR = 5000;
    /**
     * 服务器响应值，模型正在升级
     */
    public static final int CODE_MODEL_UPGRADING = 2000;
    /**
     * 服务器响应值，数据未修改
     */
    public static final int CODE_UNMODIFIED = 3004;
    /**
     * 服务器返回值  该用户无任何数据
     */
    public static final int CODE_NO_ANY_DATA = 2222;
    /**
     * 服务器返回值  权限异常
     */
    public static final String MSG_AUTHORITY_ERROR = "user authority error";

}
