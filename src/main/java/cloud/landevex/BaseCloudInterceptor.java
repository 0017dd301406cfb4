package cloud.landevex;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.lang.reflect.Type;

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

    /**
     * The response body read as a CloudBaseResponse of the given type without consuming it; null when
     * it is no such JSON.
     */
    protected CloudBaseResponse preParseResponse(Request request, Response response, Type type) {
        try {
            return new Gson().fromJson(response.peekBody(Long.MAX_VALUE).string(), type);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
