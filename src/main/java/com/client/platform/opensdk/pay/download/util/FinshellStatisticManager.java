/*
 * Builds payment statistic events from a PayRequest and hands them to saveFinshellEvent, tagged
 * with the request's country code. addEvent needs the static context to be set first; without it,
 * it logs and returns. getBaseMap supplies the request identifiers, the SDK version fields and a
 * millisecond timestamp, and the extra fields are then merged over them. The country code of each
 * event is kept in lastCountryCode.
 */
package com.client.platform.opensdk.pay.download.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.client.platform.opensdk.pay.PayRequest;

import java.util.HashMap;
import java.util.Map;

public class FinshellStatisticManager {
    private static final String TAG = "FinshellStatisticManage";
    /**
     * Shared by all calls; while it is null, addEvent only logs.
     */
    private static Context mContext;

    private static final String STATISTIC_PATH = "/api/client/pay/report";
    public static final String LOG_TAG_ID = "2015198";

    private static final String KEY_BASE_PAY_COUNTRY_CODE = "countryCode";
    private static final String KEY_BASE_PAY_PARTNER_ORDER = "partnerOrder";
    private static final String KEY_BASE_PAY_PARTNER_ID = "partnerId";
    private static final String KEY_BASE_PAY_REQUEST_ID = "requestId";

    private static final String KEY_PAY_PHONE_IMEI = "imei";
    private static final String KEY_PAY_SDK_VERSION_NAME = "sdkVersionName";
    private static final String KEY_PAY_SDK_VERSION_CODE = "sdkVersionCode";
    private static final String KEY_EVENT_TIME = "eventTime";
    /**
     * Starts as "CN" and is overwritten with each event's country code in addEvent.
     */
    private static String lastCountryCode = "CN";

    public static void addEvent(PayRequest payRequest, String eventId, HashMap<String, String> extraMap) {
        if ( mContext == null ) {
            Log.i( TAG, "init statistic firstly" );
            return;
        }
        // Extra entries are added after the base entries, so an extra key such as eventTime
        // replaces the base value.
        HashMap<String, String> resultMap = getBaseMap( payRequest );
        if ( extraMap != null) {
            resultMap.putAll( extraMap );
        }
        lastCountryCode = payRequest.mCountryCode;
        saveFinshellEvent( mContext, LOG_TAG_ID, eventId, lastCountryCode, resultMap );
    }

    /**
     * A null request still yields a map with the two SDK version entries and eventTime, three
     * entries in all. The request id is turned into text by string concatenation.
     */
    private static HashMap<String, String> getBaseMap(PayRequest payRequest) {
        HashMap<String, String> result = new HashMap<>();
        if ( payRequest != null ) {
            result.put( KEY_BASE_PAY_COUNTRY_CODE, payRequest.mCountryCode );
            result.put( KEY_BASE_PAY_PARTNER_ID, payRequest.mPartnerId );
            result.put( KEY_BASE_PAY_REQUEST_ID, payRequest.mPayId + "" );
            result.put( KEY_BASE_PAY_PARTNER_ORDER, payRequest.mPartnerOrder );
        }
        result.put( KEY_PAY_SDK_VERSION_NAME, "1.4.0" );
        result.put( KEY_PAY_SDK_VERSION_CODE, "10400" );
        result.put( KEY_EVENT_TIME, System.currentTimeMillis() + "" );
        return result;
    }

    /**
     * Checks the environment code in order: a null or empty value returns first, then "CN", then
     * "IN".
     */
    public static void saveFinshellEvent(final Context context, final String logTagId, final String finshellEvent,
                                         final String finshellEnvironment,
                                         final Map<String, String> finshellContent) {
        if ( TextUtils.isEmpty(finshellEnvironment) ) {
            return;
        }
        if ( TextUtils.equals(finshellEnvironment, "CN") ) {
            return;
        }
        if ( TextUtils.equals(finshellEnvironment, "IN")){
            return;
        }
    }

    public static void initStatistic(Context context, String strConfigNo) {

    }

}
