/*
 * Service contract for opening a purchase screen with Bundle arguments and for building a
 * string-to-string map of notification info from a count, a percent and two boolean switches. It
 * also initialises the module.
 */
package com.heytap.cloud.router.service;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface IBuyGuideProvider extends IProvider {

    /**
     * @param context 上下文
     * @param bundle  传入参数
     */
    void jumpCloudScreenToBuyActivity(Context context, Bundle bundle);

    Map<String, String> getGalleryNotificationInfo(Context context, boolean isNotify, int count,
        int percent, boolean getSpaceCardRule);

    void initModule(Context context);
}
