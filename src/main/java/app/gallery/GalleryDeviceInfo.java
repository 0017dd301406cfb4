/*
 * Asks the cloud service which device models have gallery pictures and packs the answer into a
 * Bundle. getGalleryDevices calls fetchValveDevicePictureDetail, which sends a body carrying this
 * device's open ID through RequestExecutor. That call returns the response data, or null when the
 * request fails or throws. Both Bundle keys are set in every case, so with no data callers get an
 * empty model list and false.
 */
package app.gallery;

import android.os.Bundle;
import android.util.Log;

import com.cloud.base.commonsdk.syncmanager.agent.gallery.bean.ValveDevicePictureDetail;
import com.google.gson.JsonObject;
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.api.GalleryDeviceRequest;
import app.context.GlobalContext;
import utils.CloudLog;
import app.netrequest.RequestExecutor;
import app.netrequest.RetrofitProvider;

public class GalleryDeviceInfo {
    /**
     * A new body is built for each request; its field is named imei but holds the value from
     * CloudDeviceInfo.getDeviceOpenId.
     */
    private static JsonObject buildRequestBody() {
        JsonObject object = new JsonObject();
        object.addProperty("imei", CloudDeviceInfo.getDeviceOpenId(GlobalContext.getContext()));
        return object;
    }

    public static Bundle getGalleryDevices() {
        CloudLog.info("GalleryDeviceInfo", "getGalleryDevices");
        Bundle bundle = new Bundle();
        ArrayList<String> modellists = new ArrayList<>();
        boolean isnew = false;
        ValveDevicePictureDetail valveDevicePictureDetail = fetchValveDevicePictureDetail();
        if (valveDevicePictureDetail == null) {
            CloudLog.error("GalleryDeviceInfo", "getGalleryDevicesInfo = null");
        } else {
            List<ValveDevicePictureDetail.ValveDevicePicture> valveDevicePictures = valveDevicePictureDetail.getValveDevicePictureData();
            if (valveDevicePictures != null && valveDevicePictures.size() != 0) {
                Iterator<ValveDevicePictureDetail.ValveDevicePicture> iterator = valveDevicePictures.iterator();
                while (iterator.hasNext()) {
                    ValveDevicePictureDetail.ValveDevicePicture valveDevicePicture = iterator.next();
                    // Model names are added in response order, with duplicates kept as they come.
                    modellists.add(valveDevicePicture.getDeviceModel());
                    // A single new entry is enough to set the flag; for example, entries flagged
                    // false, true, false yield true.
                    if (valveDevicePicture.isNew()) {
                        isnew = true;
                    }
                }
            } else {
                CloudLog.error("GalleryDeviceInfo", "getValveDevicePictureData = null");
            }
        }
        bundle.putBoolean("key_new_user_state", isnew);
        bundle.putStringArrayList("key_devices_info_lists", modellists);
        return bundle;
    }

    public static ValveDevicePictureDetail fetchValveDevicePictureDetail() {
        ValveDevicePictureDetail valveDevicePictureDetail = null;
        try {
            CloudAppBaseResponse response = RequestExecutor.executeAndTrack(RetrofitProvider.getInstance().getDefaultRetrofit()
                    .create(GalleryDeviceRequest.class).getValveDevicePictureDetail(buildRequestBody()));
            // A non-success response is logged with its code and leaves the result null; the cast
            // expects data to hold a ValveDevicePictureDetail.
            if (response.isSucceed()) {
                valveDevicePictureDetail = (ValveDevicePictureDetail) response.data;
            } else {
                CloudLog.error("GalleryDeviceInfo", "getGalleryDevices response code:" + response.code);
            }
        } catch (Exception e) {
            CloudLog.error("GalleryDeviceInfo", Log.getStackTraceString(e));
        }
        return valveDevicePictureDetail;
    }
}
