/*
 * Sends one prepared sync request over HTTP and returns the server's reply as text. The request's
 * module decides whether the request goes as plain text or is encrypted with the device key, and
 * the reply is read the same way. Failures surface as ConnectServerException: 600 for a missing
 * response or a read error, the HTTP status for a non-200 reply, and the body's own code when it
 * is neither 200 nor 0. Both Bundle overloads return null.
 */
package com.cloud.base.commonsdk.protocol;

import android.content.Context;
import android.os.Bundle;

import com.cloud.base.commonsdk.baseutils.DeviceKeyProvider;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ResponseReleaser;
import com.cloud.base.commonsdk.exceptions.ConnectServerException;
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;

import logging.Logger;

import parsing.ParsedResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpService请求适配
 *
 * @see HttpClientHelper
 */
public class HttpServiceProtocolAdapterRef implements ProtocolAdapter {
    private static final String TAG = "HttpServiceProtocolAdapterRef";
    private Context mContext;

    public HttpServiceProtocolAdapterRef(Context context) {
        mContext = context;
    }


    @Override
    public String execute(MetadataSyncDataGenerator executeHelper) throws ConnectServerException {
        // A null request or a missing network connection returns null instead of throwing, so
        // callers must handle both a null result and the exception.
        if (executeHelper == null) {
            return null;
        }
        String body = null;
        String ret;

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            Logger.error(TAG, "network is not connect");
            return body;
        }
        //URL
        String url = executeHelper.getUrl();
        // HEADER
        Map<String, String> headers = executeHelper.getHeaders();
        // BODY
        String contentBody = executeHelper.getBody();

        byte[] key = DeviceKeyProvider.getEncryptKey(mContext);
        String dataType = executeHelper.getModule();
        // Must agree with MetadataSyncDataGenerator, which picks its request template with the
        // same isSyncSupportInHttps test. A null module always takes the encrypted path.
        boolean noNeedCrypt = dataType != null && RuntimeEnvironment.isSyncSupportInHttps(dataType);

        if (Logger.enabled) {
            Logger.debug(TAG, "execute noNeedCrypt = " + noNeedCrypt + ", dataType = " + dataType + ", headers = " + headers);
            Logger.debug(TAG, "execute  body=---------= " + contentBody);

            Logger.info(TAG, "url=" + url);
        }

        Response httpResponse;

        if (noNeedCrypt) {
            httpResponse = HttpClientHelper.getInstance().nocryptPost(headers, url, contentBody);
        } else {//--上传的数据是加密的,下面的下载也是加密的
            httpResponse = HttpClientHelper.getInstance().encryptPost(headers, url, contentBody, key);
        }

        if (httpResponse == null) {
            throw new ConnectServerException(600, "httpResponse is null");
        }

        int code = httpResponse.code();
        if (code != 200) {
            // Status 222 returns key material in its body, which is stored through
            // updateEncryptKey before this request still fails with code 222. A read error while
            // storing it turns into code 600 instead.
            if (code == 222) {
                try {
                    DeviceKeyProvider.updateEncryptKey(mContext, httpResponse.body().bytes());
                } catch (IOException e) {
                    ResponseReleaser.close(httpResponse);
                    throw new ConnectServerException(600, e);
                }
                ResponseReleaser.close(httpResponse);
                throw new ConnectServerException(code);
            }

            ResponseReleaser.close(httpResponse);
            throw new ConnectServerException(code);
        }
        ResponseBody responseBody = httpResponse.body();
        try {
            byte[] content;
            String decryptBody = null;
            if (noNeedCrypt) {
                // A null plain-text body leaves decryptBody null, and that null is returned.
                if (responseBody != null) {
                    try {
                        content = responseBody.bytes();
                        decryptBody = new String(content, "UTF-8");
                    } catch (Exception e) {
                        Logger.error(TAG, "decryptBody new String, e=" + e);
                        throw new IOException(e);
                    }
                }
            } else {
                decryptBody = DeviceKeyProvider.decrypt(responseBody.bytes());
            }
            if (decryptBody != null) {
                try {
                    JSONObject object = new JSONObject(decryptBody);
                    // optInt gives 0 when code is absent or not numeric. So a body like
                    // {"items":[]} passes, while {"code":401} throws ConnectServerException(401).
                    int internalErrorCode = object.optInt("code");
                    Logger.error(TAG, " internal code : " + internalErrorCode);
                    if (internalErrorCode != 200 && internalErrorCode != 0) {
                        ResponseReleaser.close(httpResponse);
                        throw new ConnectServerException(internalErrorCode);
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is only logged and is still returned to the
                    // caller.
                    Logger.error(TAG, "parse internal content error : " + e.getMessage());
                }
                if (Logger.enabled) {
                    Logger.debug(TAG, "server result:" + decryptBody);
                }
            }
            ret = decryptBody;
        } catch (IOException e) {
            ResponseReleaser.close(httpResponse);
            throw new ConnectServerException(600, e);
        }
        // The response is closed on this success path as well as before the throws above.
        ResponseReleaser.close(httpResponse);
        return ret;
    }

    /**
     * Bundle-based requests are not handled by this adapter, and both overloads return null.
     */
    @Override
    public ParsedResponse<?> execute(Bundle executeHelper, String url) throws ConnectServerException {
        return null;
    }

    @Override
    public ParsedResponse execute(Bundle executeHelper) {
        return null;
    }
}
