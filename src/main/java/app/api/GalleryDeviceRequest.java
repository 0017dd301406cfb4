package app.api;

import com.cloud.base.commonsdk.syncmanager.agent.gallery.bean.ValveDevicePictureDetail;
import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The gallery sync server: the sync directory config (raw JSON) and the devices that hold the account's pictures. */
public interface GalleryDeviceRequest {
    @POST("/album/v1/sync/directory/config")
    Call<ResponseBody> queryDirectoryConfig(@Body Map<String, String> body);

    @POST("/album/v1/device/picture/detail")
    Call<CloudAppBaseResponse<ValveDevicePictureDetail>> getValveDevicePictureDetail(@Body JsonObject body);
}
