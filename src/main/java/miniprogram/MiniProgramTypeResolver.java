package miniprogram;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import app.environment.EnvironmentConfig;

/**
 * The mini program build that a launch opens: the test build in the test environment, the preview build in the
 * pre-release one, else the release build.
 */
public final class MiniProgramTypeResolver {
    private MiniProgramTypeResolver() {
    }

    public static int getMiniProgramType() {
        if (EnvironmentConfig.isTestEnvironment()) {
            return WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        }
        if (EnvironmentConfig.isPreEnvironment()) {
            return WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        return WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
    }
}
