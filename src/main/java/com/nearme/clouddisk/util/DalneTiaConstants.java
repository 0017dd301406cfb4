/*
 * Shared constants for the cloud disk code: generic result codes, collect states, network error
 * messages, transfer warnings, transfer status values and transfer types. Fields in an interface
 * are implicitly public static final, so these are compile-time constants inlined into the code
 * that uses them.
 */
package com.nearme.clouddisk.util;

public interface DalneTiaConstants {

    /**
     * REPEAT (-2) sits next to these two as a third result code.
     */
    int SUCCESS = 0;
    int FAILED = -1;
    String MIME_TYPE = "text/plain";

    String ACTION_FORBID_MOBILE_DATA_NETWORK = "action_forbid_mobile_data_network";

    int REPEAT = -2;

    interface TransferServerError {
        /**
         * Compared against a server error code; the value is used as given.
         */
        int BLOCK_ERROR = 598;
    }

    /**
     * 收藏中的 状态
     */
    interface CollectStatus {

        int STANDARD = 0;//标准状态
        int LINK_SUCCESS = 1;//链接收藏成功
        int FILE_DOWNLOADING = 2;//文件下载中
        int FILE_SUCCESS = 3;//文件下载完成
        int SERVER_DOWNLOAD_FAIL = 4;//服务端下载失败
        int SPACE_NOT_ENOUGH = 5;//空间不足
        int USER_CANCEL = 6;//用户取消收藏
        int FILE_NOT_FOUND = 7;//文件不存在
        int TIMEOUT = 8;// 收藏超时

        /**
         * Kept apart from the 0-8 range of the other collect states.
         */
        int LOCAL_NEED_RETRY = 20;// 本地需要自动重试
    }

    /**
     * 网络请求错误信息
     */
    interface NetRequestErrorMsg {
        /**
         * Message strings, so callers compare them by text.
         */
        String NET_MSG_EMPTY_DIR_ERROR = "empty dirs";
        String NET_MSG_REQUEST_PARAMS_ERROR = "params error";
        String NET_MSG_RESPONSE_IS_NULL = "response is null";
    }

    /**
     * 传输提示
     */
    interface TransferWarn {
        int SOURCE_FILE_NOT_EXIST = 0;// 源文件不存在
        int CLOUD_SPACE_INSUFFICIENT = 1;// 云空间不足
        int FILE_NOT_EXIST = 2;// 文件不存在
        int LOCAL_SPACE_INSUFFICIENT = 3;// 本地空间不足
        int OTHER_FAIL = 4;// 其他错误
        int APPLY_FAIL = 5;// 申请上传出错
        int MD5_IS_EMPTY = 6;// md5为空
        int NET_ERROR = 7;// 网络错误
        int DOWNLOAD_FAILED = 8;// 下载失败
        int FILE_UP_LOAD_IS_EXIST_FAIL = 9;// 相同文件上传时出错
        int SRC_SAVA_FAIL = 10;// 源文件保存失败
        int WAIT_NET = 11;// 等待网络
        int WAIT_WIFI = 12;// 等待wifi
        int SRC_SAVE_FAIL_STR = 13;// 源文件保存失败(详细)
        /**
         * 15 and 14 are declared out of order; callers should compare against the names, not
         * against positions.
         */
        int SRC_SAVE_FAIL_STR_DUPLICATION_FILE_NAME = 15;// 文件名重复
        int SRC_SAVE_FAIL_STR_ILLEGAL_NAME = 14;
        // 非法文件名称
        int FILE_CHANGE = 16;// 文件变化

    }

    /**
     * 上传下载保存文件错误类型状态
     */
    interface TransferStatusType {
        /**
         * These values differ from TransferWarn: NET_ERROR is 6 here and 7 there, so codes from
         * the two groups must not be mixed.
         */
        int WAIT_LOAD = 0;// 等待上传、等待下载
        int DOWN_LOADING = 1;// 下载中
        int UP_LOADING = 2;
        int PAUSE = 3;// 暂停
        int LOAD_FAIL = 4;// 上传失败、下载失败
        int SAVE_SRC_FILE = 5;//  保存云文件失败
        int NET_ERROR = 6;// 网络错误
        /**
         * LOAD_FINISH is 10, and 9 is not used in this group.
         */
        int LOAD_FINISH = 10;//  完成
        int FILE_NOT_UPLOAD = 7;// 文件未上传
        int PREPARE = 8;// 准备
    }


    interface TransferType {
        int TYPE_UPLOAD = 0;
        int TYPE_DOWNLOAD = 1;
        int TYPE_COLLECT = 2;
    }

}
