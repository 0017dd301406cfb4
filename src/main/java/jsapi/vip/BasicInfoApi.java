/*
 * Answers the page's getClientContext call in the vip namespace with a map of client details
 * chosen by a numeric type. The call is accepted at once and the work moves to a background task,
 * which runs two subclass hooks around fillDeviceInfo, registers the maps in infoProvider under
 * fixed keys and returns the entry for the requested type as JSON through the callback.
 */
package jsapi.vip;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiObject;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import app.config.ConfigResolver;
import app.config.RomInfo;

import com.heytap.cloud.commonbase.utils.AppUtils;
import executor.TaskExecutor;

import mp.JsApiHost;

import interceptor.JsApiInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;
import tools.MapCache;

public class BasicInfoApi extends JsApiInterceptor {

    /**
     * Keyed by the integer type and refilled on every getBasicInfo call with keys 0, 20, 30, 80
     * and 95.
     */
    protected MapCache<String> infoProvider = new MapCache();
    protected Map<String, String> deviceInfo = null;
    protected Map<String, String> sessionInfo = new ArrayMap();
    protected Map<String, String> userInfo = new ArrayMap();
    protected Map<String, String> networkInfo = new ArrayMap();
    /**
     * Null unless a subclass assigns it, so key 95 is registered with a null map by default.
     */
    protected Map<String, String> customInfo = null;

    public BasicInfoApi() {
        super("vip", "getClientContext");
    }


    @Override
    protected boolean intercept(JsApiHost jsApiHost, JsApiObject jsApiObject, final IJsApiCallback iJsApiCallback) throws Throwable {
        // Falls back to type 1 when the page omits it.
        final int type = jsApiObject.getInt("type", 1);
        // The application context is taken here so the background task does not keep a reference
        // to the activity.
        final Context applicationContext = jsApiHost.getActivity().getApplicationContext();

        // Collect the info off the calling thread and answer the callback from there
        TaskExecutor.execute(() -> this.inject(applicationContext, type, iJsApiCallback));
        // The callback is answered later from the background task, after this method has already
        // returned.
        return true;
    }


    private void inject(Context applicationContext, int type, IJsApiCallback iJsApiCallback) {
        try {
            Map<String, String> info = this.getBasicInfo(applicationContext, type);
            // Both a missing entry and a JSON error are reported with failure code 5000.
            if (info == null) {
                this.invokeFailed(iJsApiCallback, 5000, "map is null");
            } else {
                JSONObject jsonInfo = new JSONObject(info);
                this.invokeSuccess(iJsApiCallback, jsonInfo);
            }
        } catch (JSONException e) {
            Logger2.getInstance().e("UwsBasicInfoInterceptor", "intercept basic info failed!", e);
            this.invokeFailed(iJsApiCallback, 5000, e.getMessage());
        }

    }


    /**
     * Synchronized because every call clears and refills the shared infoProvider and maps;
     * onAddBase runs before fillDeviceInfo and onAddExtras after it, so extras can see the device
     * values before the maps are registered.
     */
    public synchronized Map<String, String> getBasicInfo(Context context, int type) throws JSONException {
        this.onAddBase(context);
        this.fillDeviceInfo(context);
        this.onAddExtras(context);
        this.pushToCache(context);
        return this.infoProvider.get(type);
    }

    protected void fillDeviceInfo(Context context) throws JSONException {
        // Static values are read once and kept for later calls.
        if (this.deviceInfo == null) {
            this.deviceInfo = new ArrayMap();
            this.deviceInfo.put("model", Build.MODEL);
            this.deviceInfo.put("romBuildOtaVer", RomInfo.getBuildOtaVersion());
            this.deviceInfo.put("romProductName", RomInfo.getProductName());
            this.deviceInfo.put("ColorOsVersion", ConfigResolver.resolveConfig());
            this.deviceInfo.put("romBuildDisplay", RomInfo.getBuildDisplay());
            this.deviceInfo.put("packagename", context.getPackageName());
            this.deviceInfo.put("appVersion", String.valueOf(AppUtils.getAppVersion(context)));
        }

        // Locale-dependent values may change at runtime, so they are refreshed on every call
        this.deviceInfo.put("language", Locale.getDefault().getLanguage());
        this.deviceInfo.put("languageTag", RomInfo.getLanguageTag());
        this.deviceInfo.put("locale", Locale.getDefault().toString());
        this.deviceInfo.put("timeZone", Calendar.getInstance().getTimeZone().getID());
    }

    protected void pushToCache(Context context) {
        this.infoProvider.clear();
        this.infoProvider.put(0, this.deviceInfo);
        this.infoProvider.put(20, this.sessionInfo);
        this.infoProvider.put(30, this.userInfo);
        this.infoProvider.put(80, this.networkInfo);
        this.infoProvider.put(95, this.customInfo);
    }

    protected void onAddExtras(Context context) {

    }

    protected void onAddBase(Context context) {

    }
}
