/*
 * Wraps homepage API calls for a cloud module and holds no state. Each network method builds a
 * request body, runs it through RequestExecutor.executeAndTrack, logs the response and unpacks its
 * data. Because the response comes back as the method's result, each of these methods returns only
 * after its request completes. getTotalSpaceBytes and getAppSpaceUsedBytes make no request; they
 * only convert figures from a SpaceFullDescVO into bytes. getSyncSwitchOpenDeviceList first reads
 * local switch state through SwitchManager and encodeSwitchState, and sends a request only if that
 * state could be encoded.
 */
package cloud.brivonix;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.heytap.cloud.dalrania.model.ModulePageUrl;
import com.heytap.cloud.dalrania.model.ModuleSupportType;
import com.heytap.cloud.homepage.api.bean.GetSyncSwitchOpenDeviceListResponse;
import com.heytap.cloud.homepage.api.bean.SpaceDescriptionData;
import com.heytap.cloud.homepage.api.bean.SwitchOpenDeviceInfo;
import com.heytap.cloud.homepage.api.bean.SwitchOpenRequest;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.operation.space.server.SpaceFullDescVO;
import com.heytap.cloud.switchmodule.bean.PeldaVan;

import analytics.HomepageEvents;
import cloud.daltatix.api.HomepageApi;
import app.netrequest.RequestExecutor;
import peldavan.SwitchManager;
import track.CloudTrackManagerV3;
import utils.CloudLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ModuleCloudDataRepository {
    /**
     * Builds a one-entry map of switchId to the switch state, serializes it with Gson and
     * Base64-encodes the JSON bytes with flag 2 (Base64.NO_WRAP, so no line breaks). It returns
     * null when the JSON is empty or encoding throws, and the caller treats that null as "no
     * state".
     */
    private String encodeSwitchState(String switchId, @NonNull PeldaVan peldaVan) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put(switchId, peldaVan.getState());
        String json = new Gson().toJson(arrayMap);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return Base64.encodeToString(json.getBytes(), 2);
        } catch (Throwable th) {
            CloudLog.error("ModuleCloudDataRepository", "encodeToString:" + th.getMessage());
            return null;
        }
    }

    public boolean cleanupModuleRecycleSpace(String appId, String module) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appId", appId);
        jsonObject.addProperty("module", module);
        // The module name goes both into the call's first argument and into the JSON body.
        CloudAppBaseResponse cloudAppBaseResponse = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(HomepageApi.class).cleanupRecycleModule(module, jsonObject));
        // The response code is uploaded as a tracking event whether or not the call succeeded.
        CloudTrackManagerV3.getInstance().upload2(HomepageEvents.deleteAllRecycleResult(module, String.valueOf(cloudAppBaseResponse.code)));
        CloudLog.d("ModuleCloudDataRepository", "cleanupModuleRecycleSpace " + cloudAppBaseResponse);
        return cloudAppBaseResponse.isSucceed();
    }

    public ModulePageUrl getModulePageUrl(String module) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("module", module);
        CloudAppBaseResponse cloudAppBaseResponse = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(HomepageApi.class).getModulePageUrl(jsonObject));
        CloudLog.d("ModuleCloudDataRepository", "getModulePageUrl " + cloudAppBaseResponse);
        // The data is returned without checking isSucceed; the result is null whenever the
        // response carries no data.
        return (ModulePageUrl) cloudAppBaseResponse.data;
    }

    public long getRecycleSpaceSize(String appId, String module) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appId", appId);
        jsonObject.addProperty("module", module);
        CloudAppBaseResponse cloudAppBaseResponse = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(HomepageApi.class).getRecycleSize(module, jsonObject));
        CloudLog.d("ModuleCloudDataRepository", "getRecycleSpaceSize " + cloudAppBaseResponse);
        Object data = cloudAppBaseResponse.data;
        // Success is not checked here either; a response without data gives 0, the same value as
        // an empty recycle space.
        return data != null ? ((Long) data).longValue() : 0L;
    }

    @NonNull
    public List<SwitchOpenDeviceInfo> getSyncSwitchOpenDeviceList(String appId, @NonNull ModuleSupportType moduleSupportType) {
        PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan(moduleSupportType.getSwitchId());
        if (peldaVan == null) {
            CloudLog.error("ModuleCloudDataRepository", "getSyncSwitchOpenDeviceList peldaVan is null");
            return Collections.EMPTY_LIST;
        }
        String encodeSwitchState = encodeSwitchState(moduleSupportType.getSwitchId(), peldaVan);
        if (TextUtils.isEmpty(encodeSwitchState)) {
            CloudLog.error("ModuleCloudDataRepository", "getSyncSwitchOpenDeviceList switchState is null");
            return Collections.EMPTY_LIST;
        }
        // The third request field is always an empty list, whatever switch id is passed in.
        CloudAppBaseResponse cloudAppBaseResponse = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(HomepageApi.class).getSyncSwitchOpenDeviceList(new SwitchOpenRequest(appId, encodeSwitchState, ModuleListUtils.emptyList(moduleSupportType.getSwitchId()))));
        CloudLog.d("ModuleCloudDataRepository", "getSyncSwitchOpenDeviceList response:" + cloudAppBaseResponse);
        List<SwitchOpenDeviceInfo> list = Collections.EMPTY_LIST;
        if (cloudAppBaseResponse.isSucceed()) {
            Object data = cloudAppBaseResponse.data;
            if (data != null) {
                Map<String, List<SwitchOpenDeviceInfo>> switchOpenDeviceMap = ((GetSyncSwitchOpenDeviceListResponse) data).getSwitchOpenDeviceMap();
                if (switchOpenDeviceMap != null && !switchOpenDeviceMap.isEmpty()) {
                    // Only the entry keyed by this module's switch id is used; other switches in
                    // the map are ignored.
                    List<SwitchOpenDeviceInfo> list2 = switchOpenDeviceMap.get(moduleSupportType.getSwitchId());
                    return list2 == null ? Collections.emptyList() : list2;
                }
                return list;
            }
        }
        return list;
    }

    public long getTotalSpaceBytes(SpaceFullDescVO spaceFullDescVO) {
        if (spaceFullDescVO != null) {
            // Scales megabytes by 1048576 (1024 × 1024), so 100 MB gives 104857600 bytes; a null
            // descriptor gives 0.
            return spaceFullDescVO.getTotalSpaceMb() * 1048576L;
        }
        return 0L;
    }

    @Nullable
    public String getUpgradeSpaceDescription2() {
        CloudAppBaseResponse cloudAppBaseResponse = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(HomepageApi.class).getUpgradeSpaceDescription());
        CloudLog.d("ModuleCloudDataRepository", "getUpgradeSpaceDescription response=" + cloudAppBaseResponse);
        if (cloudAppBaseResponse.isSucceed() && cloudAppBaseResponse.data != null) {
            return ((SpaceDescriptionData) cloudAppBaseResponse.data).getUpgradeSpaceDescription();
        }
        return null;
    }

    /**
     * Walks the app summary list and uses the first entry whose name is contained in the module's
     * space key. It returns spaceUsed as-is plus applySpaceSize scaled by 1048576; for example,
     * spaceUsed 5000 and applySpaceSize 2 give 5000 + 2097152 = 2102152. Any missing level of the
     * descriptor, or no matching entry, gives 0.
     */
    public long getAppSpaceUsedBytes(SpaceFullDescVO spaceFullDescVO, ModuleSupportType moduleSupportType) {
        if (spaceFullDescVO != null && spaceFullDescVO.getSpaceUsedDetail() != null && spaceFullDescVO.getSpaceUsedDetail().getCloudAppSummary() != null) {
            List<SpaceFullDescVO.CloudAppBriefDescVO> cloudAppBriefDescList = spaceFullDescVO.getSpaceUsedDetail().getCloudAppSummary().getCloudAppBriefDescList();
            if (cloudAppBriefDescList != null && !cloudAppBriefDescList.isEmpty()) {
                for (SpaceFullDescVO.CloudAppBriefDescVO cloudAppBriefDescVO : cloudAppBriefDescList) {
                    CloudLog.d("ModuleCloudDataRepository", "getAppDescVO " + cloudAppBriefDescVO);
                    if (moduleSupportType.getModuleSpaceKey().contains(cloudAppBriefDescVO.getName())) {
                        return cloudAppBriefDescVO.getSpaceUsed() + (cloudAppBriefDescVO.getApplySpaceSize() * 1048576L);
                    }
                }
            }
        }
        return 0L;
    }
}
