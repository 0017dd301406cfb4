/*
 * Fetches the cloud-space alert for a scene by choosing between two server calls. getSpaceAlert
 * first checks the "payEntrance" module switch and returns a disabled alert when it is off.
 * Otherwise the home-page scene reads the alert out of the full space description, and any other
 * scene asks the alert endpoint directly. Both network paths go through
 * RequestExecutor.executeAndTrack and return null when the response is null, unsuccessful or has
 * no data.
 */
package cloud.obviren;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr;
import com.heytap.cloud.operation.space.SpaceAlertVO;
import com.heytap.cloud.operation.space.server.SpaceFullDescVO;
import com.heytap.cloud.operation.space.server.SpaceFullRequest;

import utils.CloudLog;
import app.netrequest.RequestExecutor;
import operate.api.OperateApi;

public class SpaceDataRepository {

    /**
     * scene and fileSize must be non-null: scene is dereferenced by equals, and fileSize is
     * unboxed later for the size check.
     */
    public static SpaceAlertVO getSpaceAlert(String scene, Long fileSize, String multiLangPara){
        if (!CloudModuleStateMgr.INSTANCE.getCloudModuleEnable("payEntrance", false)) {
            CloudLog.warn("DalraNiaDataRepository", "getSpaceAlertByScene displayPayEntrance is false");
            // A switched-off entrance yields a non-null alert with enable set to false rather than
            // null, so callers can tell it apart from a failed request.
            SpaceAlertVO spaceAlertVO = new SpaceAlertVO();
            spaceAlertVO.setEnable(false);
            return spaceAlertVO;
        }

        // Only the exact string "ocloudHomePage" takes the full-description path; any other value,
        // including different casing, goes to the scene request.
        if (scene.equals("ocloudHomePage")){
            return getSpaceAlertFromFull();
        }else{
            return requestSpaceAlertByScene(scene, fileSize, multiLangPara);
        }
    }
    /**
     * 通过场景获取对应空间弹窗
     */
    public static SpaceAlertVO requestSpaceAlertByScene(String scene, Long fileSize, String multiLangPara) {
        JsonObject params = new JsonObject();
        params.addProperty("scene", scene);
        // The size is sent only when positive: for example, 0 or -5 leaves applySize out of the
        // body, while 1024 adds "applySize": 1024.
        if (fileSize > 0L) {
            params.addProperty("applySize", fileSize);
        }
        if (!TextUtils.isEmpty(multiLangPara)) {
            params.addProperty("multiLangPara", multiLangPara);
        }
        CloudAppBaseResponse<SpaceAlertVO> response = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(OperateApi.class).fetchAlertInfo(params));
        // A call that fails, returns an error or returns no payload all collapse into a logged
        // null result.
        if (response == null || !response.isSucceed() || response.data == null) {
            CloudLog.error("DalraNiaDataRepository", "getSpaceAlertByScene response is null or failed");
            return null;
        }

        return response.data;
    }

    /**
     * 从云空间全描述中获取弹窗
     */
    public static SpaceAlertVO getSpaceAlertFromFull() {

        CloudAppBaseResponse<SpaceFullDescVO> response = requestSpaceFullDesc();

        if (response == null || !response.isSucceed() || response.data == null) {
            CloudLog.error("DalraNiaDataRepository", "getSpaceAlertByScene mSpaceInfo is null");
            return null;
        }

        SpaceFullDescVO spaceFullDescVO = response.data;

        CloudLog.info("DalraNiaDataRepository", "isShowDialog " + spaceFullDescVO.getAlert());
        // A successful response can still give a null alert if the description carries none.
        return spaceFullDescVO.getAlert();
    }


    /**
     * 获取云空间全描述接口
     */
    public static CloudAppBaseResponse<SpaceFullDescVO> requestSpaceFullDesc() {
        SpaceFullRequest spaceFullRequest = new SpaceFullRequest();
        // The request fields are fixed for every call; the response is returned unchecked, so
        // callers must handle null and failure themselves.
        spaceFullRequest.setBackupVersion("3");
        spaceFullRequest.setShowApplyWhenConditionMatch(true);
        CloudAppBaseResponse<SpaceFullDescVO> response =  RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(SpaceFullApi.class).getSpaceFullDesc(spaceFullRequest));
        CloudLog.info("DalraNiaDataRepository", "getSpaceFullDesc response=" + response);
        return response;
    }
}
