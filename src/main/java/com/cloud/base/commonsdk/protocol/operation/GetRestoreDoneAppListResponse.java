/*
 * Types the response that lists apps once a restore is done. The payload is a list of AppListData,
 * and each entry holds an ExtBean of extra fields and a list of TracksBean entries that pair an
 * event code with URLs. No field carries @SerializedName, so Gson matches JSON keys to the field
 * names exactly, underscores included.
 */
package com.cloud.base.commonsdk.protocol.operation;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;

import java.util.List;

/**
 * 获取运营应用返回结果
 */
public class GetRestoreDoneAppListResponse
        extends CommonGalleryResponse<List<GetRestoreDoneAppListResponse.AppListData>> {

    public static class AppListData {
        public String title;
        public String pkg;
        public String icon;
        public String description;
        public int appSize;
        public ExtBean ext;
        public List<TracksBean> tracks;
        public String traceId;
        public String adId;
        public String enterMod;
    }


    /**
     * Keys such as tk_ref and tk_con must appear in the JSON verbatim; json holds text that is
     * left unparsed here.
     */
    public static class ExtBean {
        public int appId;
        public int point;
        public int price;
        public int score;
        public String tk_ref;
        public String tk_con;
        public int categoryId;
        public int topCategoryId;
        public String pageId;
        public int dlCount;
        public String dlDesc;
        public String pageType;
        public String json;
    }

    public static class TracksBean {
        public int event;
        public List<String> urls;
    }

}
