/*
 * Adds common request headers to each request passing through this OkHttp interceptor, then hands
 * the rebuilt request on down the chain. The headers cover region and brand details, the account
 * package, the host app's package and version, and SDK identity. Each call reads the values again
 * from the Context given at construction and from static helpers.
 */
package com.oplus.accountsdk.service.common.net.interceptor;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.oplus.account.netrequest.intercepter.NetRequestInterceptor;
import com.oplus.accountsdk.base.common.util.AppVersionUtil;
import com.oplus.accountsdk.base.common.util.OverseaUtil;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import mq.AcLogger;
import common.RegionInfoUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ID-SDK业务的全局拦截器：处理设置公共请求头等功能
 */
@Keep
public class AcIdSdkPreHeaderInterceptor extends NetRequestInterceptor {
    private static final String TAG = "AcIntercept._AcIdSdkPreHeaderInterceptor";

    /**
     * Every header lookup on each intercept goes through this Context, and it stays referenced for
     * the life of the interceptor.
     */
    private Context mContext;

    public AcIdSdkPreHeaderInterceptor(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // addHeader appends rather than replaces, so a header already on the incoming request ends
        // up with two values.
        Request.Builder requestBuilder = chain.request().newBuilder();
        // Building values with "" + x turns a null result into the text "null" instead of failing.
        // The brand is URL-encoded as UTF-8 so that non-ASCII brand text still forms a valid
        // header value.
        try {
            // X-App-OverseaClient 客户端是否是海外版
            requestBuilder.addHeader("X-App-OverseaClient", "" + OverseaUtil.isOverseaClient(mContext));
            // X-Context-Country 客户端所在国家或地区
            requestBuilder.addHeader("X-Context-Country", RegionInfoUtil.getCountry());
            // X-Context-MaskRegion 面具区域
            requestBuilder.addHeader("X-Context-MaskRegion", RegionInfoUtil.getMaskRegion());
            // X-Device-Brand 设备品牌
            // 品牌需要URL编码
            requestBuilder.addHeader("X-Device-Brand", URLEncoder.encode("" + RegionInfoUtil.getDeviceBrand(), StandardCharsets.UTF_8.name()));

            // X-App-AcPackage 当前客户端的账户包名
            requestBuilder.addHeader("X-App-AcPackage", "" + AcPackageUtil.getAcPackageName(mContext));
            // X-App-AcVersion 当前客户端的账户版本
            requestBuilder.addHeader("X-App-AcVersion", "" + AcPackageUtil.getAcVersion(mContext));

            // X-Biz-Package 业务方包名
            requestBuilder.addHeader("X-Biz-Package", "" + mContext.getPackageName());
            // X-Biz-Version 业务方版本名
            requestBuilder.addHeader("X-Biz-Version", "" + AppVersionUtil.getVersionName(mContext, mContext.getPackageName()));
            // X-Biz-Version-Code 业务方版本code
            requestBuilder.addHeader("X-Biz-Version-Code", "" + AppVersionUtil.getVersionCode(mContext, mContext.getPackageName()));

            // X-SDK-VERSION SDK version 信息
            requestBuilder.addHeader("X-SDK-VERSION", "3.1.2");

            // X-SDK-TYPE SDK type 信息
            requestBuilder.addHeader("X-SDK-TYPE", "ID_SDK");
        } catch (Exception e) {
            // A failure stops the remaining headers from being added but is only logged. Headers
            // added before it stay, so the request still goes out with only part of the set.
            AcLogger.error(TAG, "intercept exception e = " + e.getMessage());
        }
        // This call sits outside the try, so IOExceptions from the rest of the chain reach the
        // caller unchanged.
        return chain.proceed(requestBuilder.build());
    }
}
