package cloud.landevex;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;

import cloud.util.AnnotationFinder;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stops a request that must carry the SDK token (CloudCheckToken) but has none, answering locally.
 */
public class TokenInterceptor2 extends BaseCloudInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (AnnotationFinder.shouldBypass(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        CloudCheckToken checker = AnnotationFinder.findAnnotation(request, CloudCheckToken.class);
        if (checker == null || !checker.value() || !TextUtils.isEmpty(request.header("CLOUD-KIT-TOKEN"))) {
            return chain.proceed(request);
        }
        CloudBaseResponse<String> response = new CloudBaseResponse<>();
        response.code = 100003;
        response.errmsg = "missing args \"CLOUD-KIT-TOKEN\", please check and relogin";
        return respond(request, response);
    }
}
