/*
 * Process-wide singleton that supplies service host names taken from the region DNS answer from
 * DnsModel.getDNS. Each host getter calls checkHost when its own field is empty. checkHost
 * refetches when any required host is missing, and copies all hosts together only if the answer
 * has both the ocloud and album entries. Until that succeeds the getters return empty strings. get
 * delegates numbered operations to a ReleaseURLFactory.
 */
package com.cloud.base.commonsdk.protocol;

import android.os.Looper;
import android.text.TextUtils;

import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;
import com.cloud.base.commonsdk.protocol.urlmanager.IURLFactory;
import com.cloud.base.commonsdk.protocol.urlmanager.ReleaseURLFactory;
import oplus.bootreg.util.CommonUtils;

import logging.Logger;

public class DefaultURLFactory implements IURLFactory {
    private static final String TAG = "DefaultURLFactory";

    /**
     * Null until a DNS answer has been copied in; getGzipDomains only reads it and never triggers
     * a fetch.
     */
    private GetDnsProtocol.GetDnsResult.GzipDomain GZIP_DOMAINS;
    private String HOST_WEB_PAY_URL = "";
    private String HOST_ALBUM = "";
    private String HOST_WEB = "";
    private String HOST_SCENE_OCR = "";
    private String HOST_SHARE_ATLAS = "";
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static DefaultURLFactory sInstance = new DefaultURLFactory();
    /** The numbered operations' URLs (ProtocolAdapter's codes), built on the hosts of the DNS answer. */
    private final IURLFactory urlTable = new ReleaseURLFactory();

    public static DefaultURLFactory getInstance() {
        return sInstance;
    }

    /**
     * Throws on the main thread because DnsModel.getDNS makes a blocking network call. The fields
     * are written here under the lock but read without it by the getters.
     */
    private synchronized void checkHost() {
        if (Logger.debugEnabled) {
            Logger.info(TAG, "checkHost.");
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("cannot running in main thread.");
        }
        // The share-atlas host counts as required only when that feature is enabled. The scene OCR
        // host is not checked here, so an empty OCR host alone does not cause a refetch once the
        // other hosts are set.
        if (TextUtils.isEmpty(this.HOST_ALBUM) || TextUtils.isEmpty(this.HOST_WEB_PAY_URL) || TextUtils.isEmpty(this.HOST_WEB) || (!CommonUtils.isShareAtlasDisabled() && TextUtils.isEmpty(this.HOST_SHARE_ATLAS))) {
            GetDnsProtocol.GetDnsResult dns = DnsModel.getDNS();
            if (dns == null) {
                Logger.warn(TAG, "DnsResult is still empty, http calls are likely to fail");
            }
            // An answer lacking the ocloud or album host is ignored entirely and every field keeps
            // its value, so the next getter call tries again.
            if (dns != null && !TextUtils.isEmpty(dns.mOcloudDNS) && !TextUtils.isEmpty(dns.mAlbumDNS)) {
                this.HOST_ALBUM = dns.mAlbumDNS;
                this.HOST_WEB_PAY_URL = dns.mPayUrlDNS;
                this.HOST_WEB = dns.mWebDNS;
                this.HOST_SCENE_OCR = dns.mOcrUrlDNS;
                this.HOST_SHARE_ATLAS = dns.mAtlasUrlDNS;
                this.GZIP_DOMAINS = dns.gzip;
            }
        }
    }

    /**
     * The full URL of a numbered operation; "" while the hosts are unresolved. Off the main thread only.
     */
    @Override
    public String get(int reqCode) {
        return urlTable.get(reqCode);
    }

    @Override
    public String getAlbumHost() {
        if (TextUtils.isEmpty(this.HOST_ALBUM)) {
            checkHost();
        }
        return this.HOST_ALBUM;
    }

    @Override
    public GetDnsProtocol.GetDnsResult.GzipDomain getGzipDomains() {
        return this.GZIP_DOMAINS;
    }

    public String getHostSceneOcr() {
        if (TextUtils.isEmpty(this.HOST_SCENE_OCR)) {
            checkHost();
        }
        return this.HOST_SCENE_OCR;
    }

    public String getOcloudWebHost() {
        if (TextUtils.isEmpty(this.HOST_WEB)) {
            checkHost();
        }
        return this.HOST_WEB;
    }

    @Override
    public String getShareAtlasHost() {
        if (TextUtils.isEmpty(this.HOST_SHARE_ATLAS)) {
            checkHost();
        }
        return this.HOST_SHARE_ATLAS;
    }

    @Override
    public String getWebPayUrl(String param) {
        if (TextUtils.isEmpty(this.HOST_WEB_PAY_URL)) {
            checkHost();
        }
        // Example: host "h/pay" and param "x" give "h/pay?x=true"; host "h/pay?a=1" gives
        // "h/pay?a=1&x=true". An empty host returns "" as it is.
        String url = this.HOST_WEB_PAY_URL;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&";
            } else {
                url = url + "?";
            }
            url = url + param + "=true";
        }
        return url;
    }

    private DefaultURLFactory() {
    }
}
