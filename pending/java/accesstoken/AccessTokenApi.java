package accesstoken;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;

import retrofit2.Call;

import y30.o_2;

@CloudHeaderDynamicHost(moduleName = "main")
public interface AccessTokenApi {
    /**
     * Marked for V4 envelope encryption; the call sends no parameters and types its data as
     * Object.
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @o_2("/initAccessToken")
    Call<CloudAppBaseResponse<Object>> initAccessToken();
}
