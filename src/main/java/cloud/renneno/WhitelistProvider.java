/*
 * Decides whether a URL's host may be loaded, or may use JS APIs, by matching it against host
 * whitelists. A fixed default list, built in the private constructor of the lazily created
 * singleton, is checked first. After it come domain sets that are read from a key-value store
 * under a region- and user-specific key suffix, or fetched from the server, which also writes them
 * back to the store. refresh clears the in-memory state, reloads the stored sets and then requests
 * fresh ones on a worker thread. checkUrlWithRequest can also block on that request.
 */
package cloud.renneno;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import account.manager.CloudAccountManager;
import app.context.GlobalContext;
import app.device.DeviceInfoProvider;
import app.environment.RegionHelper;
import utils.CloudLog;
import app.netconfig.WhiteDomainApi;
import app.netrequest.RetrofitProvider;
import com.heytap.cloud.commonbase.utils.CollectionUtils;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloud.commonbase.utils.StringXorUtils;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfig;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager;
import com.heytap.cloud.webext.net.WhiteDomainEntity;
import com.heytap.cloud.webext.net.WhiteDomainRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kv.store.CachedKvStore;

import retrofit2.Response;
import retrofit2.Retrofit;

public class WhitelistProvider {
    private static final String TAG = "WhitelistProviderImpl";

    private boolean initialized = false;
    /**
     * Cached key suffix; empty means not yet computed, so getSuffix rebuilds it. clearWebCacheData
     * empties it to force a recompute.
     */
    private String suffix = "";
    /**
     * General domain set used by checkUrl; null until loaded from the store or the server. It is
     * volatile so that a set swapped in on a worker thread is seen by callers on other threads.
     */
    private volatile Set<String> whiteDomains;
    /**
     * Consulted only by checkJsApiUrl; it is filled by the same store loads and server responses
     * as whiteDomains.
     */
    private volatile Set<String> jsApiWhiteDomains;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static WhitelistProvider instance = null;

    private final Set<String> defaultWhitelist = new HashSet<>();

    private WhitelistProvider() {
        // Each region code is added after transformation by StringXorUtils with argument 2; the
        // region name is added unchanged.
        for (String region : RegionHelper.regionCodes) {
            defaultWhitelist.add(StringXorUtils.xorEncrypt(region, 2));
        }
        defaultWhitelist.add(RegionHelper.getRegionName());
    }

    public static WhitelistProvider getInstance() {
        if (null == instance) {
            synchronized (WhitelistProvider.class) {
                if (null == instance) {
                    instance = new WhitelistProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Checks the default list, then jsApiWhiteDomains. It never triggers a network request, so
     * non-default hosts fail until the JS set has been loaded.
     */
    public boolean checkJsApiUrl(String url) {
        if (isGreenChannel()) {
            return true;
        }
        if (!CollectionUtils.isEmpty(defaultWhitelist) && isHostInWhitelist(url, defaultWhitelist)) {
            CloudLog.warn(TAG, "checkJsApiUrl success in defaultWhitelist");
            return true;
        }
        if (!CollectionUtils.isEmpty(jsApiWhiteDomains) && isHostInWhitelist(url, jsApiWhiteDomains)) {
            return true;
        }
        CloudLog.error(TAG, "checkJsApiUrl fail: " + url);
        return false;
    }

    private boolean isHostInWhitelist(String url, Set<String> whitelist) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (CollectionUtils.isEmpty(whitelist)) {
            return false;
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            CloudLog.error(TAG, e.getMessage());
            return false;
        }
        String host = uri.getHost();
        for (String entry : whitelist) {
            if (entry.contains("//")) {
                if (TextUtils.equals(host, entry.substring(entry.indexOf("//") + 2))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always returns false, so the bypass branches in both checks never run.
     */
    private boolean isGreenChannel() {
        return false;
    }

    /**
     * Can run a synchronous server request, which requestWhiteDomains marks as worker-thread only.
     */
    public boolean checkUrlWithRequest(String url) {
        return checkUrl(url, true);
    }

    /**
     * Uses only what is already in memory, so non-default hosts fail until loadCache or a request
     * has filled the general set.
     */
    public boolean checkUrlLocal(String url) {
        return checkUrl(url, false);
    }

    private boolean checkUrl(String url, boolean requestIfEmpty) {
        if (isGreenChannel()) {
            CloudLog.warn(TAG, "checkUrl is green channel");
            return true;
        }
        if (!CollectionUtils.isEmpty(defaultWhitelist) && isHostInWhitelist(url, defaultWhitelist)) {
            CloudLog.warn(TAG, "checkUrl success in defaultWhitelist");
            return true;
        }
        // Only the general set triggers a fetch. The check below then sees whatever the fetch
        // applied, which stays empty if the request failed or the server list was empty.
        if (CollectionUtils.isEmpty(whiteDomains) && requestIfEmpty) {
            CloudLog.warn(TAG, "checkUrlInWhiteDomains, requestWhiteDomains");
            requestWhiteDomains();
        }
        if (!CollectionUtils.isEmpty(whiteDomains) && isHostInWhitelist(url, whiteDomains)) {
            return true;
        }
        CloudLog.error(TAG, "checkUrl fail: " + url);
        return false;
    }

    /**
     * Emptying suffix makes the next getSuffix recompute it from the current config and account.
     */
    public void clearWebCacheData() {
        CloudLog.warn(TAG, "clearWebCacheData");
        suffix = "";
        if (null != whiteDomains) {
            whiteDomains.clear();
        }
        if (null != jsApiWhiteDomains) {
            jsApiWhiteDomains.clear();
        }
    }

    @WorkerThread
    public void refresh() {
        // The order matters: clearing first resets the suffix, so loadCache reads the keys for the
        // current region and user. The stored sets then serve until the request replaces them.
        clearWebCacheData();
        loadCache();
        requestWhiteDomains();
    }

    private void loadCache() {
        Context context = GlobalContext.getContext();
        whiteDomains = loadWhiteDomains(context, getSuffix());
        jsApiWhiteDomains = loadJsApiWhiteDomains(context, getSuffix());
    }

    /**
     * execute() runs the call synchronously. Only IOException is caught, so other runtime
     * exceptions reach the caller. Unsuccessful HTTP responses, null bodies and null data leave
     * the current sets untouched.
     */
    @WorkerThread
    private void requestWhiteDomains() {
        try {
            WhiteDomainRequest request = new WhiteDomainRequest();
            request.setRegionCode(DeviceInfoProvider.getRegionMark());
            Retrofit retrofit = RetrofitProvider.getInstance().getDefaultRetrofit();
            WhiteDomainApi domainApi = retrofit.create(WhiteDomainApi.class);
            Response<CloudAppBaseResponse<WhiteDomainEntity>> response = domainApi.fetchWhiteDomains(request).execute();
            CloudLog.debug(TAG, "requestWhitelist response: " + response.body());
            if (response.isSuccessful() && response.body() != null) {
                WhiteDomainEntity whiteDomainEntity = response.body().data;
                if (whiteDomainEntity != null) {
                    applyWhiteDomainEntity(whiteDomainEntity);
                }
            }
        } catch (IOException e) {
            CloudLog.error(TAG, "requestWhitelist error: " + e);
        }
    }

    /**
     * Returns null when nothing is stored under the suffixed key.
     */
    private static Set<String> loadWhiteDomains(Context context, String suffix) {
        return getPrefs(context).getStringSet("key_white_domain_list" + suffix, null);
    }

    private static Set<String> loadJsApiWhiteDomains(Context context, String suffix) {
        return getPrefs(context).getStringSet("key_jsapi_white_domain_list" + suffix, null);
    }

    private static void saveWhiteDomains(Context context, String suffix, HashSet<String> whiteDomains) {
        getPrefs(context).putStringSet("key_white_domain_list" + suffix, whiteDomains);
    }

    private static void saveJsApiWhiteDomains(Context context, String suffix, HashSet<String> jsApiWhiteDomains) {
        getPrefs(context).putStringSet("key_jsapi_white_domain_list" + suffix, jsApiWhiteDomains);

    }

    private void applyWhiteDomainEntity(@Nullable WhiteDomainEntity whiteDomainEntity) {
        if (whiteDomainEntity == null) {
            return;
        }
        Context context = GlobalContext.getContext();
        List<String> whiteList = whiteDomainEntity.mPushLinkWhiteList;
        // An empty or missing push-link list leaves both sets unchanged, in memory and in the
        // store.
        if (!CollectionUtils.isEmpty(whiteList)) {
            // Memory and store each receive their own copy of the server list.
            whiteDomains = new HashSet<>(whiteList);
            saveWhiteDomains(context, getSuffix(), new HashSet<>(whiteList));
            // the JS API list is only applied together with a non-empty push link list
            List<String> jsApiWhiteList = whiteDomainEntity.mJsApiWhiteList;
            if (!CollectionUtils.isEmpty(jsApiWhiteList)) {
                jsApiWhiteDomains = new HashSet<>(jsApiWhiteList);
                saveJsApiWhiteDomains(context, getSuffix(), new HashSet<>(jsApiWhiteList));
            }
        }
    }

    /**
     * Both domain sets and the license flag live in this one store.
     */
    private static CachedKvStore getPrefs(Context context) {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref");
    }

    /**
     * cache key suffix built from the routing region and the hashed user id
     */
    @WorkerThread
    private String getSuffix() {
        // Computed once and then reused. For example, routing region EU with the license shown
        // gives _EU_ followed by the MD5 of the SSO id, or only _EU if that id is empty. Without
        // the license, the hash of default is used, so the lists are shared per region. If both
        // parts are missing, the result stays empty and is recomputed on every call.
        if (TextUtils.isEmpty(suffix)) {
            StringBuilder builder = new StringBuilder();
            CloudPRDConfig currentConfig = CloudPRDConfigManager.getInstance().getPRDConfig().getCloudPRDConfig();
            if (currentConfig != null) {
                String routingRegion = currentConfig.routingRegion;
                if (!TextUtils.isEmpty(routingRegion)) {
                    builder.append("_").append(routingRegion);
                }
            }
            String userId;
            if (isLicenseShown()) {
                userId = CloudAccountManager.getInstance().getSsoId();
            } else {
                userId = "default";
            }
            if (!TextUtils.isEmpty(userId)) {
                builder.append("_").append(Md5Utils.md5OfString(userId));
            }
            suffix = builder.toString();
            CloudLog.info(TAG, "getSuffix = " + suffix);
        }
        return suffix;
    }

    private static boolean isLicenseShown() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref").getBoolean("key_show_license", false);
    }
}
