/*
 * Checked exception for server failures that carries an int type code next to the usual message
 * and cause. The code constants include standard HTTP status codes such as 404 and 503, the
 * success codes 200 and 206, and other numbers such as 461 and 600. Constructors taking an int set
 * the type; the rest leave it at UNDEFINED, so getType() returns 0 for them.
 */
package com.cloud.base.commonsdk.exceptions;

public class ConnectServerException extends Exception{


    public static final int RESULT_OK                 = 200;
    /*206 表示请求已经被成功执行，只是在请求中指定了Range消息头来时表示请求范围*/
    public static final int PARTIAL_CONTENT           = 206;

    public static final int NO_PERMISSION             = 461;

    public static final int BAD_REQUEST               = 400;
    public static final int FORBIDDEN                 = 403;
    public static final int NOT_FOUND                 = 404;
    public static final int NOT_ACCEPTABLE            = 406;

    public static final int NO_CHECK_LICENSE          = 499;

    public static final int SERVER_ERROR              = 500;
    public static final int BAD_GATEWAY               = 502;
    public static final int SERVICE_UNAVAILABLE       = 503;

    /*存储空间不足*/
    public static final int INSUFFICIENT_STORAGE      = 507;
    /*存储桶不可用*/
    public static final int BUCKET_ERROR              = 511;

    /*param error*/
    public static final int PARAM_ERROR               = 444;
    /*public key error*/
    public static final int PUBLIC_KEY_ERROR          = 222;

    /*default value for unknown exceptions. */
    public static final int UNDEFINED                 = 0;

    /*服务端在进行数据升级中*/
    public static final int DATA_UPGRADING            = 513;

    public static final int RSP_BODY_ERROR            = 600;
    public static final int SERVICE_READ_TIMEOUT = 598;

    private static final long serialVersionUID = 1L;
    /**
     * Set only in constructors and there is no setter, so the type is fixed once the exception is
     * built.
     */
    private int mType = UNDEFINED;

    public ConnectServerException() {
        super();
    }

    public int getType(){
        return mType;
    }

    @Override
    public String toString() {
        // With no message getMessage() is null and concatenation prints it, e.g. new
        // ConnectServerException(404) gives ConnectServerException{mType=404,error message=null}.
        return "ConnectServerException{" +
                "mType=" + mType +
                ",error message=" + this.getMessage() +
                '}';
    }

    public ConnectServerException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectServerException(int type) {
        super();
        mType = type;
    }

    /**
     * Throwable(cause) sets the message to cause.toString() when cause is not null, so toString
     * shows the cause's text.
     */
    public ConnectServerException(int type, Throwable cause) {
        super(cause);
        mType = type;
    }

    public ConnectServerException(int type, String message) {
        super(message);
        mType = type;
    }

    public ConnectServerException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Type stays UNDEFINED; the message comes from throwable.toString() when throwable is not
     * null.
     */
    public ConnectServerException(Throwable throwable) {
        super(throwable);
    }
}
