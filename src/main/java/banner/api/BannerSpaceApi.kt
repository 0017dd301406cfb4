/*
 * Retrofit interface with one POST endpoint: the GallerySpaceSyncRequest goes as the request body,
 * and the returned Call yields a CloudAppBaseResponse of GallerySpaceSyncResult, which may be
 * null.
 */
package banner.api

import com.heytap.cloud.homepage.net.GallerySpaceSyncRequest
import com.heytap.cloud.homepage.net.GallerySpaceSyncResult
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BannerSpaceApi {
    @CloudHeaderDynamicHost(moduleName = "operate")
    @POST("/banner/star/v1/getSpaceAndLastBackupsTime")
    fun fetchSpaceAndLastBackupsTime(@Body param: GallerySpaceSyncRequest):
            Call<CloudAppBaseResponse<GallerySpaceSyncResult>?>
}
