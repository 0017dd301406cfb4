/*
 * Declares Retrofit calls for thumbnails, documents, click reports, security signatures, popups,
 * user routing, module states and notification switches. @CloudHeaderDynamicHost with module
 * "main" is set on the interface and repeated on fetchModuleStates. Encryption, token and retry
 * behaviour are chosen per method through the custom annotations. Each method returns a Call that
 * the caller must run.
 */
package netrequest.api;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudAppRetry;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;
import com.heytap.cloud.netrequest.cloudconfig.ModuleStateReq;
import com.heytap.cloud.netrequest.cloudconfig.ModuleStateResp;
import com.heytap.cloud.netrequest.comm.DocReq;
import com.heytap.cloud.netrequest.comm.FetchDocResponse;
import com.heytap.cloud.netrequest.comm.NotificationSwitchBean;
import com.cloud.base.commonsdk.backup.data.bean.ThumbnailData;
import com.heytap.cloud.netrequest.comm.ThumbnailRequest;
import com.heytap.cloud.netrequest.io.CloudAuthRsp;
import com.heytap.cloud.netrequest.io.GetUserRouteInfoResult;
import com.heytap.cloud.netrequest.io.SpaceWindowInfo;
import com.heytap.cloud.netrequest.io.SpaceWindowInfoParams;
import com.heytap.cloud.netrequest.io.SpaceWindowReportParams;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

@CloudHeaderDynamicHost(moduleName = "main")
public interface DalneTiaApi {
    /**
     * 检测缩略图是否存在
     */
    @POST("/relay/file/thumbnailExist")
    Call<CloudAppBaseResponse<List<ThumbnailData>>>  checkThumbnailExist(@Body ThumbnailRequest req);

    /**
     * 获取文档
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/relay/doc/v2/fetch")
    Call<CloudAppBaseResponse<FetchDocResponse.DataBean>> fetchDoc(@Body DocReq req);

    /**
     * 点击上报
     */
    @POST("/notify/v1/click-callback")
    Call<CloudAppBaseResponse<Objects>> reportClick(@Body SpaceWindowReportParams req);

    /**
     * Retried at most 3 times, and only for retry types "1" and "2" as the retry annotation reads
     * them. The result is the bare CloudAuthRsp, without the CloudAppBaseResponse wrapper.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @POST("/security/v1/signature/new")
    Call<CloudAuthRsp> fetchSecuritySignature();

    /**
     * 拉取弹窗接口
     */
    @POST("/notify/v1/popups")
    Call<CloudAppBaseResponse<List<SpaceWindowInfo>>> fetchPopups(@Body SpaceWindowInfoParams params);

    /**
     * Same retry policy as fetchSecuritySignature, plus V4 envelope encryption;
     * GetUserRouteInfoResult is likewise returned without the common wrapper.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/io-control/v2/getUserRoute")
    Call<GetUserRouteInfoResult> getUserRouteInfo();

    /**
     * 获取功能状态
     */
    @CloudHeaderDynamicHost(moduleName = "main")
    @CloudHeaderNoToken
    @POST("/user/global/v2/state/module")
    Call<CloudAppBaseResponse<HashMap<String, ModuleStateResp>>> fetchModuleStates(@Body ModuleStateReq moduleState);

    /**
     * The encryption annotation here has no version argument, unlike the V4 calls. The nonce goes
     * out as the OCLOUD-NONCE header, and the response carries no data payload (Void).
     */
    @CloudHeaderEnvelopEncrypt
    @CloudHeaderNoToken
    @POST("/push-agent/v1/switch-save")
    Call<CloudAppBaseResponse<Void>> saveNotificationSwitches(@Header("OCLOUD-NONCE") String nonce, @Body List<NotificationSwitchBean> rsp);
}
