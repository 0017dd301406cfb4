/*
 * Adds the device id, model, brand, OS ROM version, kit version, region mark, language tag and the
 * app's package name as CLOUD-KIT- headers on each request. Values that are empty are skipped.
 */
package cloud.landevex;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;

import java.io.IOException;

import cloud.talrolor.CloudAppContext;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Describes the device and the calling app to the server in the CLOUD-KIT- headers.
 */
public class DeviceInfoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // This app context from CloudAppContext feeds the device id, the region mark and the
        // package name; the other values are read without it.
        Context context = CloudAppContext.getAppContext();
        Request.Builder builder = chain.request().newBuilder();
        header(builder, "CLOUD-KIT-IMEI", CloudDeviceInfoUtil.getDeviceId(context));
        header(builder, "CLOUD-KIT-MODEL", CloudDeviceInfoUtil.getDeviceModel());
        header(builder, "CLOUD-KIT-BRAND", CloudDeviceInfoUtil.getDeviceBrand());
        header(builder, "CLOUD-KIT-OS", CloudDeviceInfoUtil.getOsRomVersion());
        header(builder, "CLOUD-KIT-VERSION", CloudDeviceInfoUtil.getAldaTorVersionName());
        header(builder, "CLOUD-KIT-REGION-MARK", CloudDeviceInfoUtil.getDeviceRegionMark(context));
        header(builder, "CLOUD-KIT-LANGTAG", CloudDeviceInfoUtil.getDeviceLanguageTag());
        header(builder, "CLOUD-KIT-PACKAGE-NAME", context.getPackageName());
        return chain.proceed(builder.build());
    }

    private static void header(Request.Builder builder, String name, String value) {
        // Empty values are left out rather than sent blank. header() replaces any header of the
        // same name that is already set.
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
