/*
 * Holds int protocol codes as public constants in a final class with no state or methods.
 */
package com.cloud.base.commonsdk.protocol;

/**
 * 云空间协议常量
 **/
public final class ProtocolAdapter {

    /**
     * 相册TV已登录
     */
    public static final int ALBUM_TV_HAD_LOGIN = 93;

    public static final int OPERATION_GET_REAL_TIME_OCR = 38;

    /**
     * 上报日志
     */
    public static final int CLOUD_LOG_REPORT = 271;

}
