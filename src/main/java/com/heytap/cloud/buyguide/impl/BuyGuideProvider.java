/*
 * Exposes buy-guide entry points through a router path. On account logout it clears stored
 * album-scene data. It builds gallery notification data and opens the purchase half-screen
 * activity. Notification data comes from a fresh network response when there is one; otherwise it
 * comes from the response cached in preferences, while that is not past due.
 */
package com.heytap.cloud.buyguide.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.buyguide.activity.CloudScreenToBuyActivity;
import com.heytap.cloud.buyguide.net.bean.AlbumSceneResponse;
import com.heytap.cloud.buyguide.utils.AlbumScenePrefUtils;
import com.heytap.cloud.buyguide.utils.AlbumSceneUtil;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.router.service.IBuyGuideProvider;

import java.util.Map;

import account.manager.CloudAccountManager;

import account.callback.AccountLogoutListener;

import account.model.CloudAccountEntity;

import utils.CloudLog;

@Route(path = "/buyguide/BuyGuideProvider")
public class BuyGuideProvider implements IBuyGuideProvider {
    private static final String TAG = "BuyGuideProvider";

    /**
     * Does nothing; the setup work happens in initModule.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void initModule(Context context) {
        // A new listener is added on each initModule call; on logout it wipes all album-scene
        // preferences so cached scene data does not outlive the account.
        CloudAccountManager.getInstance().addLogoutListener(new AccountLogoutListener() {
            @Override
            public void onAccountLogout(CloudAccountEntity entity) {
                AlbumScenePrefUtils.clearAll(context);
            }
        });
    }

    @Override
    public Map<String, String> getGalleryNotificationInfo(Context context,
        boolean galleryOn,
        int notUploadPhoto,
        int notUploadVideo,
        boolean isDataChanged) {
        try {
            AlbumSceneResponse netResponse =
                AlbumSceneUtil.getUserGroupInfo(galleryOn, notUploadPhoto, notUploadVideo,
                    isDataChanged);
            // The network result wins, and the cache is read only when the request returned null.
            if (netResponse != null) {
                return AlbumSceneUtil.packageData(netResponse);
            }
            String localResponseStr =
                AlbumScenePrefUtils.getValue(context, AlbumScenePrefUtils.ALBUM_SCENE_KEY, "");
            // A missing cached entry yields null without any parsing.
            if (TextUtils.isEmpty(localResponseStr)) {
                return null;
            }
            AlbumSceneResponse localResponse = GsonUtil.fromJson2(localResponseStr,
                AlbumSceneResponse.class);
            // An expired cached response is only logged and falls through to the final null.
            if (!AlbumSceneUtil.isPastDue(localResponse)) {
                return AlbumSceneUtil.packageData(localResponse);
            } else {
                CloudLog.debug(TAG, "getGalleryNotificationInfo local data past due");
            }
        } catch (Exception e) {
            // Any failure, whether in the request, JSON parsing or packaging, is logged and turned
            // into a null result instead of propagating.
            CloudLog.error(TAG, "getGalleryNotificationInfo error: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void jumpCloudScreenToBuyActivity(Context context, Bundle extras) {
        Intent intent = new Intent();
        // Extras are copied onto the intent before the target class is set; the activity reads
        // them from its launch intent.
        intent.putExtras(extras);
        intent.setClass(context, CloudScreenToBuyActivity.class);
        context.startActivity(intent);
    }
}
