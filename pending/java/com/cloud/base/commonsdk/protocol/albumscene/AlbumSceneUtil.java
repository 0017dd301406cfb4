/*
 * Static calls for the album promotion scene: a serial number, a pay order, a pay result, a
 * gift-code space claim and the user-group query, plus two local helpers that judge and format the
 * cached group result. Each call builds a JSON body, takes headers from HttpClientHelper and a URL
 * from DefaultURLFactory by a numeric key, posts, and returns the parsed data field. It returns
 * null on a non-successful status or on any exception caught along the way. getUserGroupInfo
 * stores a hit result through SpUtils under ALBUM_RESULT_KEY after setting localStoreTime and
 * carrying over localStatus. isPastDue and packageData read those two local fields.
 */
package com.cloud.base.commonsdk.protocol.albumscene;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.base.commonsdk.baseutils.DateUtils;
import com.cloud.base.commonsdk.baseutils.DeviceKeyProvider;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import helper.SpUtils;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.google.gson.JsonObject;

import logging.Logger;

import java.util.HashMap;

import app.support.AppContextHolder;
import n1.AppEnvironment;

import okhttp3.Response;

public class AlbumSceneUtil {
    public static final String TAG = "AlbumSceneUtil";

    /**
     * 3小时内不重复刷新，单位毫秒
     */
    private static final long THREE_HOURS = 3 * 60 * 60 * 1000L;

    /**
     * 生成三方订单
     *
     * @param packageId
     * @param activityId
     * @param serialNo
     */
    public static OrderBackResponse.OrderResult getPayOrder(int packageId, int activityId, String serialNo) {
        // The body always carries countryCode "CN", currencyName "CNY" and count 1, plus the given
        // package, activity and serial number.
        OrderBackResponse.OrderResult orderBckResult = null;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("packageId", packageId);
        jsonObject.addProperty("activityId", activityId);
        jsonObject.addProperty("countryCode", "CN");
        jsonObject.addProperty("currencyName", "CNY");
        jsonObject.addProperty("count", 1);
        jsonObject.addProperty("serialNo", serialNo);

        HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getInstance());
        // Key 236 selects this call's URL. The other calls here use 237 to 240.
        String url = DefaultURLFactory.getInstance().get(236);
        Response response = null;
        try {
            response = HttpClientHelper.getInstance().post(headers, url, jsonObject.toString());
            Logger.info(TAG, "getPayOrder   response : " + response.toString());
            // On an unsuccessful status the response is closed here; a successful one is handed to
            // JsonUtils.fromResponse for parsing.
            if (response.isSuccessful()) {
                OrderBackResponse fromResponse = JsonUtils.fromResponse(response, OrderBackResponse.class);
                // If parsing yields null, this dereference throws and is caught below, so the
                // method returns null.
                orderBckResult = fromResponse.data;
                Logger.info(TAG, "getPayOrder   orderResult : " + JsonUtils.toJson(orderBckResult));
            } else {
                response.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, "getPayOrder error : " + e.getMessage());
        }
        return orderBckResult;
    }

    /**
     * 获取流水号
     */
    public static SerialNumberResponse.SerialNum getSeriaNum(int activityId) {
        // The body is only {"activityId": n}, posted to the URL under key 239 with unencrypted
        // headers.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("activityId", activityId);
        HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getInstance());
        SerialNumberResponse.SerialNum data = null;

        String url = DefaultURLFactory.getInstance().get(239);
        Response response = null;
        try {
            response = HttpClientHelper.getInstance().post(headers, url, jsonObject.toString());
            Logger.error(TAG, "getSeriaNum response : " + response.toString());
            if (response.isSuccessful()) {
                SerialNumberResponse fromResponse = JsonUtils.fromResponse(response, SerialNumberResponse.class);
                data = fromResponse.data;
                Logger.info(TAG, "getSeriaNum   serialNum : " + JsonUtils.toJson(data));
            } else {
                response.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, "getSeriaNum error : " + e.getMessage());
        }
        return data;
    }

    /**
     * 购买结果
     */
    public static PayResultResponse.PayResult getPayResult(String paySn) {
        // An empty or null paySn returns null at once, without a request.
        if (TextUtils.isEmpty(paySn)) {
            Logger.error(TAG, "getPayResult orderId   isEmpty ");
            return null;
        }
        PayResultResponse.PayResult data = null;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("paySn", paySn);
        HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getInstance());
        String url = DefaultURLFactory.getInstance().get(240);
        Response response;
        try {
            Logger.error(TAG, "getPayResult paySn : " + paySn + " url : " + url);
            response = HttpClientHelper.getInstance().post(headers, url, jsonObject.toString());
            // This call, unlike getPayOrder and getSeriaNum, checks for a null response before
            // using it, and closes it only when it exists.
            if (response != null && response.isSuccessful()) {
                PayResultResponse fromResponse = JsonUtils.fromResponse(response, PayResultResponse.class);
                data = fromResponse.data;
                Logger.info(TAG, "getPayResult   payResult : " + JsonUtils.toJson(data));
            } else {
                Logger.info(TAG, "getPayResult   payResult   is  null    or  failed ");
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getPayResult error : " + e.getMessage());
        }
        return data;
    }

    /**
     * 空间领取结果
     */
    public static FreeSpaceResponse.SpaceResult getFreeSpace(Context context, String str) {


        DeviceKeyProvider.init(context);
        // This call uses the V4 header builder, which takes an application Context, while the
        // other calls use the NoEncypt builder.
        HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersEncyptV4(AppEnvironment.getInstance().getContext());
        String url = DefaultURLFactory.getInstance().get(238);

        FreeSpaceResponse.SpaceResult data = null;
        Logger.error(TAG, "getFreeSpace url : " + url);

        Logger.error(TAG, "getFreeSpace headers : " + headers.toString());

        try {
            FreeSpaceRequest spaceRequest = new FreeSpaceRequest(str);
            // The body is FreeSpaceRequest.toString, i.e. its JSON such as {"giftCode":"..."},
            // posted with postUTF8 to the URL under key 238.
            Response response = HttpClientHelper.getInstance().postUTF8(headers, url, spaceRequest.toString());
            Logger.error(TAG, "getFreeSpace response : " + response.toString());
            if (response.isSuccessful()) {
                // The body is read as a string and parsed with fromJson rather than fromResponse.
                // A returned SpaceResult can still report failure through isSuc, so callers must
                // check it.
                FreeSpaceResponse fromResponse = JsonUtils.fromJson(response.body().string(), FreeSpaceResponse.class);
                data = fromResponse.data;
                Logger.info(TAG, "getFreeSpace   spaceResult : " + JsonUtils.toJson(data));
            }
        } catch (Exception e) {
            Logger.error(TAG, "getFreeSpace error : " + e.getMessage());
        }

        return data;
    }

    /**
     * 是否过期
     */
    public static boolean isPastDue(AlbumSceneResponse.AlbumResult albumResult) {
        // Returns false only when all of these hold: the result exists, localStatus is not 1, it
        // was stored less than three hours ago, and now is before endTime. For example, a result
        // stored at T with endTime T+1 day gives false at T+2h and true at T+4h. A localStoreTime
        // of 0 is always outside the window.
        boolean pastDue = true;

        if (albumResult == null) {
            Logger.info(TAG, "   isPastDue    dataEmpty");
            return pastDue;
        }
        if (albumResult.localStatus == 1) {
            Logger.info(TAG, "   isPastDue    localStatus == 1");
            return pastDue;
        }
        long localStoreTime = albumResult.localStoreTime;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - localStoreTime < THREE_HOURS) {
            if (currentTimeMillis < albumResult.endTime) {
                Logger.info(TAG, "   isPastDue   in THREE_HOURS");
                return false;
            } else {
                Logger.info(TAG, "   isPastDue   in THREE_HOURS  past   end date");
                return pastDue;
            }
        } else {
            Logger.info(TAG, "   isPastDue   THREE_HOURS   ago");
            return pastDue;
        }

    }

    /**
     * 包装数据
     *
     * @param albumResult
     * @return （扩展字段） 是否跳转 和弹框文字
     */
    public static HashMap<String, String> packageData(AlbumSceneResponse.AlbumResult albumResult) {

        // Returns null for a missing result, one already shown (localStatus 1) or a miss. Because
        // hit is a Boolean, it must be non-null here to unbox.
        if (albumResult == null || albumResult.localStatus == 1 || !albumResult.hit) {
            Logger.info(TAG, "   albumResult is  null    or   pasdue     or  hit = false");
            return null;
        }

        String doc = "";

        // The server text holds the two characters backslash and n. They are turned into real
        // newlines, so "A\\nB" becomes "A", a newline, "B". doc must be non-null.
        if (albumResult.doc.contains("\\n")) {
            doc = albumResult.doc.replace("\\n", "\n");
        } else {
            doc = albumResult.doc;
        }

        Logger.info(TAG, "   packageData  doc = " + doc);

        HashMap<String, String> map = new HashMap<>();
        // Numeric fields are stored as decimal strings. endTime is in epoch milliseconds, matching
        // the comparison in isPastDue.
        map.put("key_gallery_notification_image", albumResult.docPicture + "");
        map.put("key_gallery_notification_msg", doc);
        map.put("key_gallery_msg_date", albumResult.endTime + "");
        map.put("key_gallery_group_category", albumResult.groupCategory + "");


        if (albumResult.docButtons != null && albumResult.docButtons.size() > 0) {
            // 只取第一个按钮
            AlbumSceneResponse.AlbumResult.Docbuttons docbuttons = albumResult.docButtons.get(0);
            // needSkip is true for button type 2 or higher. The bean is stored as JSON under the
            // right-button key, and the map has no such key when there are no buttons.
            BtnDescBean desc = new BtnDescBean(docbuttons.desc, docbuttons.needSkip());
            map.put("key_gallery_notification_button_right", JsonUtils.toJson(desc));

        }
        Logger.info(TAG, "   packageData   map = " + map.toString());
        return map;
    }

    /**
     * 查询用户分群信息；命中时沿用本地同一分组的 localStatus 并保存到本地，未命中时清空本地数据并返回 null
     */
    public static AlbumSceneResponse.AlbumResult getUserGroupInfo(boolean switchStatus, int notUploadPhoto, int notUploadVideo, boolean notifyMessageTag) {
        Logger.error(TAG, "   getUserGroupInfo isOpen : " + switchStatus + "  photo:" + notUploadPhoto + "    video: " + notUploadVideo + "   dataChange: "+notifyMessageTag);
        // The module is always "album". The two counts and the flag travel inside the request's
        // attributes as strings.
        AlbumSceneRequest albumSceneRequest = new AlbumSceneRequest("album", switchStatus, notUploadPhoto, notUploadVideo, notifyMessageTag);

        HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getInstance());
        String url = DefaultURLFactory.getInstance().get(237);

        AlbumSceneResponse.AlbumResult albumResult = null;
        try {
            Logger.info(TAG, "getUserGroupInfo   headers : " + headers.toString());
            Response response = HttpClientHelper.getInstance().post(headers, url, JsonUtils.toJson(albumSceneRequest));
            Logger.info(TAG, "getUserGroupInfo   url : " + url + " AlbumSceneRequest = " + JsonUtils.toJson(albumSceneRequest));
            // A null or unsuccessful response returns null and leaves the stored copy untouched.
            if (response == null || !response.isSuccessful()) {
                if (response != null) {
                    response.close();
                }
                return albumResult;
            }
            AlbumSceneResponse fromResponse = JsonUtils.fromResponse(response, AlbumSceneResponse.class);
            albumResult = fromResponse.data;
            Logger.info(TAG, "getUserGroupInfo   albumResult : " + JsonUtils.toJson(albumResult));
            // On a hit, localStoreTime is set to now before saving, which starts the isPastDue
            // window. If the stored copy has the same groupId and endTime, its localStatus
            // replaces the server value. For example, stored g1/E with localStatus 1 and a new
            // g1/E keeps 1, so packageData returns null. A different endTime keeps the value from
            // the response.
            if (albumResult.hit) {
                albumResult.localStoreTime = System.currentTimeMillis();
                String resultStr = SpUtils.getString(AppContextHolder.application, SpUtils.ALBUM_RESULT_KEY, "");
                if (!TextUtils.isEmpty(resultStr)) {
                    AlbumSceneResponse.AlbumResult tempAlbumResult = JsonUtils.fromJson(resultStr, AlbumSceneResponse.AlbumResult.class);
                    // The stored copy must have a non-null groupId, since equals is called on it.
                    if (tempAlbumResult.groupId.equals(albumResult.groupId) && tempAlbumResult.endTime == albumResult.endTime) {
                        Logger.info(TAG, "getUserGroupInfo    groupId: " + albumResult.groupId + "  endTime = " + DateUtils.formatDate(albumResult.endTime));
                        albumResult.localStatus = tempAlbumResult.localStatus;
                    }
                }
                SpUtils.putString(AppContextHolder.application, SpUtils.ALBUM_RESULT_KEY, JsonUtils.toJson(albumResult));
                return albumResult;
            } else {
                albumResult = null;
                Logger.info(TAG, "getUserGroupInfo   albumResult.hit = false and change  local   data    to  empty");
                // On a miss the stored copy is set to "", so the next hit has nothing to carry
                // localStatus from.
                SpUtils.putString(AppContextHolder.application, SpUtils.ALBUM_RESULT_KEY, "");
                return albumResult;
            }
        } catch (Exception e) {
            // An exception after parsing, for example while reading or saving the stored copy,
            // still returns the parsed result as far as it had been updated.
            Logger.error(TAG, "getUserGroupInfo error : " + e.getMessage());
        }
        return albumResult;
    }
}
