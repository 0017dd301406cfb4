/*
 * Exception for failed server calls that carries an int type beside the usual message and cause.
 * The type is usually one of the listed status constants, and callers read it with getType to
 * branch on the kind of failure.
 */
package com.belrivio.request;

/**
 * Description: define server error list
 */

public class ConnectServerException extends Exception
{
    private static final long serialVersionUID = 1L;
    /**
     * The class never checks that a type is one of these constants; any int passed to a
     * constructor is stored as is.
     */
    public static final int UNDEFINED = 0;
    public static final int RESULT_OK = 200;
    public static final int PARTIAL_CONTENT = 206;
    public static final int PUBLIC_KEY_ERROR = 222;
    public static final int PARAM_ERROR = 444;
    public static final int NO_PERMISSION = 461;
    public static final int BUCKET_ERROR = 511;
    public static final int DATA_UPGRADING = 513;
    public static final int RSP_BODY_ERROR = 600;
    public static final int SERVICE_READ_TIMEOUT = 598;
    public static final int BAD_REQUEST = 400;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int NOT_ACCEPTABLE = 406;
    public static final int INSUFFICIENT_STORAGE = 507;
    public static final int SERVER_ERROR = 500;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int NO_CHECK_LICENSE = 499;

    /**
     * Constructors that take no type leave this at UNDEFINED (0), so a 0 from getType means no
     * code was given.
     */
    private int mType = UNDEFINED;

    public ConnectServerException(int type, String message)
    {
        super(message);
        mType = type;
    }

    public ConnectServerException(String message, Throwable e)
    {
        super(message, e);
    }

    public ConnectServerException(Throwable e)
    {
        super(e);
    }

    public ConnectServerException()
    {
        super();
    }

    public ConnectServerException(String message)
    {
        super(message);
    }

    public ConnectServerException(int type)
    {
        super();
        mType = type;
    }

    public ConnectServerException(int type, Throwable e)
    {
        super(e);
        mType = type;
    }

    public int getType()
    {
        return mType;
    }

    @Override
    public String toString()
    {
        // Includes both the type and the message, so a logged exception still shows its code when
        // the message is null.
        return "ConnectServerException{" + "mType=" + mType + ",error message=" + this.getMessage() + "}";
    }
}
