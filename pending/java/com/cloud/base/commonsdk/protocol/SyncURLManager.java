/*
 * Caches service host names taken from DnsProvider's DNS result in a process-wide singleton.
 * Getters return the cached host and, when it is empty, call a synchronized check method that
 * refuses the main thread, fetches the DNS result and copies all five hosts together, but only
 * when its cloud and album entries are both non-empty. If the lookup fails the hosts stay empty,
 * so a getter can return an empty string.
 */
package com.cloud.base.commonsdk.protocol;

import logging.Logger;

import android.os.Looper;
import android.text.TextUtils;

import dns.DnsProvider;
import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;

/**
 * 同步服务 host 管理
 */
public class SyncURLManager {

    private static final String TAG = "SyncURLManager";

    /**
     * 云服务 host
     */
    private String mHostCloud = "";

    /**
     * 相册 host
     */
    private String mHostAlbum = "";

    /**
     * Copied from the DNS result's pay URL entry; unlike the cloud and album hosts it can be
     * stored empty.
     */
    private String mHostWebPayUrl = "";

    private String mHostWeb = "";

    /**
     * 用于保存共享相册host
     */
    private String mHostShareAlbum = "";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SyncURLManager sInstance;

    /**
     * Unlike checkHost(String), this rejects the main thread before looking at the hosts, so it
     * throws there even when all five are already set.
     */
    private synchronized void checkHost() {
        if (Logger.isDebug) {
            Logger.d(TAG, "checkHost.");
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("cannot running in main thread.");
        }
        // Any one empty host triggers a lookup, but only the cloud and album entries gate the
        // copy; if the web entry comes back empty, mHostWeb stays empty and every getOcloudWebHost
        // call repeats the lookup.
        if (TextUtils.isEmpty(mHostCloud) || TextUtils.isEmpty(mHostAlbum)
                || TextUtils.isEmpty(mHostWebPayUrl) || TextUtils.isEmpty(mHostWeb) || TextUtils.isEmpty(
                mHostShareAlbum)) {
            GetDnsProtocol.GetDnsResult dnsResult = DnsProvider.getDnsResult();
            // On a null result or an empty cloud or album entry nothing is assigned and the
            // previous values remain.
            if (null != dnsResult && !TextUtils.isEmpty(dnsResult.mOcloudDNS)
                    && !TextUtils.isEmpty(dnsResult.mAlbumDNS)) {
                mHostCloud = dnsResult.mOcloudDNS;
                mHostAlbum = dnsResult.mAlbumDNS;
                mHostWebPayUrl = dnsResult.mPayUrlDNS;
                mHostWeb = dnsResult.mWebDNS;
                mHostShareAlbum = dnsResult.mShareAlbumDNS;
            }
        }
    }

    public static SyncURLManager getInstance() {
        if (sInstance == null) {
            synchronized (SyncURLManager.class) {
                if (sInstance == null) {
                    sInstance = new SyncURLManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns an empty string when the lookup supplies no web host; while the host is empty the
     * call throws on the main thread.
     */
    public String getOcloudWebHost() {
        if (TextUtils.isEmpty(mHostWeb)) {
            checkHost();
        }
        return mHostWeb;
    }

    /**
     * 保险柜host
     */
    public String getSecurePasswordHost() {
        // Returns the album host.
        if (!TextUtils.isEmpty(mHostAlbum)) {
            return mHostAlbum;
        }
        // The argument is the empty value read before taking the lock, so the lookup runs even if
        // another thread filled the host in the meantime.
        checkHost(mHostAlbum);
        Logger.i(TAG, "getSecurePasswordHost() " + mHostAlbum);
        return mHostAlbum;
    }

    private synchronized void checkHost(String originHost) {
        if (Logger.isDebug) {
            Logger.d(TAG, "checkHost.");
        }

        // Only this empty-input path rejects the main thread.
        if (TextUtils.isEmpty(originHost)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new RuntimeException("cannot running in main thread.");
            }

            GetDnsProtocol.GetDnsResult dnsResult = DnsProvider.getDnsResult();
            if (null != dnsResult && !TextUtils.isEmpty(dnsResult.mOcloudDNS)
                    && !TextUtils.isEmpty(dnsResult.mAlbumDNS)) {
                mHostCloud = dnsResult.mOcloudDNS;
                mHostAlbum = dnsResult.mAlbumDNS;
                mHostWebPayUrl = dnsResult.mPayUrlDNS;
                mHostWeb = dnsResult.mWebDNS;
                mHostShareAlbum = dnsResult.mShareAlbumDNS;
            }
        }

    }
}
