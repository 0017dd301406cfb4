/*
 * Builds the parameter maps that download requests carry, turns result rows back into DownloadInfo
 * objects and wraps cursor delivery. Each builder wraps one HashMap twice, first with
 * RequestHeaderBuilder for the fixed vendor and channel strings and a path chosen by pathOf, then
 * with DataParams for the download fields. Option-derived values are copied only when non-empty,
 * except in buildHeaderParams. Result lists are parsed row by row through parseDownload, which
 * drops rows without a key.
 */
package app.download2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.cursor.CursorCallback;
import app.cursor.CursorHandler;
import app.debug.DebugLog;
import app.download.RequestHeaderBuilder;
import app.params.DataParams;
import app.params.ParamReader;
import app.params.base.ParamEditor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtils {

    public static Map<String, Object> buildDownloadParams(String url, int flag, DownloadOptions option) {
        // Shortcut that leaves dsp, name and packageName unset.
        return buildDownloadParamsFull(url, null, flag, null, null, option);
    }

    @Deprecated
    public static Map<String, Object> buildDownloadParamsFull(String url, String dsp, int flag, String name, String packageName, DownloadOptions option) {

        Map<String, Object> params = new HashMap<>();
        RequestHeaderBuilder request = RequestHeaderBuilder.wrap(params);
        request.setVendor("oaps");
        request.setChannel("mk");
        request.setPath(DownloadUtils.pathOf(option));

        DataParams downloadParams = DataParams.create(params);
        // The flag argument is stored as dtp, not through setFlag.
        downloadParams.setDtp(flag);

        if (!TextUtils.isEmpty(dsp)) {
            downloadParams.setDsp(dsp);
        }

        // A null option simply leaves the app id, app key and caller package unset.
        String appId = option == null ? null : option.getAppId();
        String appKey = option == null ? null : option.getAppKey();
        String pkgName = option == null ? null : option.getPackageName();

        if (!TextUtils.isEmpty(appId)) {
            downloadParams.setAppId(appId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            downloadParams.setAppKey(appKey);
        }
        if (!TextUtils.isEmpty(pkgName)) {
            downloadParams.setCallerPackage(pkgName);
        }


        // The url is written unconditionally, even when null or empty.
        downloadParams.setUrl(url);
        if (!TextUtils.isEmpty(name)) {
            downloadParams.setName(name);
        }
        if (!TextUtils.isEmpty(packageName)) {
            downloadParams.setPackageName(packageName);
        }
        return params;
    }

    /**
     * Returns null rather than an empty map when the list is null or empty.
     */
    public static Map<String, DownloadInfo> toDownloadMap(List<Map<String, Object>> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        Map<String, DownloadInfo> map = new HashMap<>();
        for (Map<String, Object> item : list) {
            DownloadInfo info = parseDownload(item);
            if (info != null) {
                // Rows sharing a key collapse: the last one in list order wins.
                map.put(info.getKey(), info);
            }
        }
        return map;
    }

    public static Map<String, Object> buildHeaderParams(DownloadOptions option) {
        // A null option yields null, not an empty map.
        if (null == option) {
            return null;
        }
        Map<String, Object> appFinderHeader = new HashMap<>();
        RequestHeaderBuilder appFinderRequest = RequestHeaderBuilder.wrap(appFinderHeader);
        appFinderRequest.setVendor("oaps");
        appFinderRequest.setChannel("mk");
        appFinderRequest.setPath(pathOf(option));

        DataParams downloadParams = DataParams.create(appFinderHeader);
        // The header always carries dtp 5, whatever the caller passed elsewhere.
        downloadParams.setDtp(5);
        // Dsp, dada and dmc are added only for extended options. App id and key below are written
        // in every case, even when empty.
        if(option.isExtended()) {
            if (!TextUtils.isEmpty(option.getDsp())) {
                downloadParams.setDsp(option.getDsp());
            }
            downloadParams.setDada(option.isDada());
            downloadParams.setDmc(option.getDmcCode());
        }
        downloadParams.setAppId(option.getAppId());
        downloadParams.setAppKey(option.getAppKey());
        return appFinderHeader;
    }

    /**
     * Mutates the request's own params map in place and returns that same map. downloadRequest
     * must not be null.
     */
    public static Map<String, Object> fillParams(DownloadRequest downloadRequest, DownloadOptions options) {
        Map<String, Object> params = downloadRequest.getParams();

        RequestHeaderBuilder request = RequestHeaderBuilder.wrap(params);
        request.setVendor("oaps");
        request.setChannel("mk");
        request.setPath(DownloadUtils.pathOf(options));

        ParamEditor downloadRequestBuilder = DataParams.create(params);

        String appId = options == null ? null : options.getAppId();
        String appKey = options == null ? null : options.getAppKey();
        String pkgName = options == null ? null : options.getPackageName();

        if (!TextUtils.isEmpty(appId)) {
            downloadRequestBuilder.setAppId(appId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            downloadRequestBuilder.setAppKey(appKey);
        }
        if (!TextUtils.isEmpty(pkgName)) {
            downloadRequestBuilder.setCallerPackage(pkgName);
        }
        return params;
    }

    /**
     * The recorder is created once per callback and shared by every cursor it receives.
     */
    public static CursorCallback createCursorCallback(Context context, final CursorHandler handler) {

        final CursorRecorder cursorRecorder = CursorRecorder.create(context);

        return new CursorCallback() {

            @Override
            public void onInfo(CursorCallback.CursorInfo info) {
            }

            @Override
            public void onCursor(final Map<String, Object> request, Cursor cursor) {

                // 1. record it
                cursorRecorder.record(request, cursor);

                if (handler != null) {
                    // With a handler, closing the cursor becomes the handler's job; the callback
                    // returns without closing it.
                    handler.handle(request, cursor);
                    return;
                }

                // Without a handler the cursor is closed here, and any failure while closing is
                // only logged.
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Throwable th) {
                    DebugLog.logThrowable(th);
                }
            }
        };
    }

    public static DownloadInfo parseDownload(Map<String, Object> item) {
        ParamReader reader = ParamReader.of(item);
        String key = reader.getKey();
        int status = reader.getStatus();
        long size = reader.getSize();
        float percent = reader.getPercent();
        long total = reader.getTotal();
        int flag = reader.getFlag();
        String path = reader.getPath();
        DownloadInfo info = new DownloadInfo(key, status, percent, size, total, flag, path);
        return isValid(info) ? info : null;
    }

    public static boolean isValid(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return !TextUtils.isEmpty(info.getKey());
    }

    public static String pathOf(DownloadOptions options) {
        // Null options fall back to "/dl/v2", the same path as selectPath(false, true).
        return options == null ? "/dl/v2" : selectPath(options.isOverseas(), options.isExtended());
    }

    /**
     * For example, overseas and not extended gives "/dl/x3", and domestic and not extended gives
     * "/dl/x".
     */
    public static String selectPath(boolean overseas, boolean extended) {
        if(overseas) {
            return extended ? "/dl/v3" : "/dl/x3";
        } else {
            return extended ? "/dl/v2" : "/dl/x";
        }
    }
}
