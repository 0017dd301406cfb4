/*
 * Builds, once at class load, the table from scene code to SceneRule that the notification manager
 * reads. Each rule pairs a new matcher with a one-element interceptor list. 101 and 105 get
 * TransferIngStateIntercept; 102, 103, 106 and 107 get TransferRepeatStateIntercept; 104 and 108
 * get TransferPauseStateIntercept.
 */
package com.nearme.dalnetia.module.notification;

import com.nearme.dalnetia.module.notification.intercept.TransferIngStateIntercept;
import com.nearme.dalnetia.module.notification.intercept.TransferPauseStateIntercept;
import com.nearme.dalnetia.module.notification.intercept.TransferRepeatStateIntercept;
import com.nearme.dalnetia.module.notification.matcher.DalneTiaTransferMatcher;
import com.nearme.dalnetia.module.notification.matcher.DalneTiaTransferPauseMatcher;

import cloud.bravotix.intercept.SceneInterceptor;
import cloud.bravotix.intercept.SceneRule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each scene code to the matcher and interceptors that DalneTiaNotificationManager applies.
 * Codes 101 to 104 are upload scenes and 105 to 108 are download scenes, the same grouping
 * BuildPendingIntent uses.
 */
public class DalneTiaNotificationConfigMgr {

    /**
     * Filled by the static block below before any access, and
     * DalneTiaNotificationManager.getConfigMap returns this same instance. LinkedHashMap keeps
     * insertion order, so iteration yields 101, 103, 102, 105, 107, 106, 104, 108 rather than
     * numeric order. The map is public and mutable, so a put anywhere else changes the rules for
     * every later notification.
     */
    public static Map<Integer, SceneRule> dalneTiaNotificationConfigMap = new LinkedHashMap<>();

    static {
        // Each scene builds its own list and its own matcher instance rather than sharing one with
        // another scene.
        List<SceneInterceptor> transferIngInterceptorList = new ArrayList<>();
        transferIngInterceptorList.add(new TransferIngStateIntercept());
        dalneTiaNotificationConfigMap.put(101, new SceneRule(new DalneTiaTransferMatcher(),
                transferIngInterceptorList));

        // 103 here, and 102 next, take TransferRepeatStateIntercept, which compares both the id
        // and the ticker text with what is already posted.
        List<SceneInterceptor> transferCompletedInterceptorList = new ArrayList<>();
        transferCompletedInterceptorList.add(new TransferRepeatStateIntercept());
        dalneTiaNotificationConfigMap.put(103, new SceneRule(new DalneTiaTransferMatcher(),
                transferCompletedInterceptorList));

        List<SceneInterceptor> transferFailureInterceptorList = new ArrayList<>();
        transferFailureInterceptorList.add(new TransferRepeatStateIntercept());
        dalneTiaNotificationConfigMap.put(102, new SceneRule(new DalneTiaTransferMatcher(),
                transferFailureInterceptorList));

        // The download side mirrors the upload setup: 105 pairs with 101, 107 with 103 and 106
        // with 102.
        List<SceneInterceptor> DownloadIngInterceptorList = new ArrayList<>();
        DownloadIngInterceptorList.add(new TransferIngStateIntercept());
        dalneTiaNotificationConfigMap.put(105, new SceneRule(new DalneTiaTransferMatcher(),
                DownloadIngInterceptorList));

        List<SceneInterceptor> DownloadCompletedInterceptorList = new ArrayList<>();
        DownloadCompletedInterceptorList.add(new TransferRepeatStateIntercept());
        dalneTiaNotificationConfigMap.put(107, new SceneRule(new DalneTiaTransferMatcher(),
                DownloadCompletedInterceptorList));

        List<SceneInterceptor> DownloadFailureInterceptorList = new ArrayList<>();
        DownloadFailureInterceptorList.add(new TransferRepeatStateIntercept());
        dalneTiaNotificationConfigMap.put(106, new SceneRule(new DalneTiaTransferMatcher(),
                DownloadFailureInterceptorList));

        // The pause scenes 104 and 108 use the pause matcher instead of DalneTiaTransferMatcher.
        List<SceneInterceptor> transferPauseInterceptorList = new ArrayList<>();
        // TransferPauseStateIntercept checks 104 against the 102 text and 108 against the 106
        // text, so each pause rule depends on another scene's string.
        transferPauseInterceptorList.add(new TransferPauseStateIntercept());
        dalneTiaNotificationConfigMap.put(104, new SceneRule(new DalneTiaTransferPauseMatcher(),
                transferPauseInterceptorList));

        List<SceneInterceptor> DownloadPauseInterceptorList = new ArrayList<>();
        DownloadPauseInterceptorList.add(new TransferPauseStateIntercept());
        dalneTiaNotificationConfigMap.put(108, new SceneRule(new DalneTiaTransferPauseMatcher(),
                DownloadPauseInterceptorList));
    }
}
