/*
 * Lazily builds one shared Tangram config controller and hands it out. The controller is created
 * on the first getConfigCtrl call. That method is synchronized, so concurrent callers wait for a
 * single build. The listener from createProductListener forwards product-update notices and
 * version queries to that controller, so its first use can trigger the build. The builder always
 * uses the release API environment, and logging is turned off only in a release environment.
 */
package app.config2;

import androidx.annotation.NonNull;

import app.context.GlobalContext;
import app.environment.EnvironmentConfig;
import utils.CloudLog;

import com.heytap.cloud.netrequest.cloudconfig.CloudProductCallback;
import com.heytap.common.LogLevel;
import com.heytap.nearx.tangramconfig.DynamicAreaHost;
import com.heytap.nearx.tangramconfig.Env;
import com.heytap.nearx.tangramconfig.TangramConfigCtrl;
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class TangramConfigManager {
    /**
     * volatile so the double-checked getInstance publishes a fully constructed manager to other
     * threads.
     */
    private static volatile TangramConfigManager instance;
    private TangramConfigCtrl tangramCtrl;
    /**
     * Default config list handed to the builder; init appends its entry just before building.
     */
    private List productIds = new ArrayList();

    /**
     * Each call returns a new callback, but neither method captures a controller: both resolve the
     * singleton and its controller on every invocation.
     */
    public static CloudProductCallback createProductListener() {
        return new CloudProductCallback() {
            @Override
            public void notifyProductUpdated(int productId) {
                TangramConfigManager.getInstance().getConfigCtrl().notifyProductUpdated(productId);
            }

            @Override
            public Pair<String, Integer> productVersion() {
                return TangramConfigManager.getInstance().getConfigCtrl().productVersion();
            }
        };
    }

    public static TangramConfigManager getInstance() {
        if (instance == null) {
            synchronized (TangramConfigManager.class) {
                if (instance == null) {
                    instance = new TangramConfigManager();
                }
            }
        }
        return instance;
    }

    private void init() {
        CloudLog.debug("CloudConfigBase", "init");
        Env env = Env.RELEASE;
        // Release environments get LEVEL_NONE and every other environment gets LEVEL_VERBOSE,
        // independent of the fixed Env.RELEASE above.
        LogLevel logLevel = EnvironmentConfig.isReleaseEnvironment() ? LogLevel.LEVEL_NONE : LogLevel.LEVEL_VERBOSE;
        productIds.add("P001");
        tangramCtrl = new TangramConfigCtrl.Builder().productId("PRODUCT_ID_PLACEHOLDER").apiEnv(env)
                .setBuildInfo(new ApkBuildInfo("", "", "")).logLevel(logLevel).setDefaultConfigs(productIds)
                .setGatewayUpdate().areaHost(new DynamicAreaHost()).networkCallback(() -> isNetworkAvailable())
                .build(GlobalContext.getContext());
    }

    /** 首次访问时延迟初始化。 */
    @NonNull
    public synchronized TangramConfigCtrl getConfigCtrl() {
        // Checked under the method's lock, so init runs once as long as build returns normally.
        if (tangramCtrl == null) {
            init();
        }
        return tangramCtrl;
    }

    private static boolean isNetworkAvailable() {
        return true;
    }
}
