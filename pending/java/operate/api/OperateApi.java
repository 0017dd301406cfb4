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

import y30.a_2;
import y30.o_2;

/**
 * Methods without their own host annotation use the "operate" module; alert info, the space-alert
 * notification and the guide bar name "main".
 */
@CloudHeaderDynamicHost(moduleName = "operate")
public interface OperateApi {

    /**
     * Only this call and fetchZalviRel carry V4 envelope encryption.
     */
    @o_2("/newspace/v2/statistic/alertInfo")
    @CloudHeaderDynamicHost(moduleName = "main")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    Call<CloudAppBaseResponse<SpaceAlertVO>> fetchAlertInfo(@a_2 JsonObject reqBody);

    @o_2("/banner/star/v1/getHomeNoticeBoard")
    @CloudHeaderNoToken
    Call<CloudAppBaseResponse<NoticeBoardContent>> fetchHomeNoticeBoard(@a_2 JsonObject reqBody);

    @o_2("/banner/star/v1/getStarData")
    @CloudHeaderNoToken
    Call<CloudAppBaseResponse<CloudGetStarDataResponse>> fetchStarData(@a_2 JsonObject reqBody);

    /**
     * This takes no request body and reuses NoticeBoardContent as its payload type.
     */
    @o_2("/operate-resource/v1/fetchBackupRecoveryResource")
    @CloudHeaderNoToken
    Call<CloudAppBaseResponse<NoticeBoardContent>> fetchBackupRecoveryResource();

    @o_2("/newspace/v1/statistic/notifyFinishedSpaceAlert")
    @CloudHeaderDynamicHost(moduleName = "main")
    Call<CloudAppBaseResponse<Void>> notifyFinishedSpaceAlert(@a_2 CloudNotifyServiceDialogSuccessRequest reqBody);

    //引导条拉取
    @o_2("/newspace/v2/statistic/guideBar")
    @CloudHeaderDynamicHost(moduleName = "main")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    Call<CloudAppBaseResponse<ZalviRelVO>> fetchZalviRel(@a_2 ZalviRelReq body);
}
