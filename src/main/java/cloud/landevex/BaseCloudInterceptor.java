package cloud.landevex;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the SDK's interceptors: lets one answer a request locally with a CloudBaseResponse.
 */
public abstract class BaseCloudInterceptor implements Interceptor {

    protected Response respond(Request request, CloudBaseResponse<?> response) {
        String json = new Gson().toJson(response);
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("local response")
                .body(ResponseBody.create(json, MediaType.parse("application/json; charset=utf-8")))
                .build();
    }
}
