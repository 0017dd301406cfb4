/*
 * Immutable result of one network request. It holds the classified status, the raw HTTP code, the
 * parsed JSON body, headers, endpoint, timing and an optional OkHttp Response. Static factories
 * build local outcomes such as pause, cancel or a bad argument, with port -1 and zero duration and
 * size. The predicates classify the status so callers can choose between success, traffic limiting
 * and retry; needRetry combines isPaused, isNetworkBroken, isServerError and httpCodeRetry.
 */
package com.belrivio.request;

import androidx.annotation.Keep;

import httpdns.ParamMap;
import httpdns.UserAgent;

import java.util.Locale;

import okhttp3.Response;

import org.json.JSONObject;

@Keep
public final class ResponseInfo
{
    /**
     * Negative codes mark client-side outcomes and positive ones server or HTTP results.
     * isServerError only accepts values of 500 or more, so no negative code ever counts as a
     * server error.
     */
    public static final int AUTH_EXPIRED = -9;
    public static final int CANNOT_CONNECT_TO_HOST = -1004;
    public static final int CANCELLED = -7;
    public static final int FILE_NOT_FOUND = 404;
    public static final int FILE_NOT_FOUND_ERROR = -18;
    public static final int IO_RETRY = -5001;
    public static final int INVAILCRC = 420;
    public static final int INVALID_ARGUMENT = -4;
    public static final int INVALID_FILE_SIZE = -10;
    public static final int NETWORK_CONNECTION_LOST = -1005;
    public static final int NETWORK_ERROR = -1;
    public static final int PAUSED = -2;
    public static final int SERVER_ERROR = -17;
    public static final int TIMED_OUT = -1001;
    public static final int TRAFFIC_LIMIT = -8;
    public static final int UNKNOWN_HOST = -1003;
    public static final int ZERO_SIZE_FILE = -6;
    public static final int[] RESPONSE_CODES =
    { 200, 222, 403, 500, 502, 503, 507, 598 };
    public final JSONObject mBody;
    public final double mDuration;
    public final String mError;
    public final ParamMap mHeaders;
    public final String mHost;
    public final String mId;
    public final String mIp;
    public final String mPath;
    public final int mPort;
    public final long mSent;
    /** 错误码 */
    public final int mStatusCode;
    /**
     * Raw HTTP status, read only by httpCodeRetry. The first constructor fixes it at 200, so
     * objects built that way never trigger that retry.
     */
    public final int mRawHttpCode;
    /**
     * Set only by the twelve-argument constructor; the other constructors leave it null.
     */
    public final Response mRespone;

    public ResponseInfo(JSONObject body, ParamMap headers, int statusCode, String host, String path, String ip,
            int port, double duration, long size, String error)
    {
        mBody = body;
        mHeaders = headers;
        mStatusCode = statusCode;
        mHost = host;
        mPath = path;
        mDuration = duration;
        mError = error;
        mIp = ip;
        mPort = port;
        // Read from the shared UserAgent when the object is built, so it holds whichever request
        // id is current at that moment.
        mId = UserAgent.getInstance().requestId;
        mSent = size;
        mRespone = null;
        mRawHttpCode = 200;
    }

    public ResponseInfo(JSONObject body, ParamMap headers, int statusCode, int rawHttpCode, String host, String path,
            String ip, int port, double duration, long size, String error)
    {
        mBody = body;
        mHeaders = headers;
        mStatusCode = statusCode;
        mHost = host;
        mPath = path;
        mDuration = duration;
        mError = error;
        mIp = ip;
        mPort = port;
        mId = UserAgent.getInstance().requestId;
        mSent = size;
        mRespone = null;
        mRawHttpCode = rawHttpCode;
    }

    public ResponseInfo(JSONObject body, ParamMap headers, int statusCode, int rawHttpCode, String host, String path,
            String ip, int port, double duration, long size, String error, Response response)
    {
        mBody = body;
        mHeaders = headers;
        mStatusCode = statusCode;
        mHost = host;
        mPath = path;
        mDuration = duration;
        mError = error;
        mIp = ip;
        mPort = port;
        mId = UserAgent.getInstance().requestId;
        mSent = size;
        mRespone = response;
        mRawHttpCode = rawHttpCode;
    }

    public static ResponseInfo connectionLost()
    {
        return new ResponseInfo(null, new ParamMap(), NETWORK_CONNECTION_LOST, "", "", "", -1, 0, 0, "paused by user");
    }

    public static ResponseInfo deleted()
    {
        return new ResponseInfo(null, new ParamMap(), CANCELLED, "", "", "", -1, 0, 0, "cancelled by user");
    }

    public static ResponseInfo invalidArgument(String message)
    {
        return new ResponseInfo(null, new ParamMap(), INVALID_ARGUMENT, "", "", "", -1, 0, 0, message);
    }

    private boolean isBodyNotNull()
    {
        return mBody != null;
    }

    public static ResponseInfo pause()
    {
        return new ResponseInfo(null, new ParamMap(), PAUSED, "", "", "", -1, 0, 0, "paused by user");
    }

    public static ResponseInfo success()
    {
        // Headers are null here. isUnderTrafficLimit reads headers only when the status is
        // TRAFFIC_LIMIT, so isOK on this object does not touch them and returns true.
        return new ResponseInfo(null, null, 200, "", "", "", -1, 0, 0, null);
    }

    public static ResponseInfo zeroSize()
    {
        return new ResponseInfo(null, new ParamMap(), ZERO_SIZE_FILE, "", "", "", -1, 0, 0, "file or data size is zero");
    }

    public boolean httpCodeRetry()
    {
        return mRawHttpCode == INVAILCRC;
    }

    public boolean isDeleted()
    {
        return mStatusCode == CANCELLED;
    }

    /**
     * 网络异常
     */
    public boolean isNetworkBroken()
    {
        // Besides the connection codes, AUTH_EXPIRED and INVALID_FILE_SIZE are grouped here, so
        // needRetry also retries them.
        return mStatusCode == NETWORK_ERROR || mStatusCode == UNKNOWN_HOST || mStatusCode == CANNOT_CONNECT_TO_HOST
                || mStatusCode == TIMED_OUT || mStatusCode == NETWORK_CONNECTION_LOST
                || mStatusCode == AUTH_EXPIRED || mStatusCode == INVALID_FILE_SIZE;
    }

    public boolean isOK()
    {
        // A 200 still fails isOK when the body reports an IO limit.
        return mStatusCode == 200 && !isUnderTrafficLimit();
    }

    public boolean isPaused()
    {
        return mStatusCode == PAUSED;
    }

    public boolean isServerError()
    {
        return mStatusCode >= 500;
    }

    /**
     * 是否处于流量条件
     */
    @SuppressWarnings("squid:S2589")
    public boolean isUnderTrafficLimit()
    {
        // Status -8 counts as limited only when the server-time header is present. mHeaders must
        // therefore be non-null for that status.
        if (mStatusCode == TRAFFIC_LIMIT && mHeaders.get("ocloud-io-limit-serverTime") != null)
        {
            return true;
        }
        // For a 200 status the flag is body.data.ioLimit. For example, {"data":{"ioLimit":true}}
        // gives true, while a missing data object or a false flag gives false.
        return mStatusCode == 200 && isBodyNotNull() && mBody.optJSONObject("data") != null
                && mBody.optJSONObject("data").optBoolean("ioLimit");
    }

    public boolean needRetry()
    {
        // Checked first, so a paused request is never retried even when a rule below would match.
        if (isPaused())
        {
            return false;
        }
        // Examples: status 200 with a non-null mError retries; status 200 with a null error and
        // raw code 420 retries through httpCodeRetry; status -4 matches no rule and returns false.
        if (isNetworkBroken() || isServerError() || mStatusCode == 222 || mStatusCode == 403
                || mStatusCode == IO_RETRY || (mStatusCode == 200 && mError != null) || httpCodeRetry())
        {
            return true;
        }

        return false;
    }

    @Override
    public String toString()
    {
        // Locale.ENGLISH keeps the decimal separator of the duration fixed whatever the device
        // locale is.
        return String.format(Locale.ENGLISH,
                "{ver:%s,ResponseInfo:%s,status:%d,host:%s, path:%s, duration:%f s, sent:%d, body:%s, error:%s}",
                "2.0.2", mId, mStatusCode, mHost, mPath, mDuration, mSent, mBody, mError);
    }
}
