/*
 * Models a contact timeline reply: buildRequestParam sends the login token, and Gson fills
 * mTimeLines with ContactBackPoint entries from the "timelines" array. ContactBackPointSplitTime
 * holds the same values with the time split into separate date and time strings plus an inner
 * position.
 */
package com.cloud.base.commonsdk.protocol.timeline;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import account.LoginManager;

/**
 * 获取联系人的时间轴数据
 */
@Keep
public class GetContactTimeLinesResponse extends CommonResponse {

    public static JsonObject buildRequestParam() {
        String token = LoginManager.getInstance().getToken();
        JsonObject requestObj = new JsonObject();
        requestObj.addProperty("token", token);
        return requestObj;
    }

    @Keep
    public static class ContactBackPoint {

        @SerializedName("gid")
        public String mGid;

        @SerializedName("createTime")
        public long mCreateTime;

        @SerializedName("updateTime")
        public long mUpdateTime;

        @SerializedName("num")
        public int mNum;
    }

    public static class ContactBackPointSplitTime {

        public String mGid;

        public long mCreateTime;

        public int mInnerPos;
        public long mUpdateTime;

        public String mDate;

        public String mTime;

        public int mNum;

    }

    /**
     * Null when the reply has no "timelines" key, since Gson leaves missing fields unset.
     */
    @SerializedName("timelines")
    public List<ContactBackPoint> mTimeLines;
}
