/*
 * Reads an environment code stored under key_environment in a persistent key-value store, with one
 * check per environment; each check reads the store again.
 */
package app.environment;

import app.context.GlobalContext;
import kv.store.CachedKvStore;

/**
 * 环境配置
 */
public class EnvironmentConfig {
    /**
     * A missing key yields 1, so an unset value counts as release. The codes are 0 develop, 1
     * release, 2 test and 4 pre; any other code matches none of the checks.
     */
    private static int getEnvironment() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref").getInt("key_environment", 1);
    }

    public static boolean isTestEnvironment() {
        return 2 == getEnvironment();
    }

    public static boolean isPreEnvironment() {
        return 4 == getEnvironment();
    }

    /**
     * 判断是否为Release环境
     *
     * @return true release环境
     */
    public static boolean isReleaseEnvironment() {
        return 1 == getEnvironment();
    }

    /**
     * 判断是否为Develop环境
     *
     * @return true Develop环境
     */
    public static boolean isDevEnvironment() {
        return getEnvironment() == 0;
    }
}
