/*
 * Fetches the user's album-scene group from the server, caches a hit locally as JSON, and decides
 * from a response whether it is still usable. getUserGroupInfo stamps a hit with the fetch time,
 * keeps the cached localStatus when groupId and endTime match the cached entry, and empties the
 * cache on a miss. isPastDue rejects data that is null, has localStatus 1, is at least three hours
 * old or is past its endTime. packageData turns a response into the string map for the gallery
 * notification, and receiveFreeSpace redeems a gift code.
 */
package com.heytap.cloud.buyguide.utils;

import android.text.TextUtils;

import app.context.GlobalContext;
import utils.CloudLog;
import com.heytap.cloud.buyguide.albumscene.BtnDescBean;
import com.heytap.cloud.buyguide.net.AlbumSceneService;
import com.heytap.cloud.buyguide.net.bean.AlbumSceneRequest;
import com.heytap.cloud.buyguide.net.bean.AlbumSceneResponse;
import com.heytap.cloud.buyguide.net.bean.FreeSpaceRequest;
import com.heytap.cloud.buyguide.net.bean.FreeSpaceResponse;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import app.netrequest.RequestExecutor;
import app.netrequest.RetrofitProvider;

import java.util.HashMap;
import java.util.List;

public class AlbumSceneUtil {
    public static final String TAG = "AlbumSceneUtil";
    private static final String MODULE_ALBUM = "album";

    /**
     * Cache lifetime in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000.
     */
    private static final long THREE_HOURS = 3 * 60 * 60 * 1000;

    /**
     * Returns the server response only when the call succeeds, data is present and hit is true. A
     * success with hit false returns null and empties the cache. A failed call or an exception
     * returns null and leaves the cache as it was.
     */
    public static AlbumSceneResponse getUserGroupInfo(boolean isOpen, int photoNum, int videoNum, boolean isDataChange) {
        CloudLog.error(TAG, "   getUserGroupInfo isOpen : " + isOpen + "  photo:" + photoNum + "    video: " + videoNum + "   dataChange: " + isDataChange);

        AlbumSceneRequest albumRequest = new AlbumSceneRequest(MODULE_ALBUM, isOpen, photoNum, videoNum, isDataChange);
        try {
            AlbumSceneService service = RetrofitProvider.getInstance().getDefaultRetrofit().create(AlbumSceneService.class);

            CloudAppBaseResponse response = RequestExecutor.executeAndTrack(service.getGroup(albumRequest));
            CloudLog.debug(TAG, "getUserGroupInfo response:" + GsonUtil.toJson2(response));
            if (response.isSucceed() && response.data != null) {
                AlbumSceneResponse albumResult = (AlbumSceneResponse) response.data;
                if (albumResult.hit) {
                    // 服务器缓存要本地存一下
                    long currentTime = System.currentTimeMillis();
                    // Stamps the fetch time so that isPastDue can measure the three-hour window
                    // from it.
                    albumResult.localStoreTime = currentTime;

                    // The empty default means that a missing entry skips the merge below.
                    String localData = AlbumScenePrefUtils.getValue(GlobalContext.getContext(), AlbumScenePrefUtils.ALBUM_SCENE_KEY, "");
                    if (!TextUtils.isEmpty(localData)) {
                        // The entries are merged only when the cached one has the same groupId and
                        // the same endTime. In that case the fresh response takes the cached
                        // localStatus, for example 1, which isPastDue and packageData both reject.
                        // Otherwise the fresh response keeps its own localStatus.
                        AlbumSceneResponse localResult = GsonUtil.fromJson2(localData, AlbumSceneResponse.class);

                        // 服务器缓存与本地缓存的groupId  && endTime 相同   要设置   localStatus状态
                        if (localResult.groupId.equals(albumResult.groupId) &&
                                localResult.endTime == albumResult.endTime) {
                            CloudLog.debug(TAG, "getUserGroupInfo    groupId: " + albumResult.groupId + "  endTime = " + DateTimeUtils.formatCompactTimestamp(albumResult.endTime));
                            albumResult.localStatus = localResult.localStatus;
                        }
                    }

                    // The saved JSON includes localStoreTime and any carried-over localStatus, so
                    // the next call and isPastDue read the merged record.
                    String data = GsonUtil.toJson2(albumResult);
                    AlbumScenePrefUtils.setValue(GlobalContext.getContext(), AlbumScenePrefUtils.ALBUM_SCENE_KEY, data);
                } else {
                    CloudLog.debug(TAG, "getUserGroupInfo   albumResult.hit = false and change  local   data    to  empty");
                    albumResult = null;
                    // The miss is stored as an empty string, which the getValue call above, with
                    // its empty default, treats the same as no entry.
                    AlbumScenePrefUtils.setValue(GlobalContext.getContext(), AlbumScenePrefUtils.ALBUM_SCENE_KEY, "");
                }
                return albumResult;
            }
        } catch (Exception e) {
            // Any exception from the request, the cast or the cache merge is logged here and falls
            // through to return null.
            CloudLog.error(TAG, "getUserGroupInfo error:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns true (not usable) unless data is non-null, localStatus is not 1, the data was stored
     * less than THREE_HOURS ago and the current time is before endTime. Example: stored at t, with
     * endTime at t + 5h. At now = t + 2h the result is false. At now = t + 4h it is true, even
     * though endTime is still ahead.
     */
    public static boolean isPastDue(AlbumSceneResponse data) {
        boolean isPastDue = true;

        if (data == null) {
            CloudLog.debug(TAG, "   isPastDue    dataEmpty");
        } else if (data.localStatus == 1) {
            CloudLog.debug(TAG, "   isPastDue    localStatus == 1");
        } else {
            long localStoreTime = data.localStoreTime;
            long currentTime = System.currentTimeMillis();
            // A localStoreTime later than now gives a negative difference, which counts as fresh.
            if ((currentTime - localStoreTime) < THREE_HOURS) {
                if (currentTime < data.endTime) {
                    isPastDue = false;
                    CloudLog.debug(TAG, "   isPastDue   in THREE_HOURS");
                } else {
                    CloudLog.debug(TAG, "   isPastDue   in THREE_HOURS  past   end date");
                }
            } else {
                CloudLog.debug(TAG, "   isPastDue   THREE_HOURS   ago");
            }
        }

        return isPastDue;
    }

    /**
     * Returns null unless data is non-null, localStatus is not 1 and hit is true. Age and endTime
     * are not checked here; that is isPastDue's job.
     */
    public static HashMap<String, String> packageData(AlbumSceneResponse data) {
        HashMap<String, String> map = null;

        if ((data != null) && (data.localStatus != 1) && data.hit) {
            String doc;
            // Two-character sequences of a backslash followed by n in the server text become real
            // line breaks.
            if (data.doc.contains("\\n")) {
                doc = data.doc.replace("\\n", "\n");
            } else {
                doc = data.doc;
            }

            CloudLog.debug(TAG, "   packageData  doc = " + doc);

            // Every value is a string; fields are joined to an empty string, so a null docPicture
            // or groupCategory becomes the text "null".
            map = new HashMap<>();
            // docPicture
            map.put("key_gallery_notification_image", "" + data.docPicture);
            //doc
            map.put("key_gallery_notification_msg", doc);
            //endTime
            map.put("key_gallery_msg_date", "" + data.endTime);

            //groupCategory
            map.put("key_gallery_group_category", "" + data.groupCategory);
            //docButtons
            List<AlbumSceneResponse.Docbuttons> buttons = data.docButtons;
            // Only the first button is used. With no buttons, the right-button key is left out of
            // the map.
            if ((buttons != null && buttons.size() > 0)) {
                AlbumSceneResponse.Docbuttons buttonsItem = buttons.get(0);
                // The button's label and its needSkip flag are stored together as one JSON string
                // under a single key.
                BtnDescBean btnDescBean = new BtnDescBean(buttonsItem.desc, buttonsItem.needSkip());
                String btnDescString = GsonUtil.toJson2(btnDescBean);
                map.put("key_gallery_notification_button_right", btnDescString);
            }
            CloudLog.debug(TAG, "   packageData   map = " + map.toString());
        } else {
            CloudLog.debug(TAG, "   albumResult is  null    or   pasdue     or  hit = false");
        }

        return map;
    }

    /**
     * Returns null without any request for a null or empty gift code. It also returns null on
     * failure, missing data or an exception; otherwise it returns the server's free-space result.
     */
    public static FreeSpaceResponse receiveFreeSpace(String giftCode) {
        CloudLog.debug(TAG, "receiveFreeSpace giftCode: " + giftCode);
        if (TextUtils.isEmpty(giftCode)) {
            CloudLog.error(TAG, "receiveFreeSpace giftCode is empty");
            return null;
        }
        FreeSpaceRequest params = new FreeSpaceRequest(giftCode);
        try {
            // Uses the Gson Retrofit instance, whereas getUserGroupInfo uses the default one.
            AlbumSceneService service = RetrofitProvider.getInstance().getGsonRetrofit().create(AlbumSceneService.class);
            CloudAppBaseResponse response = RequestExecutor.executeAndTrack(service.receiveFreeSpace(params));
            CloudLog.debug(TAG, "receiveFreeSpace response:" + GsonUtil.toJson2(response));
            if (response.isSucceed() && response.data != null) {
                return (FreeSpaceResponse) response.data;
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "receiveFreeSpace error:" + e.getMessage());
        }
        return null;
    }
}
