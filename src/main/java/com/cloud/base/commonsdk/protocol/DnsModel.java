/*
 * Fetches and caches cloud service addresses. getDNS posts the device region to the region-DNS
 * endpoint, retries once on HTTP 222, and returns the answer without caching it. The other public
 * methods read web-page and quick-app addresses from CloudPreferences. When the cached set is
 * incomplete or stale, they first refresh it through the album-DNS endpoint and parseDnsResponse.
 * Every request runs synchronously with execute and blocks the calling thread.
 */
package com.cloud.base.commonsdk.protocol;

import android.text.TextUtils;

import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;
import com.cloud.base.commonsdk.protocol.dns.GetWebPageQuickDnsResponse;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.proxy.CloudRequestProxy;

import app.support.AppContextHolder;

import java.io.IOException;

import logging.Logger;

import app.environment.RegionHelper;

import q3.CloudPreferences;

import retrofit2.Response;

import u3.ErrorResponseStore;

public class DnsModel {
    /**
     * Selectors understood by getUrlByCode (0 quick DNS url, 1 know-cloud page, 2 user guide); the
     * methods below pass the literal numbers.
     */
    private static final int KNOW_CLOUD_URL_CODE = 1;
    private static final int QUICK_DNS_CODE = 0;
    private static final String TAG = "DnsModel";
    private static final int USER_GUIDE_URL = 2;

    // True when any cached url is missing or the cache is older than one day.
    private static boolean checkLocalDns(String photoUrl, String noteUrl, String messageUrl, String contactUrl, String recordUrl, long updateTime, String knowCloudUrl, String userGuideUrl) {
        // When forceRequest is set, the caller passes nulls and -1, so this returns true at once.
        return TextUtils.isEmpty(photoUrl) || TextUtils.isEmpty(noteUrl) ||
                TextUtils.isEmpty(messageUrl) || TextUtils.isEmpty(contactUrl) ||
                TextUtils.isEmpty(recordUrl) || updateTime < 0 ||
                System.currentTimeMillis() - updateTime > 86400000 ||
                TextUtils.isEmpty(knowCloudUrl) || TextUtils.isEmpty(userGuideUrl);
    }

    /**
     * Asks the server on every call, with one retry allowed, and returns null on an I/O failure or
     * a non-2xx reply.
     */
    public static GetDnsProtocol.GetDnsResult getDNS() {
        return requestDns(true);
    }

    public static String getQuickDnsUrl() {
        String quickDnsUrl = CloudPreferences.getQuickDnsUrl(AppContextHolder.getContext());
        // With no stored quick DNS record, it forces a refresh and returns the url stored by that
        // refresh; otherwise it returns the cached url without checking its age.
        return TextUtils.isEmpty(CloudPreferences.getQuickDnsRecord(AppContextHolder.getContext())) ? requestDnsFromServer(0, true) : quickDnsUrl;
    }

    /**
     * Any other code gives an empty string.
     */
    private static String getUrlByCode(int code) {
        if (code == 1) {
            return CloudPreferences.getString(AppContextHolder.getContext(), "key_url_know_cloud", "");
        }
        if (code == 0) {
            return CloudPreferences.getQuickDnsUrl(AppContextHolder.getContext());
        }
        if (code == 2) {
            return CloudPreferences.getString(AppContextHolder.getContext(), "key_url_user_guide", "");
        }
        return "";
    }

    /**
     * A null envelope or null data leaves every stored value untouched. Storing "" when a show
     * flag is off makes checkLocalDns report the cache as stale on the next read of the know-cloud
     * entry.
     */
    private static void parseDnsResponse(CloudAppBaseResponse<GetWebPageQuickDnsResponse.GetWebPageQuickDnsResult> cloudAppBaseResponse) {
        GetWebPageQuickDnsResponse.GetWebPageQuickDnsResult result;
        if (cloudAppBaseResponse == null || (result = cloudAppBaseResponse.data) == null) {
            return;
        }
        Logger.debug(TAG, "parseDnsResponse result=" + result);
        if (result.mAlbumPcShow) {
            CloudPreferences.setQuickDnsUrl(AppContextHolder.getContext(), result.mAlbumPcDNS);
        } else {
            CloudPreferences.setQuickDnsUrl(AppContextHolder.getContext(), "");
        }
        // The detail urls are stored too, but only the five recycle urls plus know-cloud and user
        // guide decide staleness in checkLocalDns.
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_quick_app_photo", result.hapPhotoRecycle);
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_quick_app_note", result.hapNoteRecycle);
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_quick_app_contact", result.hapContactRecycle);
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_quick_app_message", result.hapSmsRecycle);
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_quick_app_record", result.hapRecordRecycle);
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_quick_app_photo_detail", result.hapPhotoList);
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_quick_app_note_detail", result.hapNoteList);
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_quick_app_contact_detail", result.hapContact);
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_quick_app_record_detail", result.hapRecord);
        if (result.mOCloudExplainShow) {
            CloudPreferences.putString(AppContextHolder.getContext(), "key_url_know_cloud", result.mOCloudExplainUrl);
        } else {
            CloudPreferences.putString(AppContextHolder.getContext(), "key_url_know_cloud", "");
        }
        CloudPreferences.putString(AppContextHolder.getContext(), "key_url_user_guide", result.userGuideUrl);
    }

    /**
     * needRetry allows one extra call: the recursive call passes false, so a second 222 falls
     * through to normal handling.
     */
    private static GetDnsProtocol.GetDnsResult requestDns(boolean needRetry) {
        Logger.debug(TAG, "requestDns. needRetry " + needRetry);
        GetDnsProtocol.GetDnsResult getDnsResult = null;
        GetDnsProtocol.GetDnsRequest getDnsRequest = new GetDnsProtocol.GetDnsRequest(RegionHelper.getRegion());
        try {
            Response<CloudAppBaseResponse<GetDnsProtocol.GetDnsResult>> response = CloudRequestProxy.getInstance().getServiceFactory().create(DnsUrlService.class).getDnsUrl(getDnsRequest).execute();
            // HTTP 222: store the raw body when it is readable and retry once
            if (response.raw().code() == 222 && needRetry) {
                try {
                    // An IllegalStateException from reading the body is caught so the retry still
                    // happens; an IOException instead leaves through the outer catch, skipping the
                    // retry and returning null.
                    ErrorResponseStore.save(AppContextHolder.getContext(), response.raw().body().bytes());
                } catch (IllegalStateException e) {
                    Logger.error(TAG, "requestDns save e=" + e);
                }
                return requestDns(false);
            }
            // The data is taken only for a 2xx HTTP status; the envelope's own code is logged but
            // not checked.
            if (response.body() != null) {
                if (response.isSuccessful()) {
                    getDnsResult = response.body().data;
                }
                Logger.debug(TAG, "getDNS() result = " + response.body() + "code = " + response.body().code + ", errmsg = " + response.body().errmsg);
            }
        } catch (IOException e) {
            Logger.error(TAG, "requestDns e=" + e);
        }
        return getDnsResult;
    }

    /**
     * Uses the cache while it is complete and fresh, and refreshes otherwise.
     */
    private static String requestDnsFromServer(int code) {
        return requestDnsFromServer(code, false);
    }

    /** The user guide page's address (code 2), refreshed from the server when the cache is stale. */
    public static String requestUserGuideUrl() {
        return requestDnsFromServer(2);
    }

    /**
     * Returns "" when the last refresh marked the explanation page as hidden.
     */
    public static String requestKnowCloudUrl() {
        Logger.debug(TAG, "requestKnowCLoudUrl.");
        return requestDnsFromServer(1);
    }

    private static void requestWebCloudPageUrl() {
        GetWebPageQuickDnsResponse.GetWebPageQuickDnsRequest getWebPageQuickDnsRequest = new GetWebPageQuickDnsResponse.GetWebPageQuickDnsRequest();
        try {
            Response<CloudAppBaseResponse<GetWebPageQuickDnsResponse.GetWebPageQuickDnsResult>> response = CloudRequestProxy.getInstance().getServiceFactory().create(DnsUrlService.class).getWebCloudPageDnsUrl(getWebPageQuickDnsRequest).execute();
            // A non-2xx reply or an I/O failure stores nothing, so the previous cache stays in
            // place.
            if (response.isSuccessful()) {
                parseDnsResponse(response.body());
            }
        } catch (IOException e) {
            Logger.error(TAG, "requestWebCloudPageUrl e=" + e);
        }
    }

    /**
     * forceRequest replaces the cached values with nulls and -1 so that checkLocalDns forces a
     * refresh. Whatever the refresh outcome, the result is read back from preferences, so a failed
     * request yields the previous cached value or "".
     */
    private static String requestDnsFromServer(int code, boolean forceRequest) {
        long updateTime;
        String photoUrl;
        String noteUrl;
        String messageUrl;
        String contactUrl;
        String recordUrl;
        String knowCloudUrl;
        String userGuideUrl;
        if (!forceRequest) {
            updateTime = CloudPreferences.getDnsUpdateTime(AppContextHolder.getContext());
            photoUrl = CloudPreferences.getString(AppContextHolder.getContext(), "key_url_quick_app_photo", "");
            noteUrl = CloudPreferences.getString(AppContextHolder.getContext(), "key_url_quick_app_note", "");
            messageUrl = CloudPreferences.getString(AppContextHolder.getContext(), "key_url_quick_app_message", "");
            contactUrl = CloudPreferences.getString(AppContextHolder.getContext(), "key_url_quick_app_contact", "");
            recordUrl = CloudPreferences.getString(AppContextHolder.getContext(), "key_url_quick_app_record", "");
            knowCloudUrl = CloudPreferences.getString(AppContextHolder.getContext(), "key_url_know_cloud", "");
            userGuideUrl = CloudPreferences.getString(AppContextHolder.getContext(), "key_url_user_guide", "");
        } else {
            photoUrl = null;
            noteUrl = null;
            messageUrl = null;
            contactUrl = null;
            recordUrl = null;
            knowCloudUrl = null;
            userGuideUrl = null;
            updateTime = -1;
        }
        if (checkLocalDns(photoUrl, noteUrl, messageUrl, contactUrl, recordUrl, updateTime, knowCloudUrl, userGuideUrl)) {
            // I/O failures are logged inside requestWebCloudPageUrl and do not reach this method.
            requestWebCloudPageUrl();
        }
        return getUrlByCode(code);
    }
}
