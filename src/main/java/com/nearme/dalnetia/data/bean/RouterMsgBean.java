/*
 * Holds routing data: manufacturer, bucket, address list, an io limit flag, server and retry
 * times, and a payload pair. It is built either from a server response item or from JSON text.
 * toString writes it back as JSON, so the string form can be stored and read again through
 * createRouterMsgBean.
 */
package com.nearme.dalnetia.data.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.nearme.dalnetia.data.bean.response.GetAllRouteResp;

import java.util.List;

public class RouterMsgBean {
    private String mManufacturer;
    private String mBucket;
    private List<String> mAddress;
    private boolean mIoLimit;
    private long mServerTime;
    private long mRetryTime;
    private String mPayloadData;
    private String mPayloadDek;

    public static RouterMsgBean createRouterMsgBean(String jsonString) {
        // Null or empty text returns null without parsing, so callers must check for null as well
        // as calling isIllegalBean.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return JsonUtils.fromJson(jsonString, RouterMsgBean.class);
    }

    /**
     * Dereferences dataBean at once, so it must not be null.
     */
    public RouterMsgBean(GetAllRouteResp.DataBean dataBean) {
        mManufacturer = dataBean.getManufacturer();
        mBucket = dataBean.getBucket();
        mAddress = dataBean.getAddress();
        mIoLimit = dataBean.isIoLimit();
        mServerTime = dataBean.getServerTime();
        mRetryTime = dataBean.getRetryTime();
        mPayloadData = dataBean.getPayloadData();
        mPayloadDek = dataBean.getPayloadDek();
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getBucket() {
        return mBucket;
    }

    public List<String> getAddress() {
        return mAddress;
    }

    public boolean isIoLimit() {
        return mIoLimit;
    }

    public long getServerTime() {
        return mServerTime;
    }

    public long getRetryTime() {
        return mRetryTime;
    }

    public String getPayloadData() {
        return mPayloadData;
    }

    public String getPayloadDek() {
        return mPayloadDek;
    }

    /**
     * True if manufacturer or bucket is null or empty, or if CollectionUtil reports the address
     * list empty; the times and payload are not checked.
     */
    public boolean isIllegalBean() {
        return TextUtils.isEmpty(mManufacturer) || TextUtils.isEmpty(mBucket) || CollectionUtil.isEmpty(mAddress);
    }

    @NonNull
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
