/*
 * Sets a User-Agent on every request in the form package/appVersion (Android osVersion; model)
 * CloudKit/kitVersion, building it afresh for each request.
 */
package cloud.landevex;

import android.content.Context;

import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;

import java.io.IOException;

import cloud.talrolor.CloudAppContext;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the calling app, the OS and the kit in the User-Agent header.
 */
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Expects CloudAppContext to hold the app context before the first request goes out.
        Context context = CloudAppContext.getAppContext();
        String userAgent = context.getPackageName() + "/" + CloudDeviceInfoUtil.getIntegrationAppVersionName(context)
                + " (Android " + CloudDeviceInfoUtil.getAndroidVersion() + "; " + CloudDeviceInfoUtil.getDeviceModel() + ")"
                + " CloudKit/" + CloudDeviceInfoUtil.getAldaTorVersionName();
        // header replaces any User-Agent the caller set rather than adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
