/*
 * Gson beans for the web page and quick-app URL call. The request class has no fields, so Gson
 * writes it as an empty JSON object. The result maps each JSON key onto a flag or a URL string.
 */
package com.cloud.base.commonsdk.protocol.dns;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Beans of the web page and quick-app URL call (/httpdns/v1/get_ocloud_album_dns).
 */
public class GetWebPageQuickDnsResponse {

    @Keep
    public static class GetWebPageQuickDnsRequest {
    }

    @Keep
    public static class GetWebPageQuickDnsResult {
        /**
         * Gson leaves a missing boolean at false, so an absent albumPcShow or ocloudExplainShow
         * reads as false.
         */
        @SerializedName("albumPcShow")
        public boolean mAlbumPcShow;
        @SerializedName("albumPcDNS")
        public String mAlbumPcDNS;
        /**
         * Each hap* string stays null when its key is absent from the response.
         */
        @SerializedName("hapPhotoRecycle")
        public String hapPhotoRecycle;
        @SerializedName("hapNoteRecycle")
        public String hapNoteRecycle;
        @SerializedName("hapContactRecycle")
        public String hapContactRecycle;
        @SerializedName("hapSmsRecycle")
        public String hapSmsRecycle;
        @SerializedName("hapRecordRecycle")
        public String hapRecordRecycle;
        @SerializedName("hapPhotoList")
        public String hapPhotoList;
        @SerializedName("hapNoteList")
        public String hapNoteList;
        @SerializedName("hapContact")
        public String hapContact;
        @SerializedName("hapRecord")
        public String hapRecord;
        @SerializedName("ocloudExplainShow")
        public boolean mOCloudExplainShow;
        @SerializedName("ocloudExplainUrl")
        public String mOCloudExplainUrl;
        @SerializedName("userGuideUrl")
        public String userGuideUrl;

        @Override
        public String toString() {
            // Only the album PC, explain and guide fields are printed; the hap* strings and the
            // fields after them in the class are left out.
            return "GetWebPageQuickDnsResult{albumPcShow=" + mAlbumPcShow + ", albumPcDNS=" + mAlbumPcDNS
                    + ", ocloudExplainShow=" + mOCloudExplainShow + ", ocloudExplainUrl=" + mOCloudExplainUrl
                    + ", userGuideUrl=" + userGuideUrl + '}';
        }
    }
}
