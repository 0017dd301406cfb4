/*
 * Adds identity, device and routing headers to each outgoing request before passing it down the
 * chain, and can send the request to another host. The bucket, ocloud-payload-data and
 * ocloud-payload-dek headers come from UserRouteConfigController only when the caller left them
 * empty. Authorization, OCLOUD-IMEI, model, ROM and version headers are always overwritten. When
 * the service method carries CloudIORandomHost, the scheme, host and port are replaced by a host
 * chosen for the request's module header.
 */
package app.cloud.interceptor;

import android.text.TextUtils;

import app.cloudsync.AnnotationUtils;
import app.cloudsync.AppIdHeaderUtils;
import app.cloudsync.AppIdentity;
import app.context.GlobalContext;
import app.device.DeviceInfoHelper;
import auth.AuthTokenManager;
import auth.UserRouteConfigController;
import track.CloudTrackManagerV3;

import com.heytap.cloud.netrequest.annotation.CloudIORandomHost;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudHeaderInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request oldRequest = chain.request();

        Request.Builder builder = oldRequest.newBuilder();
        // header() replaces any existing value, so this emptiness check is what lets a bucket set
        // by the caller take priority over the route controller's value.
        if (TextUtils.isEmpty(oldRequest.header("bucket"))) {
            builder.header("bucket", UserRouteConfigController.INSTANCE.getBucket());
        }

        String authToken;
        authToken = AuthTokenManager.getInstance().getToken();
        builder.header("Authorization", authToken);


        String openId = AppIdentity.getOpenId();
        builder.header("OCLOUD-IMEI", openId);

        AppIdHeaderUtils.addIdentityHeaders(GlobalContext.getContext(), builder);

        // OkHttp rejects header values that contain characters outside printable ASCII, so the
        // model name is percent-encoded as UTF-8 first.
        builder.header("OCLOUD_MODEL", URLEncoder.encode(DeviceInfoHelper.getDeviceModelName(), StandardCharsets.UTF_8.name()));

        String romVersion = DeviceInfoHelper.getRomVersion();
        builder.header("OCLOUD-COLOROS", romVersion);

        String version = DeviceInfoHelper.getVersionCode(GlobalContext.getContext());
        builder.header("OCLOUD-VERSION", version);
        // An empty version is still sent as the header value; the development track event only
        // records that it was missing.
        if (TextUtils.isEmpty(version)) {
            Map<String, String> trackData = new HashMap<>(1);
            trackData.put("from", "io_header_interceptor");
            CloudTrackManagerV3.getInstance().track("development", "app_version_empty", trackData);
        }

        CloudIORandomHost annotation = AnnotationUtils.getMethodAnnotation(oldRequest, CloudIORandomHost.class);
        if (annotation != null) {
            HttpUrl oldUrl = oldRequest.url();

            // Only the scheme, host and port are taken from the chosen host. The path, query and
            // fragment of the original URL are kept unchanged.
            String url = UserRouteConfigController.INSTANCE.getRandomHost(oldRequest.header("module"));
            HttpUrl randomHost = HttpUrl.parse(url);
            builder = builder.url(oldUrl.newBuilder()
                        .scheme(randomHost.scheme())
                        .host(randomHost.host())
                        .port(randomHost.port())
                        .build());
        }
        // Same rule as for bucket: a payload header the caller already set is left alone, and each
        // of the two headers is checked on its own.
        if (TextUtils.isEmpty(oldRequest.header("ocloud-payload-data"))){
            builder.header("ocloud-payload-data", UserRouteConfigController.INSTANCE.getPayloadData());
        }
        if (TextUtils.isEmpty(oldRequest.header("ocloud-payload-dek"))){
            builder.header("ocloud-payload-dek", UserRouteConfigController.INSTANCE.getPayloadDek());
        }

        return chain.proceed(builder.build());
    }

}
