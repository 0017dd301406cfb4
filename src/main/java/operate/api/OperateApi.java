/*
 * Retrofit interface for operation endpoints. Each method is a POST returning a Call of
 * CloudAppBaseResponse around the endpoint's payload type, and a call runs only when the caller
 * executes or enqueues it. The interface-level module name is "operate", while alert info, the
 * finished-space-alert notice and the guide-bar fetch are annotated with "main".
 */
package operate.api;

import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;
import com.heytap.cloud.operation.inspirit.CloudGetStarDataResponse;
import com.heytap.cloud.operation.net.bean.CloudNotifyServiceDialogSuccessRequest;
import com.heytap.cloud.operation.net.request.ZalviRelReq;
import com.heytap.cloud.operation.notice.NoticeBoardContent;
import com.heytap.cloud.operation.space.SpaceAlertVO;
import com.heytap.cloud.operation.space.zalviRel.ZalviRelVO;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Applies to every method that has no module-name annotation of its own.
 */
@CloudHeaderDynamicHost(moduleName = "operate")
public interface OperateApi {

    /**
     * Only this call and fetchZalviRel carry V4 envelope encryption.
     */
    @POST("/newspace/v2/statistic/alertInfo")
    @CloudHeaderDynamicHost(moduleName = "main")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    Call<CloudAppBaseResponse<SpaceAlertVO>> fetchAlertInfo(@Body JsonObject reqBody);

    /**
     * Notice board, star data and backup-recovery resource are the only calls marked
     * CloudHeaderNoToken.
     */
    @POST("/banner/star/v1/getHomeNoticeBoard")
    @CloudHeaderNoToken
    Call<CloudAppBaseResponse<NoticeBoardContent>> fetchHomeNoticeBoard(@Body JsonObject reqBody);

    @POST("/banner/star/v1/getStarData")
    @CloudHeaderNoToken
    Call<CloudAppBaseResponse<CloudGetStarDataResponse>> fetchStarData(@Body JsonObject reqBody);

    /**
     * Sends no body and reuses NoticeBoardContent as its payload type.
     */
    @POST("/operate-resource/v1/fetchBackupRecoveryResource")
    @CloudHeaderNoToken
    Call<CloudAppBaseResponse<NoticeBoardContent>> fetchBackupRecoveryResource();

    /**
     * Takes a typed request body and expects no payload, hence Void; it has no envelope-encryption
     * annotation.
     */
    @POST("/newspace/v1/statistic/notifyFinishedSpaceAlert")
    @CloudHeaderDynamicHost(moduleName = "main")
    Call<CloudAppBaseResponse<Void>> notifyFinishedSpaceAlert(@Body CloudNotifyServiceDialogSuccessRequest reqBody);

    //引导条拉取
    @POST("/newspace/v2/statistic/guideBar")
    @CloudHeaderDynamicHost(moduleName = "main")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    Call<CloudAppBaseResponse<ZalviRelVO>> fetchZalviRel(@Body ZalviRelReq body);
}
