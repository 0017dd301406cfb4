/*
 * Declares the Retrofit endpoints the homepage uses for banners, popups, floating notices, module
 * page links, storage space, recycle bins, share groups, redeem codes and sync-switch devices.
 * Every method is a POST whose body is either a typed request bean or a loose Gson JsonObject.
 * Each returns an unexecuted Call wrapping CloudAppBaseResponse with a nullable payload, so
 * nothing is sent until the caller executes or enqueues it. Each endpoint names a module in
 * CloudHeaderDynamicHost, such as operate, pay, main, sync or backup.
 */
package cloud.daltatix.api

import com.google.gson.JsonObject
import com.heytap.cloud.dalrania.model.ModulePageUrl
import com.heytap.cloud.homepage.api.bean.CloudFloatNoticeInfoRequest
import com.heytap.cloud.homepage.api.bean.CloudGetHomeBannerRequest
import com.heytap.cloud.homepage.api.bean.CloudGetHomeBannerResponse
import com.heytap.cloud.homepage.api.bean.GetSyncSwitchOpenDeviceListResponse
import com.heytap.cloud.homepage.api.bean.SpaceDescriptionData
import com.heytap.cloud.homepage.api.bean.SwitchOpenRequest
import com.heytap.cloud.homepage.model.FloatingNotice
import com.heytap.cloud.homepage.model.StorageSpaceDetail
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface HomepageApi {
    /**
     * Only this endpoint and getHomePopupWindow carry CloudHeaderNoToken, and both decode into the
     * same CloudGetHomeBannerResponse type.
     */
    @CloudHeaderDynamicHost(moduleName = "operate")
    @CloudHeaderNoToken
    @POST("/banner/v2/getHomeBanners")
    fun getHomeBanners(
        @Body cloudGetHomeBannerRequest: CloudGetHomeBannerRequest,
    ): Call<CloudAppBaseResponse<CloudGetHomeBannerResponse?>?>

    @CloudHeaderDynamicHost(moduleName = "operate")
    @CloudHeaderNoToken
    @POST("/banner/v2/getHomePopupWindow")
    fun getHomePopupWindow(
        @Body body: JsonObject,
    ): Call<CloudAppBaseResponse<CloudGetHomeBannerResponse?>?>

    @CloudHeaderDynamicHost(moduleName = "operate")
    @POST("/banner/v2/floating")
    fun getFloatingNotice(
        @Body request: CloudFloatNoticeInfoRequest,
    ): Call<CloudAppBaseResponse<FloatingNotice?>?>

    /**
     * The JsonObject body is sent as the caller built it, so its field names are not checked here.
     */
    @CloudHeaderDynamicHost(moduleName = "operate")
    @POST("/banner/v2/pageUrl")
    fun getModulePageUrl(
        @Body body: JsonObject,
    ): Call<CloudAppBaseResponse<ModulePageUrl?>?>

    // 首页空间信息
    @CloudHeaderDynamicHost(moduleName = "pay")
    @POST("/order/m/v1/spaceDetail")
    fun getSpaceDetail(
        @Body body: JsonObject = JsonObject(),
    ): Call<CloudAppBaseResponse<StorageSpaceDetail?>?>

    /**
     * 获得当前应该展示的升级空间卡文案
     */
    @CloudHeaderDynamicHost(moduleName = "main")
    @POST("/newspace/v1/spaceBase/getUpgradeSpaceDescription")
    fun getUpgradeSpaceDescription(): Call<CloudAppBaseResponse<SpaceDescriptionData?>?>

    /**
     * Retrofit puts module into the {module} path segment and URL-encodes it; the payload is a
     * nullable Long.
     */
    @CloudHeaderDynamicHost(moduleName = "sync")
    @POST("/sync/recycle/{module}/size")
    fun getRecycleSize(
        @Path("module") module: String,
        @Body body: JsonObject,
    ): Call<CloudAppBaseResponse<Long?>?>

    /**
     * The payload is typed Any?, so callers can only check the base response, not a structured
     * result.
     */
    @CloudHeaderDynamicHost(moduleName = "sync")
    @POST("/sync/recycle/{module}/cleanup")
    fun cleanupRecycleModule(
        @Path("module") module: String,
        @Body body: JsonObject,
    ): Call<CloudAppBaseResponse<Any?>?>

    @CloudHeaderDynamicHost(moduleName = "main")
    @POST("/newspace/v1/share/createGroup")
    fun createShareGroup(
        @Body body: JsonObject,
    ): Call<CloudAppBaseResponse<Any?>?>

    @CloudHeaderDynamicHost(moduleName = "main")
    @POST("/newspace/v1/share/memberAddSpaceShareGroup")
    fun memberAddSpaceShareGroup(
        @Body body: JsonObject,
    ): Call<CloudAppBaseResponse<Any?>?>

    /**
     * The declared type allows both the wrapper and the inner Boolean to be null, so callers must
     * handle both.
     */
    @CloudHeaderDynamicHost(moduleName = "pay")
    @POST("/pay/order/v4/showRedeemCode")
    fun showRedeemCode(
        @Body body: JsonObject,
    ): Call<CloudAppBaseResponse<Boolean?>?>

    @CloudHeaderDynamicHost(moduleName = "backup")
    @POST("/switch/v1/getSyncSwitchOpenDeviceList")
    fun getSyncSwitchOpenDeviceList(
        @Body request: SwitchOpenRequest,
    ): Call<CloudAppBaseResponse<GetSyncSwitchOpenDeviceListResponse?>?>
}
