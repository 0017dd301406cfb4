package com.heytap.cloud.backup.bean;

/**
 * The outcome of deleting a backup packet on the server, as the packet list shows it: the server's (or a local
 * failure's) code and message, and whether the packet is gone.
 */
public class DeleteFullPacketBean {
    private final int code;
    private final String msg;
    private final boolean success;

    public DeleteFullPacketBean(int code, String msg, boolean success) {
        this.code = code;
        this.msg = msg;
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }
}
