/*
 * Fetches the sync_show_tip cloud-control record and caches its switch per module, at most once a
 * day unless forced. updateCloudConfig compares the module's stored last-query time with now; when
 * more than a day has passed, it runs requestBaseCloudConfig on TaskExecutor. A successful result
 * writes the new time and the entity's check flag through CloudConfigPreferences.
 * requestBaseCloudConfig takes the controller from CloudConfigBase, subscribes to the config
 * observable and forwards results to a listener. It keeps the subscription in mObservable until
 * destroyCloudControl disposes it.
 */
package com.cloud.base.commonsdk.cloudconfig;

import kotlin.jvm.functions.Function1;

import android.content.Context;

import appcontext.AppContextProvider;

import com.heytap.nearx.tangramconfig.TangramConfigCtrl;
import com.heytap.nearx.tangramconfig.observable.Disposable;
import com.heytap.nearx.tangramconfig.observable.Observable;
import com.heytap.nearx.tangramconfig.observable.Scheduler;

import executor.TaskExecutor;

import kotlin.Unit;

import logging.Logger;

import v2.CloudConfigPreferences;

/**
 * TangramConfig 云控相关实现
 */
public class CloudConfig {
    private static final String TAG = "CloudConfig";
    private static final String PRODUCT_ID = "55107";

    private static final String GUIDE_SWITCH_OPEN_ALL_ID = "open_other_functions";
    private static final String CLOUD_COVER_TIP = "cloud_cover_config";
    private static final String IS_SHOW_TEMPERATURE_TIP = "sync_show_tip";

    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, which fits in an int before it is
     * widened to long.
     */
    private long ONE_DATE_TIME = 1000 * 60 * 60 * 24;
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CloudConfig sInstance = null;
    private Disposable mObservable;

    /**
     * syncSucceed runs for each entity the observable delivers; syncError runs for a stream error
     * or for a failure while subscribing.
     */
    public interface BaseCloudConfigListener {
        void syncSucceed(BaseCloudConfigEntity configEntity);
        void syncError(String errorMsg);
    }

    /**
     * When true, updateCloudConfig skips the one-day throttle and requests on every call.
     */
    private boolean EVERYTIMEQUERY = false;

    /**
     * Passed to the controller's create together with the config code; the returned object's
     * method supplies the observable of entities.
     */
    interface IsShowTempratrueTip {
        Observable<BaseCloudConfigEntity> getShowTempratrueTip();
    }

    /**
     * 获取 CloudConfig 实例
     */
    public static CloudConfig getInstance() {
        // The first check avoids the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (CloudConfig.class) {
                if (sInstance == null) {
                    sInstance = new CloudConfig();
                }
            }
        }

        return sInstance;
    }

    /**
     * 销毁 CloudConfig
     */
    public void destroyCloudControl() {
        // Disposes the subscription held from the latest requestBaseCloudConfig call and clears
        // it, so a second call does nothing.
        if (mObservable != null) {
            mObservable.dispose();
            mObservable = null;
        }
    }

    /**
     * 云控请求
     */
    public void requestBaseCloudConfig(final BaseCloudConfigListener cloudCtrlListener) {
        TangramConfigCtrl cloudConfigCtrl = CloudConfigBase.getInstance().getConfigController();
        // Without a controller the method returns before any callback, so the listener hears
        // neither success nor error.
        if (cloudConfigCtrl == null) {
            Logger.error(TAG, "requestBaseCloudConfig CloudConfigCtrl is null");
            return;
        }

        try {
            // Config code sync_show_tip at version 1 selects the record; the handle is kept so
            // destroyCloudControl can dispose it.
            mObservable = cloudConfigCtrl
                    .create(IsShowTempratrueTip.class, IS_SHOW_TEMPERATURE_TIP, 1).getShowTempratrueTip()
                    .subscribeOn(Scheduler.Companion.main()) // 主线程
                    .subscribe(new Function1<BaseCloudConfigEntity, Unit>() {
                        @Override
                        public Unit invoke(BaseCloudConfigEntity configEntity) {
                            Logger.debug(TAG, "requestBaseCloudConfig syncSucceed entity:" + configEntity);
                            // The listener may be null, in which case results are only logged.
                            if (cloudCtrlListener != null) {
                                cloudCtrlListener.syncSucceed(configEntity);
                            }
                            return null;
                        }
                    }, new Function1<Throwable, Unit>() {
                        @Override
                        public Unit invoke(Throwable throwable) {
                            Logger.error(TAG, "requestBaseCloudConfig syncError errorMsg:"
                                    + throwable.getLocalizedMessage());
                            if (cloudCtrlListener != null) {
                                cloudCtrlListener.syncError(throwable.getLocalizedMessage());
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while creating or subscribing reach the listener through
            // syncError, like stream errors.
            Logger.error(TAG, "requestConfig exception: " + e.getMessage());
            if (cloudCtrlListener != null) {
                cloudCtrlListener.syncError(e.getLocalizedMessage());
            }
        }
    }


    /**
     * 更新是否展示弹窗提示的开关状态
     */
    public void updateCloudConfig(String module) {
        final Context context = AppContextProvider.getContext();

        // Example: the last query is stored at T and now is T + 90,000,000 ms. The difference
        // exceeds 86,400,000, so a request is sent. A stored time later than now gives a negative
        // difference and no request.
        if (EVERYTIMEQUERY
                || System.currentTimeMillis() - CloudConfigPreferences.getLastQueryTime(context, module) > ONE_DATE_TIME) {
            // The request starts on TaskExecutor rather than on the caller's thread.
            TaskExecutor.execute(() -> {
                CloudConfig.getInstance().requestBaseCloudConfig(new BaseCloudConfigListener() {
                    @Override
                    public void syncSucceed(BaseCloudConfigEntity configEntity) {
                        // A null entity leaves both the last-query time and the switch untouched,
                        // so the next call tries again.
                        if (configEntity != null) {
                            boolean isShowTempratureTip = configEntity.isCheck();
                            Logger.info(TAG, "isShowTempratureTip setSwitchStatus: "
                                    + isShowTempratureTip
                                    + ",uploadFileSize=" + configEntity.getUpload_max_filesize()
                                    + ",downloadFileSize=" + configEntity.getDownload_max_filesize());
                            // The timestamp is written only on success, so the one-day wait counts
                            // from the last successful fetch.
                            CloudConfigPreferences.setLastQueryTime(
                                    context,
                                    module,
                                    System.currentTimeMillis());
                            CloudConfigPreferences.setSwitchStatus(
                                    context,
                                    module,
                                    isShowTempratureTip);
                        }
                    }

                    @Override
                    public void syncError(String errorMsg) {
                        // Failures store nothing, so the next updateCloudConfig call queries again
                        // without waiting a day.
                        return;
                    }
                });
            });
        }
    }
}
