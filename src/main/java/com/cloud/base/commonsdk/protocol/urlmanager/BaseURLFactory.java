/*
 * Shared base for the environment-specific URL factories. It holds per-instance host strings,
 * fills the empty ones from a DNS lookup, and joins hosts with paths into request URLs. Subclasses
 * call checkHost() at the start of get(), then try getUniversalInterface() before their own
 * operation codes. The host getters also call checkHost() when their host is empty, so they throw
 * on the main thread just as get() does. switchDebugTo2() can preset or clear hosts.
 */
package com.cloud.base.commonsdk.protocol.urlmanager;

import logging.Logger;

import android.os.Looper;
import android.text.TextUtils;

import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;
import oplus.bootreg.util.CommonUtils;

import com.cloud.base.commonsdk.protocol.DnsModel;

public abstract class BaseURLFactory implements IURLFactory {
    private static final String ALBUM_TV_STR = "album-tv";
    private static final String ALBUM_TV_HAD_LOGIN = "/tv-user-status";
    private static final String BACKSLASH_STR = "/";
    private static final String HTTP_VERSION_1 = "v1";
    private static final String LOG = "log";
    private static final String LOG_RECORD_SAVE = "/client/recordSave";
    private static final String TAG = "BaseURLFactory";

    private static final String HT_STR = "ht";
    private static final String OM_STR = "om";

    private static final String TEST_WANYOL = "-test.corp.ex";

    /**
     * host config
     */
    protected String HOST_CLOUD = "";
    /**
     * Host fields start empty and are written only by switchDebugTo2() and checkHost(), which
     * fills only the empty ones. An empty value means not yet resolved.
     */
    protected String HOST_ALBUM = "";
    protected String HOST_WEB_PAY_URL = "";
    protected String HOST_SCENE_OCR = "";

    /**
     * Set only when checkHost() accepts a DNS result. getGzipDomains() does not trigger a lookup,
     * so it returns null until then.
     */
    private GetDnsProtocol.GetDnsResult.GzipDomain GZIP_DOMAINS;

    protected static final String GET_REAL_TIME_OCR = "/sceneocr/scan-web/v1/ocr_recognize";

    protected String HOST_SHARE_ATLAS = "";

    @Override
    public String getAlbumHost() {
        if (TextUtils.isEmpty(HOST_ALBUM)) {
            checkHost();
        }

        return HOST_ALBUM;
    }

    @Override
    public GetDnsProtocol.GetDnsResult.GzipDomain getGzipDomains() {
        return GZIP_DOMAINS;
    }

    @Override
    public String getShareAtlasHost() {
        if (TextUtils.isEmpty(HOST_SHARE_ATLAS)) {
            checkHost();
        }

        return HOST_SHARE_ATLAS;
    }

    @Override
    public String getWebPayUrl(String paramKey) {
        if (TextUtils.isEmpty(HOST_WEB_PAY_URL)) {
            checkHost();
        }
        // 不为空时，按是否已带参数追加 paramKey=true
        String urlPlayBack = HOST_WEB_PAY_URL;
        if (!TextUtils.isEmpty(urlPlayBack)) {
            // Example: host "…/index.html?new_open=true" with paramKey "k" gives
            // "…?new_open=true&k=true", and a host with no '?' gives "…/index.html?k=true". An
            // empty host is returned unchanged.
            if (urlPlayBack.contains("?")) {
                urlPlayBack = urlPlayBack + "&";
            } else {
                urlPlayBack = urlPlayBack + "?";
            }
            String show = String.valueOf(true);
            urlPlayBack = urlPlayBack + paramKey + "=" + show;
        }
        return urlPlayBack;
    }

    /**
     * Synchronized on the instance, so concurrent callers check and fill the host fields one at a
     * time.
     */
    protected synchronized void checkHost() {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "checkHost.");
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("cannot running in main thread.");
        }

        // A lookup runs when the cloud, album or pay host is empty, or when share atlas is
        // supported and its host is empty. Otherwise no DNS call is made.
        if (TextUtils.isEmpty(HOST_CLOUD) || TextUtils.isEmpty(HOST_ALBUM) || TextUtils.isEmpty(HOST_WEB_PAY_URL)
                || (!CommonUtils.isShareAtlasUnsupported() && TextUtils.isEmpty(HOST_SHARE_ATLAS))) {
            GetDnsProtocol.GetDnsResult result = DnsModel.getDNS();
            if (result == null) {
                Logger.warn(TAG, "DnsResult is still empty, http calls are likely to fail");
            }
            // Cloud and album DNS must both be present. Then each empty host is filled from it,
            // even when pay, OCR or atlas values are empty, and the gzip domains are replaced.
            if (result != null && !TextUtils.isEmpty(result.mOcloudDNS) && !TextUtils.isEmpty(result.mAlbumDNS)) {
                HOST_CLOUD = TextUtils.isEmpty(HOST_CLOUD) ? result.mOcloudDNS : HOST_CLOUD;
                HOST_ALBUM = TextUtils.isEmpty(HOST_ALBUM) ? result.mAlbumDNS : HOST_ALBUM;
                HOST_WEB_PAY_URL = TextUtils.isEmpty(HOST_WEB_PAY_URL) ? result.mPayUrlDNS : HOST_WEB_PAY_URL;
                HOST_SCENE_OCR = TextUtils.isEmpty(HOST_SCENE_OCR) ? result.mOcrUrlDNS : HOST_SCENE_OCR;
                HOST_SHARE_ATLAS = TextUtils.isEmpty(HOST_SHARE_ATLAS) ? result.mAtlasUrlDNS : HOST_SHARE_ATLAS;
                GZIP_DOMAINS = result.gzip;
            }
        }
    }

    /**
     * Plain concatenation: host "h" and path "/p" give "h/p". If either is empty the result is
     * null, which can reach callers of get().
     */
    protected String buildUrl(String host, String path) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return null;
        }
        return host + path;
    }

    /**
     * Joins the parts as host/version/hostSuffix+path, so path must carry its own leading slash.
     * Any empty part logs an error and returns null.
     */
    protected String buildUrl(String host, String version, String hostSuffix, String path) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(version) || TextUtils.isEmpty(hostSuffix)
                || TextUtils.isEmpty(path)) {
            Logger.error(TAG, "params is null!!");
            return null;
        }
        return host + BACKSLASH_STR + version + BACKSLASH_STR + hostSuffix + path;
    }

    protected String getUniversalInterface(int op) {
        switch (op) {
            case 93: {
                // Trace: host "h" gives "h/album-tv/v1/tv-user-status", because "album-tv" fills
                // the version slot and "v1" fills the suffix slot.
                return buildUrl(HOST_ALBUM, "album-tv", HTTP_VERSION_1, ALBUM_TV_HAD_LOGIN);
            }
            case 271: {
                // Uses the three-part builder, so host "h" gives "h/log/client/recordSave".
                return buildUrl(HOST_CLOUD, "log", LOG_RECORD_SAVE);
            }
            default: {
                // A null result tells the subclass get() to try its own operation codes.
                return null;
            }
        }
    }

    /**
     * switch debug to 2.0
     *
     * @param is2 true to use the 2.0 test hosts, false to clear them
     */
    public void switchDebugTo2(boolean is2) {
        // Neither branch touches the share atlas host. Clearing the hosts makes the next
        // checkHost() resolve them from DNS.
        if (is2) {
            HOST_CLOUD = "ht" + "tp://svc-zx.svc" + "-test.corp.ex" + "ample";
            HOST_ALBUM = "ht" + "tp://album.svc-zx.svc" + "-test.corp.ex" + "ample";
            HOST_WEB_PAY_URL = "ht" + "tp://svch5-zx.web.svc" + "-test.corp.ex" + "ample/index.html?new_open=true&back_refresh=true";
            HOST_SCENE_OCR = "ht" + "tp://ai.sceneocr-zx.svc" + "-test.corp.ex" + "ample";
        } else {
            HOST_CLOUD = "";
            HOST_ALBUM = "";
            HOST_WEB_PAY_URL = "";
            HOST_SCENE_OCR = "";
        }
    }

    /**
     * Joins the parts as host/hostSuffix+path. Any empty part returns null without logging.
     */
    protected String buildUrl(String host, String hostSuffix, String path) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(hostSuffix) || TextUtils.isEmpty(path)) {
            return null;
        }
        return host + BACKSLASH_STR + hostSuffix + path;
    }
}
