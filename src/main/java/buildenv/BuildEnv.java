package buildenv;

import app.environment.EnvironmentConfig;

/**
 * Facts of the build the app runs as.
 */
public final class BuildEnv {
    private BuildEnv() {
    }

    /** Release builds write no library logs. */
    public static boolean isLogDisabled() {
        return EnvironmentConfig.isReleaseEnvironment();
    }
}
