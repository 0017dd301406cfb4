/*
 * Static helpers for both ends of the log pipeline. insertTrack turns an event into ContentValues
 * and writes it through a content provider in the app's own package. uploadTracks flattens each
 * stored row's JSON content into a string map and posts them all as one eventTrackInfoList
 * request. Neither method throws: failures are logged, and uploadTracks returns false.
 */
package cloud.evlato;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;

import cloud.talrolor.CloudAppContext;
import log.AldaTorLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据插入，上传同一个处理类
 *
 */
public class TrackUploader {
    /**
     * Cached on the first call to getTrackUri, since it depends only on the package name.
     */
    private static Uri trackUri;

    /**
     * Rows with empty content are left out, so the list can be shorter than entities; malformed
     * JSON throws and fails the whole batch.
     */
    private static Map<String, Object> buildRequestBody(List<CloudTrackEntity> entities) throws JSONException {
        Map<String, Object> map = new ArrayMap<>();
        List<Map<String, Object>> datas = new ArrayList<>();
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            CloudTrackEntity entity = entities.get(i);
            fillRequestMap(datas, entity.getTrackContent());
        }
        map.put("eventTrackInfoList", datas);
        return map;
    }

    public static Uri getTrackUri() {
        if (trackUri == null) {
            // The authority is the package name plus a fixed suffix.
            String authority = CloudAppContext.getAppContext().getPackageName() + ".CloudAcrossProcDataProvider";
            trackUri = Uri.parse("content://" + authority + "/public/CloudTrackEntity");
        }
        return trackUri;
    }

    @WorkerThread
    public static void insertTrack(TrackEvent event) {
        ContentValues contentValues = CloudTrackEntity.parseTrackEvent(event);
        // Events that parseTrackEvent can't convert are dropped.
        if (contentValues == null) {
            return;
        }
        try {
            CloudAppContext.getAppContext().getContentResolver().insert(getTrackUri(), contentValues);
        } catch (Exception e) {
            AldaTorLogUtil.logError("CloudTrackUtils", "insert exception：" + e);
        }
    }

    private static void fillRequestMap(List<Map<String, Object>> datas, String trackContent) throws JSONException {
        if (TextUtils.isEmpty(trackContent)) {
            return;
        }
        JSONObject json = new JSONObject(trackContent);
        Map<String, Object> requestMap = new ArrayMap<>();
        fillMap(requestMap, json);
        datas.add(requestMap);
    }

    private static void fillMap(Map<String, Object> map, JSONObject json) {
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // optString stores every value as a string, so the number 5 becomes "5" and a nested
            // object becomes its JSON text.
            map.put(key, json.optString(key));
        }
    }

    @WorkerThread
    public static boolean uploadTracks(List<CloudTrackEntity> entities) {
        try {
            TrackReportService service = com.heytap.cloudkit.libcommon.netrequest.CloudServiceCreator.createSupportService(TrackReportService.class);
            // Success means the response code field equals 200. Any other code, or an exception
            // while building or sending, yields false, and the caller then keeps the rows.
            boolean handleResult = CloudHttpProxy.execute(service.reportTrack(buildRequestBody(entities))).code == 200;
            AldaTorLogUtil.logDebug("CloudTrackUtils", "upload track success = " + handleResult);
            return handleResult;
        } catch (Exception e) {
            AldaTorLogUtil.logError("CloudTrackUtils", "upload error e = " + e);
        }
        return false;
    }
}
