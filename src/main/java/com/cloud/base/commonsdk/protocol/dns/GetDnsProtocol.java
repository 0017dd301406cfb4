/*
 * Gson request and response beans for the region DNS call. The request carries one region field.
 * The result maps each JSON key onto one host string per service, plus a nested list of gzip
 * domains. @Keep keeps code shrinking from removing these classes, and @SerializedName fixes each
 * JSON key apart from the field name.
 */
package com.cloud.base.commonsdk.protocol.dns;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Beans of the region DNS call (/httpdns/v1/get_region_dns): the device's region goes up, the
 * hosts of each cloud service come back.
 */
public class GetDnsProtocol {

    @Keep
    public static class GetDnsRequest {
        @SerializedName("region")
        public String region;

        public GetDnsRequest(String region) {
            this.region = region;
        }
    }

    @Keep
    public static class GetDnsResult {
        /**
         * Gson leaves a field null when its key is absent from the response, so each host here may
         * be null.
         */
        @SerializedName("ocloud")
        public String mOcloudDNS;
        @SerializedName("album")
        public String mAlbumDNS;
        @SerializedName("pay")
        public String mPayUrlDNS;
        @SerializedName("web")
        public String mWebDNS;
        @SerializedName("ocr")
        public String mOcrUrlDNS;
        @SerializedName("atlas")
        public String mAtlasUrlDNS;
        @SerializedName("shareAlbum")
        public String mShareAlbumDNS;
        @SerializedName("ai")
        public String mAiUrlDNS;
        /**
         * Null when the response has no gzip object; its domains list may also be null.
         */
        @SerializedName("gzip")
        public GzipDomain gzip;

        /** Domains whose request bodies the server accepts gzipped. */
        @Keep
        public static class GzipDomain {
            @SerializedName("domains")
            public List<String> domains;
        }

        @Override
        public String toString() {
            // Prints every host field but not gzip, so the domain list never shows in this text.
            return "GetDnsResult{ocloud=" + mOcloudDNS + ", album=" + mAlbumDNS + ", pay=" + mPayUrlDNS
                    + ", web=" + mWebDNS + ", ocr=" + mOcrUrlDNS + ", atlas=" + mAtlasUrlDNS
                    + ", shareAlbum=" + mShareAlbumDNS + ", ai=" + mAiUrlDNS + '}';
        }
    }
}
