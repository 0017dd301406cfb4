/*
 * Keeps one process-wide map from region key to host URL table, plus the selected region and a
 * token, and resolves the current host through them. loadHostConfig returns at once when the
 * region is already in memory. Otherwise it reuses JSON saved in AcConfigStore while the last
 * fetch is within the cache duration, and falls back to a blocking network fetch. A successful
 * fetch goes through saveHostConfig, which updates memory and persists the map, fetch time and
 * token together. setRegion must name a loaded region, or getCurrentKey returns an empty string.
 */
package account.hostconfig;

import android.content.Context;
import android.util.Log;

import com.oplus.account.netrequest.bean.AcGetInitHostResponse;
import com.oplus.account.netrequest.intercepter.TimeProvider;
import com.oplus.account.netrequest.service.AcInnerRequestService;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jq.CommonResponse2;
import netmodel.HostUrlMap;
import netutil.AcConfigStore;
import retrofit2.Call;
import retrofit2.Response;

public class HostConfigManager {

    private volatile String currentRegion;

    private String currentToken;

    private ConcurrentHashMap<String, HostUrlMap> hostConfigs = new ConcurrentHashMap<>();

    private static class InstanceHolder {

        public static HostConfigManager instance = new HostConfigManager();

    }

    private HostConfigManager() {

    }

    public static HostConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public String getCurrentKey() {
        // currentRegion starts as null, and ConcurrentHashMap throws NullPointerException for a
        // null key, so setRegion has to run before this.
        if (!hostConfigs.containsKey(currentRegion)) {
            return "";
        }
        HostUrlMap hostUrlMap = hostConfigs.get(currentRegion);
        // The lookup uses the single stored token, which is set by whichever load or save ran
        // last, not by region.
        return hostUrlMap.getHost(currentToken);
    }

    public boolean loadHostConfig(Context context, String regionKey, NetClient httpClient) {
        if (hostConfigs.containsKey(regionKey)) {
            return true;
        }
        long lastFetchTime = AcConfigStore.getInstance(context).getLastFetchTime();
        long hostCacheTime = AcConfigStore.getInstance(context).getCacheDuration();
        long diff = TimeProvider.getCurrentTime() - lastFetchTime;
        // diff > 0 rejects a clock set back before the stored fetch time. For example, with a
        // fetch at 1000 and a cache duration of 500: at 1400 the diff is 400 and the saved JSON is
        // used; at 1600 the diff is 600 and the host config is fetched again.
        if (diff > 0 && diff <= hostCacheTime) {
            String jsonString = AcConfigStore.getInstance(context).getHostConfigJson(regionKey);
            // The fetch time is shared by all regions, so a fresh time does not prove this region
            // was ever saved; an absent entry triggers a fetch.
            if (jsonString == null || jsonString.isEmpty()) {
                return fetchHostConfig(context, regionKey, httpClient);
            }
            HostUrlMap hostConfig = HostUrlMap.parse(jsonString);
            hostConfigs.put(regionKey, hostConfig);
            // The token is restored from the store so that host lookups work after a process
            // restart without a new fetch.
            currentToken = AcConfigStore.getInstance(context).getToken();
            return true;
        }
        return fetchHostConfig(context, regionKey, httpClient);
    }

    public void setRegion(String region) {
        currentRegion = region;
    }

    public void saveHostConfig(Context context, String regionKey, String token, Map<String, String> hosts) {
        HostUrlMap urlMap = new HostUrlMap();
        urlMap.setUrls(hosts);
        hostConfigs.put(regionKey, urlMap);
        currentToken = token;
        // Only one fetch time is stored, so saving any region restarts the cache window for every
        // region already persisted.
        AcConfigStore.getInstance(context).setLastFetchTime(TimeProvider.getCurrentTime());
        String json = HostUrlMap.toJson(hosts);
        AcConfigStore.getInstance(context).saveHostConfigJson(regionKey, json);
        AcConfigStore.getInstance(context).setToken(currentToken);
    }

    /**
     * Call.execute blocks the caller until the response arrives. Both the HTTP status and the
     * body's own code must be 200. A missing body, missing data, an empty map or any exception
     * returns false and leaves memory and store unchanged.
     */
    private boolean fetchHostConfig(Context context, String region, NetClient httpClient) {
        AcInnerRequestService innerService = httpClient.getService(AcInnerRequestService.class);
        try {
            Call<CommonResponse2<AcGetInitHostResponse, Object>> atCall = innerService.requestInitHostConfig();
            Response<CommonResponse2<AcGetInitHostResponse, Object>> response = atCall.execute();
            if (HttpURLConnection.HTTP_OK != response.code()) {
                return false;
            }
            CommonResponse2<AcGetInitHostResponse, Object> wrapper = response.body();
            if (wrapper == null) {
                return false;
            }
            int bizCode = wrapper.code;
            if (HttpURLConnection.HTTP_OK != bizCode) {
                return false;
            }
            AcGetInitHostResponse data = wrapper.data;
            if (data == null) {
                return false;
            }
            if (data.hostUrlMap == null || data.hostUrlMap.isEmpty()) {
                return false;
            }
            // data.region is passed as the token argument, so it becomes currentToken for later
            // host lookups.
            saveHostConfig(context, region, data.region, data.hostUrlMap);
            AcConfigStore.getInstance(context).setRefreshInterval(data.refreshInterval);
            return true;
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text "null".
            Log.e("AcHostConfigMgr", String.valueOf(ex.getMessage()));
        }
        return false;
    }

}
