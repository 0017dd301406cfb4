package cloud.landevex;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;

import okhttp3.Response;

/**
 * A 200 answer with an empty body becomes the kit's "response is null" result, so that callers
 * get a code instead of a parse failure.
 */
public class ResultInterceptor extends BaseCloudInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() != 200 || response.body() == null || response.peekBody(1).contentLength() != 0) {
            return response;
        }
        response.close();
        CloudBaseResponse<String> result = new CloudBaseResponse<>();
        result.code = CloudHttpProxy.CloudProxyRspError.RSP_NULL.getError();
        result.errmsg = "response is null";
        return respond(chain.request(), result);
    }
}
