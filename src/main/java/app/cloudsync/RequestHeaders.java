/*
 * Collects HTTP header name-value pairs for cloud requests in a map through a fluent builder, then
 * copies them onto an OkHttp Request.Builder with applyTo. Each add method fills one group of
 * headers and returns the same instance, so calls can be chained. addAllHeaders runs all eight
 * groups in a fixed order. Identity and account headers are added only when the persisted
 * key_show_license flag is true.
 */
package app.cloudsync;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.account.AccountProviderHolder;
import app.context.GlobalContext;
import app.device.DeviceInfoHelper;
import app.thermal.TemperatureUtils;
import battery.BatteryStatusUtil;
import app.proxy.DeviceStateProxy;

import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kv.store.CachedKvStore;

import okhttp3.Request;

public class RequestHeaders {

    private final Context context;

    /**
     * Keys are unique, so a later put with the same name overwrites the earlier value. Being a
     * HashMap, the order in which headers reach the builder is unspecified.
     */
    private final Map<String, String> headers;

    private RequestHeaders(Context context) {
        this.context = context;
        this.headers = new HashMap<>();
    }

    public static RequestHeaders forContext(Context context) {
        return new RequestHeaders(context);
    }

    public RequestHeaders addUserHeaders() {
        // The flag is read from storage on every call, so a change takes effect on the next
        // request built.
        boolean showLicense = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref").getBoolean("key_show_license", false);
        if (!showLicense) {
            return this;
        }

        // Skips when no account provider is registered; the provider is then fetched a second time
        // to read its headers.
        if (AccountProviderHolder.instance.getAccountProvider() == null) {
            return this;
        }
        Map<String, String> headers = AccountProviderHolder.instance.getAccountProvider().getHeaders();
        if (headers != null) {
            // Account headers can overwrite entries already present with the same name.
            this.headers.putAll(headers);
        }
        return this;
    }

    /** 通用header */
    public RequestHeaders addBaseHeaders() {
        headers.put("Content-Type", "application/json");
        // The timestamp is taken when this method runs, not when the request is sent.
        headers.put("OCLOUD-TIMESTAMP", String.valueOf(System.currentTimeMillis()));
        headers.put("OCLOUD-LOCATION", "");
        headers.put("OCLOUD-LANG", DeviceInfoHelper.getLanguageTag());
        headers.put("OCLOUD-LANGTAG", DeviceInfoHelper.getLanguageTag());

        // One version code value fills both OCLOUD-VERSION and OCLOUD-APP.
        String appVersion = DeviceInfoHelper.getVersionCode(context);
        headers.put("OCLOUD-VERSION", appVersion);
        headers.put("OCLOUD-APP", appVersion);
        headers.put("OCLOUD-PACKAGE-NAME", DeviceInfoHelper.getPackageName(context));
        headers.put("OCLOUD-INIT-TIME", String.valueOf(GlobalContext.getInitTime()));
        return this;
    }

    public RequestHeaders addGrayHeaders() {
        headers.put("OCLOUD-GRAY", "201804");
        headers.put("OCLOUD-BMS-VERSION", String.valueOf(BmsUtil.getBmsVersionCode()));
        headers.put("OCLOUD-SELL-MODE", AppUtils.isSellMode(context) ? "1" : "0");
        return this;
    }

    public RequestHeaders addDeviceInfoHeaders() {
        // Values are URL-encoded as UTF-8 so non-ASCII device names become valid header text. An
        // exception skips the rest of this block but not the plain headers that follow it.
        try {
            headers.put("OCLOUD-MODEL", URLEncoder.encode(DeviceInfoHelper.getDeviceModelName(), StandardCharsets.UTF_8.name()));
            headers.put("OCLOUD-BUILD-MODEL", URLEncoder.encode(DeviceInfoHelper.getModel(), StandardCharsets.UTF_8.name()));
            headers.put("OCLOUD-OTA-VERSION", URLEncoder.encode(DeviceInfoHelper.getOtaVersion(), StandardCharsets.UTF_8.name()));
            headers.put("OCLOUD-ANDROID", URLEncoder.encode(DeviceInfoHelper.getSystemVersion(), StandardCharsets.UTF_8.name()));
            headers.put("OCLOUD-MOBILENAME", URLEncoder.encode(DeviceInfoHelper.getDeviceName(context), StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
        }
        headers.put("OCLOUD-BRAND", DeviceInfoHelper.getBrand());
        // The header name itself comes from DeviceStateProxy, not from a constant.
        headers.put(DeviceStateProxy.instance.getRomVersionHeaderName(), DeviceInfoHelper.getRomVersion());
        headers.put("OCLOUD-SYSTEM-OS", DeviceInfoHelper.getPlatformId());
        headers.put("OCLOUD-ANDROID-VERSION-CODE", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("BRAND-SHOW-TYPE", DeviceInfoHelper.getDeviceType());
        return this;
    }

    public RequestHeaders addDigitalEnvelope(String digitalEnvelope) {
        // A null or empty envelope adds nothing.
        if (TextUtils.isEmpty(digitalEnvelope)) {
            return this;
        }
        headers.put("OCLOUD-DIGITAL-ENVELOPE", digitalEnvelope);
        return this;
    }

    public RequestHeaders addBatteryHeaders() {
        headers.put("OCLOUD-BATTERY-POWER", String.valueOf(BatteryStatusUtil.getBatteryLevel()));
        headers.put("OCLOUD-CHARGING", BatteryStatusUtil.isCharging() ? "1" : "0");
        headers.put("OCLOUD-TEMPERATURE", String.valueOf(TemperatureUtils.getTemperature()));
        headers.put("OCLOUD-NETWORK-TYPE", String.valueOf(NetworkUtil.getCachedNetworkType()));
        return this;
    }

    public RequestHeaders addIdentityHeaders() {
        // Uses the same key_show_license gate as addUserHeaders.
        boolean showLicense = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref").getBoolean("key_show_license", false);
        if (!showLicense) {
            return this;
        }

        headers.put("OCLOUD-IMEI", AppIdentity.getOpenId());
        headers.put("OCLOUD-GUID", AppIdentity.getGuid(context));
        headers.put("OCLOUD-DUID", AppIdentity.getCachedDeviceKey(context));
        headers.put("OCLOUD-OUID", AppIdentity.getCachedDeviceId(context));
        headers.put("OCLOUD-OS-UID", String.valueOf(AppIdHeaderUtils.getSystemUserId()));
        // On its first call in a process this may generate and persist a new device ID.
        headers.put("OCLOUD-DEVICE-ID", AppIdHeaderUtils.getDeviceId(context));
        return this;
    }

    /** 注册信息 */
    public RequestHeaders addRegistrationHeaders() {

        // Missing values are sent as empty strings rather than left out.
        String registrationId = CachedKvStore.getInstance(context, "com.heytap.cloud_preferences").getString("OCLOUD-REGISTRATION-ID", "");
        headers.put("OCLOUD-REGISTRATION-ID", registrationId);
        String cpshId = CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").getString("key_ocloud_cpsh_id", "");
        headers.put("CLOUD-KIT-SCHR", cpshId);
        return this;
    }

    public RequestHeaders addRegionHeaders() {
        // The device region mark fills both OCLOUD-REGION-MARK and CONTRY_CODE.
        headers.put("OCLOUD-REGION-MARK", DeviceInfoHelper.getDeviceRegionMark(context));
        headers.put("OCLOUD-REGION", DeviceInfoHelper.getRegionMark());
        headers.put("CONTRY_CODE", DeviceInfoHelper.getDeviceRegionMark(context));
        headers.put("OCLOUD-GLOBAL-REGION", CloudPRDConfigManager.getInstance().getRoutingRegion());
        return this;
    }

    public void applyTo(Request.Builder builder) {
        // builder.header replaces any value the builder already had for the same name.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }

    }

    /**
     * Order matters only where two groups set the same name, where the later group wins; for
     * example, user headers are added after identity headers.
     */
    public RequestHeaders addAllHeaders() {
        addBaseHeaders();
        addDeviceInfoHeaders();
        addRegionHeaders();
        addIdentityHeaders();
        addUserHeaders();
        addBatteryHeaders();
        addRegistrationHeaders();
        addGrayHeaders();
        return this;
    }
}
