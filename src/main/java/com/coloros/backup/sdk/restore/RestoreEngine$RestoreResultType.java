package com.coloros.backup.sdk.restore;

/**
 * 恢复结果类型
 */
public enum RestoreEngine$RestoreResultType {
    /**
     * 成功
     */
    Success,

    /**
     * 失败
     */
    Fail,

    /**
     * 恢复异常
     */
    Error,

    /**
     * 恢复取消
     */
    Cancel,
}
