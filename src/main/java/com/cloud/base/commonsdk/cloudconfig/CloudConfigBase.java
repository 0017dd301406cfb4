/*
 * Owns the single TangramConfigCtrl used for cloud control, built lazily on the first
 * getConfigController call. init configures it with a fixed product id and the release
 * environment. It also sets a log level that drops to none when BuildEnv disables logging, seven
 * default config codes, a dynamic area host, and a network gate that defers to
 * PrivacyHelper.isNetworkAllowed(). getConfigFetch wraps the same controller as a
 * CloudProductCallback, so product update notices and version queries are forwarded to it.
 */
package com.cloud.base.commonsdk.cloudconfig;

import androidx.annotation.NonNull;

import appcontext.AppContextProvider;

import buildenv.BuildEnv;

import com.heytap.cloud.netrequest.cloudconfig.CloudProductCallback;
import com.heytap.cloud.privacyapi.PrivacyHelper;
import com.heytap.common.LogLevel;
import com.heytap.nearx.tangramconfig.DynamicAreaHost;
import com.heytap.nearx.tangramconfig.Env;
import com.heytap.nearx.tangramconfig.TangramConfigCtrl;
import com.oplus.area.AreaCode;
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import logging.Logger;

/**
 * 共通的云控接口
 */
public class CloudConfigBase {
    private static final String TAG = "CloudConfigBase";
    private static final String PRODUCT_ID = "55107";

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile CloudConfigBase sInstance = null;

    private static final String MODULE_BACKUP_CONFIG = "backup_config";
    private static final String MODULE_SYNC_SHOW_TIP = "sync_show_tip";
    private static final String MODULE_REALTIME_OCR_CONFIG = "realtime_ocr_config";
    private static final String MODULE_ATLAS_SHARE_CONFIG = "atlas_share_config";
    private static final String MODULE_SYNC_POWER_SAVE_CONFIG = "SyncPowerSaveConfig";
    private static final String MODULE_TRACK_BLACK_CONFIG = "track_black_config";
    private static final String MODULE_TRACK_WHITE_CONFIG  = "track_white_config";

    private TangramConfigCtrl mCloudConfigCtrl;

    /**
     * Raw list of config code strings handed to the builder as default configs; init appends the
     * seven MODULE_ codes to it.
     */
    private List defConfigList = new ArrayList();

    /**
     * 根据地区代码获取对应的 AreaCode
     */
    private AreaCode getAreaCode(String string) {
        // Any unlisted code falls back to CN, and so does null, because equals is called on the
        // literals. Example: "VN" gives SEA, "IN" gives SA and "US" gives CN.
        AreaCode code = AreaCode.CN;
        if ("IN".equals(string)) {
            code = AreaCode.SA;
        } else if ("ID".equals(string)
                || "VN".equals(string)
                || "TH".equals(string)
                || "MY".equals(string)
                || "MM".equals(string)
                || "PH".equals(string)
                || "KH".equals(string)
                || "SG".equals(string)
                || "TW".equals(string)
                || "JP".equals(string)
                || "APC".equals(string)) {
            code = AreaCode.SEA;
        }
        return code;
    }

    /**
     * Each call builds a new callback, but the callback looks up the controller when it is used,
     * so the first notification or version query triggers the lazy build.
     */
    public static CloudProductCallback getConfigFetch() {
        return new CloudProductCallback() {
            @Override
            public void notifyProductUpdated(int i2) {
                // Passes the update value straight through to the controller.
                getInstance().getConfigController().notifyProductUpdated(i2);
            }

            @Override
            public Pair<String, Integer> productVersion() {
                return getInstance().getConfigController().productVersion();
            }
        };
    }

    /**
     * Same double-checked locking as CloudConfig.getInstance: the lock is taken only while the
     * instance is still null.
     */
    public static CloudConfigBase getInstance() {
        if (sInstance == null) {
            synchronized (CloudConfigBase.class) {
                if (sInstance == null) {
                    sInstance = new CloudConfigBase();
                }
            }
        }

        return sInstance;
    }

    private void init() {
        Logger.debug(TAG, "init");
        // Env stays RELEASE in both branches; only the log level depends on BuildEnv.
        Env env = Env.RELEASE;
        LogLevel logname = LogLevel.LEVEL_VERBOSE;

        /**
         * 关闭日志
         */
        if (BuildEnv.isLogDisabled()) {
            env = Env.RELEASE;
            logname = LogLevel.LEVEL_NONE;
        }

        // These codes reach setDefaultConfigs in the order they are added here.
        defConfigList.add(MODULE_BACKUP_CONFIG);
        defConfigList.add(MODULE_SYNC_SHOW_TIP);
        defConfigList.add(MODULE_REALTIME_OCR_CONFIG);
        defConfigList.add(MODULE_ATLAS_SHARE_CONFIG);
        defConfigList.add(MODULE_SYNC_POWER_SAVE_CONFIG);
        defConfigList.add(MODULE_TRACK_BLACK_CONFIG);
        defConfigList.add(MODULE_TRACK_WHITE_CONFIG);

        // The network lambda asks PrivacyHelper.isNetworkAllowed() each time it is invoked rather
        // than capturing one value at build time.
        mCloudConfigCtrl = new TangramConfigCtrl.Builder()
                .productId(PRODUCT_ID)
                .apiEnv(env)
                .setBuildInfo(new ApkBuildInfo("", "", ""))
                .logLevel(logname)
                .setDefaultConfigs(defConfigList)
                .setGatewayUpdate()
                .areaHost(new DynamicAreaHost())
                .networkCallback(() -> PrivacyHelper.isNetworkAllowed())
                .build(AppContextProvider.getContext());
    }

    @NonNull
    public synchronized TangramConfigCtrl getConfigController() {
        if (mCloudConfigCtrl == null) {
            init();
        }
        return mCloudConfigCtrl;
    }
}
