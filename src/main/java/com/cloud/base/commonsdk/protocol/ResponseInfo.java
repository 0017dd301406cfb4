/*
 * Immutable result of one transfer request. Its status code is either an HTTP code or one of the
 * negative client-side codes declared below, and it also holds the JSON body, headers, endpoint,
 * timing and error text. Factory methods build fixed client-side outcomes such as pause, cancel,
 * lost connection, bad argument, zero size and success. The predicates classify a result so
 * callers can stop, accept it or retry, and needRetry combines them. The request id is copied from
 * UserAgent when the object is constructed.
 */
package com.cloud.base.commonsdk.protocol;

import androidx.annotation.Keep;

import java.util.Locale;

import okhttp3.Response;

import org.json.JSONObject;

import httpdns.UserAgent;
import network.HttpHeaders;

@Keep
final public class ResponseInfo {
    public static final int NETWORK_ERROR = -1;
    public static final int PAUSED = -2;
    public static final int CANCELLED = -7;
    public static final int INVALID_ARGUMENT = -4;
    public static final int ZERO_SIZE_FILE = -6;
    public static final int INVALID_FILE_SIZE = -10;
    public static final int AUTH_EXPIRED = -9;
    public static final int TRAFFIC_LIMIT = -8;
    /**
     * These two are HTTP-range codes; INVAILCRC is compared with mRawHttpCode in httpCodeRetry,
     * not with mStatusCode.
     */
    public static final int FILE_NOT_FOUND = 404;
    public static final int FILE_NOT_FOUND_ERROR = -18;
    public static final int INVAILCRC = 420;
    public static final int SERVER_ERROR = -17;
    public static final int TIMED_OUT = -1001;
    public static final int CANNOT_CONNECT_TO_HOST = -1004;
    public static final int NETWORK_CONNECTION_LOST = -1005;
    public static final int UNKNOWN_HOST = -1003;
    public static final int IO_RETRY = -5001;
    public final int mStatusCode;
    public final String mError;
    public final JSONObject mBody;
    public final String mId;
    public final double mDuration;
    public final String mHost;
    public final String mPath;
    public final String mIp;
    public final int mPort;
    public final long mSent;
    public final HttpHeaders mHeaders;
    public final Response mRespone;
    public final int mRawHttpCode;
    public static final int[] RESPONSE_CODES = {200, 222, 403, 500, 502, 503, 507, 598};


    /**
     * Has no separate raw HTTP code. mRawHttpCode is set to 200 whatever statusCode is, so
     * httpCodeRetry is always false for these objects, and no Response is kept.
     */
    public ResponseInfo(JSONObject body, HttpHeaders headers, int statusCode, String host, String path, String ip, int port, double duration, long sent, String responseError) {
        this.mBody = body;
        this.mHeaders = headers;
        this.mStatusCode = statusCode;
        this.mHost = host;
        this.mPath = path;
        this.mDuration = duration;
        this.mError = responseError;
        this.mIp = ip;
        this.mPort = port;
        this.mId = UserAgent.getInstance().requestId;
        this.mSent = sent;
        this.mRespone = null;
        this.mRawHttpCode = 200;


    }

    /**
     * Keeps the OkHttp Response and the raw HTTP code alongside statusCode, so the two codes can
     * differ.
     */
    public ResponseInfo(JSONObject body, HttpHeaders headers, int statusCode, int rawHttpCode, String host, String path, String ip, int port, double duration, long sent, String responseError, Response respone) {
        this.mBody = body;
        this.mHeaders = headers;
        this.mStatusCode = statusCode;
        this.mHost = host;
        this.mPath = path;
        this.mDuration = duration;
        this.mError = responseError;
        this.mIp = ip;
        this.mPort = port;
        this.mId = UserAgent.getInstance().requestId;
        this.mSent = sent;
        this.mRespone = respone;
        this.mRawHttpCode = rawHttpCode;
    }

    public ResponseInfo(JSONObject body, HttpHeaders headers, int statusCode, int rawHttpCode, String host, String path, String ip, int port, double duration, long sent, String responseError) {
        this.mBody = body;
        this.mHeaders = headers;
        this.mStatusCode = statusCode;
        this.mHost = host;
        this.mPath = path;
        this.mDuration = duration;
        this.mError = responseError;
        this.mIp = ip;
        this.mPort = port;
        this.mId = UserAgent.getInstance().requestId;
        this.mSent = sent;
        this.mRespone = null;
        this.mRawHttpCode = rawHttpCode;

    }

    /**
     * NETWORK_CONNECTION_LOST is one of the isNetworkBroken codes, so needRetry returns true for
     * this result.
     */
    public static ResponseInfo connectionLost() {
        return new ResponseInfo(null, new HttpHeaders(), NETWORK_CONNECTION_LOST, "", "", "", -1, 0, 0, "paused by user");
    }

    public static ResponseInfo deleted() {
        return new ResponseInfo(null, new HttpHeaders(), CANCELLED, "", "", "", -1, 0, 0, "cancelled by user");
    }

    public static ResponseInfo invalidArgument(String message) {
        return new ResponseInfo(null, new HttpHeaders(), INVALID_ARGUMENT, "", "", "", -1, 0, 0, message);
    }

    public static ResponseInfo pause() {
        return new ResponseInfo(null, new HttpHeaders(), PAUSED, "", "", "", -1, 0, 0, "paused by user");
    }

    /**
     * Headers are null here. isUnderTrafficLimit never reads them at status 200, because the
     * header lookup runs only when the status is TRAFFIC_LIMIT.
     */
    public static ResponseInfo success() {
        return new ResponseInfo(null, null, 200, "", "", "", -1, 0, 0, null);
    }

    public static ResponseInfo zeroSize() {
        return new ResponseInfo(null, new HttpHeaders(), ZERO_SIZE_FILE, "", "", "", -1, 0, 0, "file or data size is zero");
    }

    public boolean httpCodeRetry() {
        return mRawHttpCode == INVAILCRC;
    }

    public boolean isDeleted() {
        return mStatusCode == CANCELLED;
    }

    /**
     * AUTH_EXPIRED and INVALID_FILE_SIZE are counted here as well, so needRetry retries them too.
     */
    public boolean isNetworkBroken() {
        return mStatusCode == NETWORK_ERROR ||
                mStatusCode == UNKNOWN_HOST ||
                mStatusCode == CANNOT_CONNECT_TO_HOST ||
                mStatusCode == TIMED_OUT ||
                mStatusCode == NETWORK_CONNECTION_LOST ||
                mStatusCode == AUTH_EXPIRED ||
                mStatusCode == INVALID_FILE_SIZE;
    }

    /**
     * A 200 whose body has data.ioLimit set to true is not OK.
     */
    public boolean isOK() {
        return mStatusCode == 200 && !isUnderTrafficLimit();
    }

    public boolean isPaused() {
        return mStatusCode == PAUSED;
    }

    public boolean isServerError() {
        // Matches any status of 500 or more, including 598; negative client codes never match.
        return mStatusCode >= 500;
    }

    public boolean isUnderTrafficLimit() {
        // True in two cases: status -8 with an ocloud-io-limit-serverTime header present, or
        // status 200 with a body like {"data":{"ioLimit":true}}. Because && binds tighter than ||,
        // each line forms its own case.
        return mStatusCode == TRAFFIC_LIMIT && mHeaders.get("ocloud-io-limit-serverTime") != null
                || mStatusCode == 200 && isBodyNotNull() && mBody.optJSONObject("data") != null
                && mBody.optJSONObject("data").optBoolean("ioLimit");
    }

    /**
     * A paused result never retries. Otherwise it retries broken-network codes, status 500 or
     * above, 222, 403, IO_RETRY, a 200 that carries an error message, or a raw HTTP 420. For
     * example, status 200 with error "timeout" retries, while status 200, raw code 200 and no
     * error does not, even under a traffic limit.
     */
    public boolean needRetry() {
        return !isPaused()
                && (isNetworkBroken()
                || isServerError()
                || (mStatusCode == 222)
                || (mStatusCode == 403)
                || (mStatusCode == IO_RETRY)
                || (mStatusCode == 200 && mError != null)
                || (httpCodeRetry()));
    }

    /**
     * Locale.ENGLISH keeps the decimal point of the duration a dot whatever the device locale is.
     */
    public String toString() {
        return String.format(Locale.ENGLISH, "{ver:%s,ResponseInfo:%s,status:%d,host:%s, path:%s, duration:%f s, sent:%d, body:%s, error:%s}", "2.0.2", this.mId, this.mStatusCode, this.mHost, this.mPath, this.mDuration, this.mSent, this.mBody, this.mError);
    }

    private boolean isBodyNotNull() {
        return mBody != null;
    }
}
