/*
 * Lazily resolves a set of service host names, caches them, and builds request URLs from them.
 * Each host getter first calls checkHost. Under a shared lock, checkHost calls
 * DnsResolver.resolve() when any of five core hosts is empty, and it stores the result only when
 * the cloud and album hosts came back non-empty. clearHosts empties every host so that the next
 * getter resolves again. getHost maps a module name to the album, share-album or cloud host.
 * Getters must be called off the main thread.
 */
package com.cloud.base.commonsdk.protocol;

import android.os.Looper;
import android.text.TextUtils;

import logutil.LogUtils;

import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;

import httpdns.DnsResolver;

import java.io.File;

public class UrlUtils {

    private static final String TAG = "UrlUtils";
    /**
     * The field is volatile so that double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile UrlUtils mInstance;
    /**
     * Serialises resolution. A second caller waits here and then finds the hosts filled, so it
     * does not resolve again.
     */
    private static final Object LOCK = new Object();
    /**
     * The host fields are volatile so that values written under LOCK are visible to getters, which
     * read them outside the lock.
     */
    private volatile String HOST_ALBUM = "";
    private volatile String HOST_CLOUD = "";
    private volatile String HOST_WEB_PAY_URL = "";
    private volatile String HOST_WEB = "";
    private volatile String HOST_SHARE_ALBUM = "";
    private volatile String HOST_ALBUM_CLUSTER = "";
    private volatile String HOST_SCENE_OCR = "";

    private boolean mHasHost = false;

    /**
     * Runs without LOCK. Afterwards HOST_CLOUD and the others are empty, which makes the next
     * checkHost resolve again.
     */
    public void clearHosts() {
        HOST_ALBUM = "";
        HOST_CLOUD = "";
        HOST_WEB_PAY_URL = "";
        HOST_WEB = "";
        HOST_SHARE_ALBUM = "";
        HOST_ALBUM_CLUSTER = "";
        HOST_SCENE_OCR = "";
    }

    private void checkHost() {
        synchronized (LOCK) {
            LogUtils.d(TAG, "checkHost.");
            // The thread check runs before the emptiness test, so calling any getter or getUrl on
            // the main thread throws even when the hosts are already cached.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new RuntimeException("cannot running in main thread.");
            }

            // The cluster and OCR hosts are not part of this test, so when only those two are
            // empty no resolve is triggered.
            if (TextUtils.isEmpty(HOST_CLOUD)
                    || TextUtils.isEmpty(HOST_ALBUM)
                    || TextUtils.isEmpty(HOST_WEB_PAY_URL)
                    || TextUtils.isEmpty(HOST_WEB)
                    || TextUtils.isEmpty(HOST_SHARE_ALBUM)) {
                GetDnsProtocol.GetDnsResult result = DnsResolver.resolve();
                // Only the cloud and album hosts are required. The other five are copied as
                // returned, possibly empty. If the result is null or either required host is
                // empty, nothing changes and the getters keep returning the old values, which may
                // be "".
                if (result != null
                        && !TextUtils.isEmpty(result.mOcloudDNS)
                        && !TextUtils.isEmpty(result.mAlbumDNS)) {
                    HOST_CLOUD = result.mOcloudDNS;
                    HOST_ALBUM = result.mAlbumDNS;
                    HOST_WEB_PAY_URL = result.mPayUrlDNS;
                    HOST_WEB = result.mWebDNS;
                    HOST_SHARE_ALBUM = result.mShareAlbumDNS;
                    HOST_ALBUM_CLUSTER = result.mAiUrlDNS;
                    HOST_SCENE_OCR = result.mOcrUrlDNS;
                    mHasHost = true;
                }
            }
        }
    }

    public static UrlUtils getInstance() {
        if (mInstance == null) {
            synchronized (UrlUtils.class) {
                if (mInstance == null) {
                    mInstance = new UrlUtils();
                }
            }
        }
        return mInstance;
    }

    public String getHOST_ALBUM() {
        checkHost();
        return HOST_ALBUM;
    }

    public String getHOST_ALBUM_CLUSTER() {
        checkHost();
        return HOST_ALBUM_CLUSTER;
    }

    public String getHOST_CLOUD() {
        checkHost();
        return HOST_CLOUD;
    }

    public String getHOST_SCENE_OCR() {
        checkHost();
        return HOST_SCENE_OCR;
    }

    public String getHOST_SHARE_ALBUM() {
        checkHost();
        return HOST_SHARE_ALBUM;
    }

    public String getHOST_WEB() {
        checkHost();
        return HOST_WEB;
    }

    public String getHOST_WEB_PAY_URL() {
        checkHost();
        return HOST_WEB_PAY_URL;
    }

    /**
     * Example: "album_dir" or "wifi" gives the album host, "album_share" gives the share-album
     * host, and any other name, such as "note", gives the cloud host. A null module throws
     * NullPointerException at equals.
     */
    public String getHost(String module) {
        String host;
        if (module.equals("album")
                || module.equals("record")
                || module.equals("album_dir")
                || module.equals("wifi")
                || module.equals("test-demo")) {
            host = UrlUtils.getInstance().getHOST_ALBUM();
        } else if (module.equals("album_share")) {
            host = UrlUtils.getInstance().getHOST_SHARE_ALBUM();
        } else {
            host = UrlUtils.getInstance().getHOST_CLOUD();
        }
        return host;
    }

    public String getUrl(String host, String api) {
        String url = null;
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(api)) {
            checkHost();
            if (!host.endsWith(File.separator)) {
                host += File.separator;
            }
            url = host + api;
        }
        return url;
    }
}
