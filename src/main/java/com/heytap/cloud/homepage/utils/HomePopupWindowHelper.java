/*
 * Decides whether to show a home-page popup, then shows it. On a worker thread,
 * loadPopupWindowInfo fetches banner data for a location and keeps only the first banner. It
 * checks that banner's id, its image and the per-popup show interval, then downloads the image to
 * a local file. On the main thread, showPopupWindowDialog adds one dialog fragment for that result
 * under a fixed tag and sends a page-in tracking event. Any failure on the load path ends in null
 * rather than an exception.
 */
package com.heytap.cloud.homepage.utils;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.heytap.cloud.glide.CloudGlide;
import com.heytap.cloud.homepage.api.bean.CloudGetHomeBannerResponse;
import com.heytap.cloud.homepage.fragment.HomePopupWindowDialogFragment;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import java.io.File;
import java.util.List;
import java.util.Map;

import analytics.PopUpTracker;
import app.context.GlobalContext;
import app.netrequest.RequestExecutor;
import cloud.daltatix.api.HomepageApi;
import kv.store.CachedKvStore;
import track.CloudTrackManagerV3;
import utils.CloudLog;

public class HomePopupWindowHelper {
    /**
     * 弹窗的信息
     */
    public static class PopupWindowInfo {
        /**
         * These fields are read directly by showPopupWindowDialog. imagePath holds the downloaded
         * local file, not the remote URL.
         */
        private String coverId;
        private String imagePath;
        private String linkUrl;
        private String appType;
        private String trackId;

        public PopupWindowInfo(String coverId, String imgPath, String linkUrl, String appType, String trackId) {
            this.coverId = coverId;
            this.imagePath = imgPath;
            this.linkUrl = linkUrl;
            this.appType = appType;
            this.trackId = trackId;
        }
    }

    /**
     * Posts {"pkgName": location} to the popup endpoint. It returns the data only for a successful
     * response, and null on failure or on any thrown exception.
     */
    private static CloudGetHomeBannerResponse fetchPopupWindowInfo(String location) {
        CloudGetHomeBannerResponse data = null;
        try {
            HomepageApi api = RequestExecutor.createDefaultService(HomepageApi.class);

            JsonObject object = new JsonObject();
            object.addProperty("pkgName", location);

            CloudAppBaseResponse<CloudGetHomeBannerResponse> response = RequestExecutor.executeAndTrack(api.getHomePopupWindow(object));
            CloudLog.debug("HomePopupWindowHelper", "getPopupWindowInfo data=" + response);

            if (response != null && response.isSucceed()) {
                data = response.data;
            }
        } catch (Exception e) {
            CloudLog.error("HomePopupWindowHelper", "getPopupWindowInfo failed:" + e.getMessage());
        }
        return data;
    }


    /**
     * Returns true only when the response asks to show, its first banner has both a cover id and
     * an image URL, and the interval since that popup was last shown has passed.
     */
    private static boolean shouldShowPopupWindow(CloudGetHomeBannerResponse data) {
        if (data == null || !data.isShow()) {
            return false;
        }

        List<CloudGetHomeBannerResponse.BannerEntity> banners = data.getBannerList();
        if (banners == null || banners.size() == 0 || banners.get(0) == null) {
            CloudLog.error("HomePopupWindowHelper", "isShowPopupWindow error: banners == null");
            return false;
        }

        CloudGetHomeBannerResponse.BannerEntity bannerInfo = banners.get(0);
        String popupWindowId = bannerInfo.getCoverId();
        String imgUrl = bannerInfo.getImageUrl();
        if (TextUtils.isEmpty(popupWindowId) || TextUtils.isEmpty(imgUrl)) {
            CloudLog.error("HomePopupWindowHelper", "isShowPopupWindow error: popupWindowId = " + popupWindowId + ", imgUrl = " + imgUrl);
            return false;
        }

        // -1 means never shown. It is also used when no global context is available, and in that
        // case the popup is allowed to show.
        long lastShowTime = -1;
        if (GlobalContext.getContext() != null) {
            lastShowTime = CachedKvStore
                    .getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref")
                    .getLong("key_home_popup_window_" + popupWindowId, -1);
        }


        if (lastShowTime == -1) {
            return true;
        } else {
            long currentTime = System.currentTimeMillis();
            CloudLog.debug("HomePopupWindowHelper", "lastShowTime:" + lastShowTime + ", currentTime:" + currentTime + ", interval:" + data.getIntervalTime());
            // The interval is given in days, and 24L forces long arithmetic so that large values
            // do not overflow int. Example: 3 days gives 259,200,000 ms. If the popup was last
            // shown 2 days ago, lastShowTime plus the interval is still at or after now, so the
            // popup is held back.
            long intervalTime = data.getIntervalTime() * 24L * 60 * 60 * 1000;
            boolean enabled = true;
            // The comparison is inclusive, so at exactly the end of the interval the popup is
            // still suppressed.
            if (lastShowTime + intervalTime >= currentTime) {
                enabled = false;
            }
            CloudLog.debug("HomePopupWindowHelper", enabled ? "show" : "interval");
            return enabled;
        }
    }

    /**
     * 获取弹窗信息
     * @param location 弹出位置标识（包名）
     * @return 返回弹窗的路径和点击跳转的链接，null为获取不到，或者不弹窗
     */
    @WorkerThread
    public static PopupWindowInfo loadPopupWindowInfo(String location) {
        // When this check returns true, no popup is loaded at all.
        if (com.heytap.cloud.commonbase.utils.AppUtils.isFeatureEnabled()) {
            return null;
        }

        CloudGetHomeBannerResponse data = fetchPopupWindowInfo(location);
        if (!shouldShowPopupWindow(data)) {
            return null;
        }


        PopupWindowInfo popupWindowInfo = null;
        try {
            // shouldShowPopupWindow has already confirmed that data is non-null and that the list
            // has a non-null first entry.
            CloudGetHomeBannerResponse.BannerEntity info = data.getBannerList().get(0);
            // get() blocks until the image has downloaded, which is why this method must run off
            // the main thread. A download failure arrives as an exception and is logged.
            File file = CloudGlide.with(GlobalContext.getContext())
                    .downloadOnly()
                    .load(info.getImageUrl())
                    .submit()
                    .get();
            if (file != null && file.exists()) {
                popupWindowInfo = new PopupWindowInfo(info.getCoverId(), file.getAbsolutePath(), info.getLinkUrl(),
                        info.getAppType(), info.getTrackId());
            } else {
                CloudLog.error("HomePopupWindowHelper", "file == null");
            }
        } catch (Exception e) {
            CloudLog.error("HomePopupWindowHelper", "load img err:" + e.getMessage());
        }
        return popupWindowInfo;
    }

    /**
     * 显示弹窗
     * @param activity FragmentActivity
     */
    @MainThread
    public static DialogFragment showPopupWindowDialog(FragmentActivity activity, PopupWindowInfo info) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // 检测 Fragment 是否已添加
        Fragment existingFragment = fragmentManager.findFragmentByTag("HomePopupWindowDialogFragment");
        // A popup already under this tag is returned as it is, so repeated calls neither stack
        // dialogs nor send tracking again. A fragment of another type under the tag does not block
        // a new one.
        if (existingFragment instanceof HomePopupWindowDialogFragment) {
            // 如果Fragment已经存在，直接返回该Fragment（不重新创建）
            CloudLog.debug("HomePopupWindowHelper", "showDialog dialog is visible");
            return (DialogFragment) existingFragment;
        }

        // 创建并显示Fragment
        HomePopupWindowDialogFragment dialogFragment = HomePopupWindowDialogFragment.newInstance(info.coverId, info.imagePath, info.linkUrl, info.appType, info.trackId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialogFragment, "HomePopupWindowDialogFragment");
        // Allows the commit even after the activity has saved its state, at the cost that the add
        // can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();

         Map<String, String> values = PopUpTracker.buildPopUpDetailView("page_in", info.coverId, info.trackId);
        CloudTrackManagerV3.getInstance().upload2(values);
        return dialogFragment;
    }
}
