/*
 * Builds the OkHttp clients for the network layer. Each of the four factory methods creates a
 * fixed, ordered list of new application interceptors, picks a logging level from
 * EnvironmentConfig.isReleaseEnvironment(), and passes the list with a fresh ClientConfig to
 * buildClient. buildClient applies the 40-second timeouts and the HeyConfig through HeyOkHttp,
 * registers the interceptors in list order and sets the speed-limit flag. The chains differ only
 * in which entries they hold: the extended chain swaps the account-token step for NullCloudLogger,
 * the minimal chain drops the init-wait and retry steps, and the headers chain is a shorter,
 * different set with speed limiting on. Nothing is kept between calls, so every call yields new
 * interceptor instances and a new client.
 */
package app.netrequest;

import android.content.Context;

import com.heytap.cloud.netrequest.cloudconfig.CloudProductCallback;
import com.heytap.cloud.netrequest.interceptor.CloudAppLoggingInterceptor;
import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.okhttp.extension.HeyConfig;
import com.heytap.okhttp.extension.HeyOkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.cloud.interceptor.AccountTokenInterceptor;
import app.cloud.interceptor.CheckTokenInterceptor;
import app.cloud.interceptor.CloudHeaderInterceptor;
import app.cloud.interceptor.CloudVersionCheckerInterceptor;
import app.cloud.interceptor.Code401Interceptor;
import app.cloud.interceptor.Code403Interceptor;
import app.cloud.interceptor.Code433RetryInterceptor;
import app.cloud.interceptor.ConfigUpdateInterceptor;
import app.cloud.interceptor.DynamicHostInterceptor;
import app.cloud.interceptor.EnvelopeDecryptInterceptor;
import app.cloud.interceptor.GzipRequestInterceptor;
import app.cloud.interceptor.InitWaitInterceptor;
import app.cloud.interceptor.LicenseCheckInterceptor;
import app.cloud.interceptor.NullCloudLogger;
import app.cloud.interceptor.RateLimitInterceptor;
import app.cloud.interceptor.RequestEncryptInterceptor;
import app.cloud.interceptor.ResponseDecryptInterceptor;
import app.cloud.interceptor.RetryInterceptor;
import app.cloud.interceptor.RouterRefreshInterceptor;
import cloud.landevex.ServerClock;
import app.cloud.interceptor.ServerErrorRetryInterceptor;
import app.cloud.interceptor.SpecialEncryptInterceptor;
import app.cloud.interceptor.Token401RetryInterceptor;
import app.cloud.interceptor.VersionTransparentInterceptor;
import app.context.GlobalContext;
import app.environment.EnvironmentConfig;
import utils.CloudLog;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * HTTP 客户端工厂
 * <p>
 * 负责创建和配置 OkHttpClient 实例，管理拦截器链的组装。
 * 所有创建方法均为静态方法，ClientFactory 无状态。
 */
public class ClientFactory {

    /**
     * 创建日志拦截器
     */
    private static CloudAppLoggingInterceptor createLoggingInterceptor() {
        // Every line the logging interceptor emits goes to logMessage, so it all lands in CloudLog
        // at warn level under the "Net" tag, whatever Level the interceptor is set to.
        return new CloudAppLoggingInterceptor(ClientFactory::logMessage);
    }

    /**
     * 创建主 OkHttpClient，包含完整拦截器链
     *
     * @param context      Android 上下文
     * @param configFetch  云产品配置回调
     * @return 配置好的 OkHttpClient 实例
     */
    public static OkHttpClient createPrimaryClient(Context context, CloudProductCallback configFetch) {
        // OkHttp runs application interceptors in the order they are added. The first entry sees
        // the outgoing request first and the response last, so moving an add call changes which
        // steps see a request before or after another step has handled it.
        List<Interceptor> interceptors = new ArrayList<>();

        // 完整拦截器链，顺序固定
        LicenseCheckInterceptor licenseCheckInterceptor = new LicenseCheckInterceptor();
        InitWaitInterceptor initWaitInterceptor = new InitWaitInterceptor();
        ConfigUpdateInterceptor configUpdateInterceptor = new ConfigUpdateInterceptor();
        // This is the only use of the context argument in this chain; the HeyConfig below is built
        // from GlobalContext instead.
        AccountTokenInterceptor accountTokenInterceptor = new AccountTokenInterceptor(context);
        VersionTransparentInterceptor versionTransparentInterceptor = new VersionTransparentInterceptor();
        DynamicHostInterceptor dynamicHostInterceptor = new DynamicHostInterceptor();
        RetryInterceptor retryInterceptor = new RetryInterceptor();
        CheckTokenInterceptor checkTokenInterceptor = new CheckTokenInterceptor();
        SpecialEncryptInterceptor specialEncryptInterceptor = new SpecialEncryptInterceptor();
        Code403Interceptor code403Interceptor = new Code403Interceptor();
        Code401Interceptor code401Interceptor = new Code401Interceptor();
        Token401RetryInterceptor token401RetryInterceptor = new Token401RetryInterceptor();
        RateLimitInterceptor rateLimitInterceptor = new RateLimitInterceptor();
        EnvelopeDecryptInterceptor envelopeDecryptInterceptor = new EnvelopeDecryptInterceptor();
        // ServerClock comes from another package but is registered like any other entry, between
        // the envelope step and logging.
        ServerClock serverClock = new ServerClock();
        CloudAppLoggingInterceptor loggingInterceptor = createLoggingInterceptor();
        // The level is fixed when the client is built: non-release builds log at BODY and release
        // builds at BASIC. No code shown changes the level later, so an existing client keeps it.
        if (!EnvironmentConfig.isReleaseEnvironment()) {
            loggingInterceptor.setLevel(CloudAppLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(CloudAppLoggingInterceptor.Level.BASIC);
        }
        RequestEncryptInterceptor requestEncryptInterceptor = new RequestEncryptInterceptor();
        ResponseDecryptInterceptor responseDecryptInterceptor = new ResponseDecryptInterceptor();
        GzipRequestInterceptor gzipRequestInterceptor = new GzipRequestInterceptor();
        CloudVersionCheckerInterceptor cloudVersionCheckerInterceptor = new CloudVersionCheckerInterceptor(configFetch);

        // Registration order, not the construction order above, decides the chain. The license
        // check is outermost, and the version checker is innermost, nearest OkHttp's own network
        // handling.
        interceptors.add(licenseCheckInterceptor);
        interceptors.add(initWaitInterceptor);
        interceptors.add(configUpdateInterceptor);
        interceptors.add(accountTokenInterceptor);
        interceptors.add(versionTransparentInterceptor);
        interceptors.add(dynamicHostInterceptor);
        // Every entry after RetryInterceptor sits inside it. If it calls proceed more than once,
        // the token, code-handling, clock, logging and later entries run again for each attempt.
        interceptors.add(retryInterceptor);
        interceptors.add(checkTokenInterceptor);
        interceptors.add(specialEncryptInterceptor);
        interceptors.add(code403Interceptor);
        interceptors.add(code401Interceptor);
        interceptors.add(token401RetryInterceptor);
        interceptors.add(rateLimitInterceptor);
        interceptors.add(envelopeDecryptInterceptor);
        interceptors.add(serverClock);
        // The logger sits before the request-encrypt, response-decrypt and gzip entries. On the
        // way out it sees each request before those three handle it, and on the way back it sees
        // each response after them.
        interceptors.add(loggingInterceptor);
        interceptors.add(requestEncryptInterceptor);
        interceptors.add(responseDecryptInterceptor);
        interceptors.add(gzipRequestInterceptor);
        interceptors.add(cloudVersionCheckerInterceptor);

        // ClientConfig supplies fixed 40-second connect, write and read timeouts; only heyConfig
        // is filled in per client.
        ClientConfig clientConfig = new ClientConfig();
        // Each client gets its own HeyConfig built from the global application context, with env
        // and log level chosen by the release flag.
        clientConfig.heyConfig = HeyConfigProvider.create(GlobalContext.getContext()).build();
        // false leaves HeyOkHttp speed limiting off for this client.
        return buildClient(clientConfig, interceptors, false);
    }

    /**
     * 创建启用限速的客户端，非正式环境下日志级别为 HEADERS
     */
    public static OkHttpClient createHeadersClient(Context context, CloudProductCallback configFetch) {
        // Unlike the primary chain, this one has no ConfigUpdate, CheckToken, SpecialEncrypt,
        // EnvelopeDecrypt, RequestEncrypt, ResponseDecrypt or Gzip entries. It adds
        // CloudHeaderInterceptor, ServerErrorRetryInterceptor, Code433RetryInterceptor and
        // RouterRefreshInterceptor.
        List<Interceptor> interceptors = new ArrayList<>();

        LicenseCheckInterceptor licenseCheckInterceptor = new LicenseCheckInterceptor();
        InitWaitInterceptor initWaitInterceptor = new InitWaitInterceptor();
        AccountTokenInterceptor accountTokenInterceptor = new AccountTokenInterceptor(context);
        VersionTransparentInterceptor versionTransparentInterceptor = new VersionTransparentInterceptor();
        CloudHeaderInterceptor cloudHeaderInterceptor = new CloudHeaderInterceptor();
        DynamicHostInterceptor dynamicHostInterceptor = new DynamicHostInterceptor();
        RetryInterceptor retryInterceptor = new RetryInterceptor();
        Code403Interceptor code403Interceptor = new Code403Interceptor();
        Code401Interceptor code401Interceptor = new Code401Interceptor();
        Token401RetryInterceptor token401RetryInterceptor = new Token401RetryInterceptor();
        RateLimitInterceptor rateLimitInterceptor = new RateLimitInterceptor();
        ServerClock serverClock = new ServerClock();
        ServerErrorRetryInterceptor serverErrorRetryInterceptor = new ServerErrorRetryInterceptor();
        Code433RetryInterceptor code433RetryInterceptor = new Code433RetryInterceptor();
        RouterRefreshInterceptor routerRefreshInterceptor = new RouterRefreshInterceptor();
        CloudAppLoggingInterceptor loggingInterceptor = createLoggingInterceptor();
        // Non-release builds log HEADERS here rather than BODY; release builds still use BASIC.
        if (!EnvironmentConfig.isReleaseEnvironment()) {
            loggingInterceptor.setLevel(CloudAppLoggingInterceptor.Level.HEADERS);
        } else {
            loggingInterceptor.setLevel(CloudAppLoggingInterceptor.Level.BASIC);
        }
        CloudVersionCheckerInterceptor cloudVersionCheckerInterceptor = new CloudVersionCheckerInterceptor(configFetch);

        interceptors.add(licenseCheckInterceptor);
        interceptors.add(initWaitInterceptor);
        interceptors.add(accountTokenInterceptor);
        interceptors.add(versionTransparentInterceptor);
        interceptors.add(cloudHeaderInterceptor);
        interceptors.add(dynamicHostInterceptor);
        interceptors.add(retryInterceptor);
        interceptors.add(code403Interceptor);
        interceptors.add(code401Interceptor);
        interceptors.add(token401RetryInterceptor);
        interceptors.add(rateLimitInterceptor);
        interceptors.add(serverClock);
        // The server-error, 433 and router-refresh entries sit after ServerClock and before
        // logging. If any of them calls proceed more than once, the logger and version checker run
        // again for each call.
        interceptors.add(serverErrorRetryInterceptor);
        interceptors.add(code433RetryInterceptor);
        interceptors.add(routerRefreshInterceptor);
        interceptors.add(loggingInterceptor);
        interceptors.add(cloudVersionCheckerInterceptor);

        ClientConfig clientConfig = new ClientConfig();
        clientConfig.heyConfig = HeyConfigProvider.create(GlobalContext.getContext()).build();
        // true turns on HeyOkHttp speed limiting; this is the only factory method that passes it.
        return buildClient(clientConfig, interceptors, true);
    }

    /**
     * 根据配置和拦截器列表构建 OkHttpClient
     *
     * @param clientConfig        客户端配置
     * @param interceptors        应用拦截器列表
     * @param enableSpeedLimit    是否启用限速
     */
    public static OkHttpClient buildClient(ClientConfig clientConfig, List<Interceptor> interceptors, boolean enableSpeedLimit) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // With a null config the builder keeps OkHttp's default timeouts and HeyOkHttp.config is
        // skipped.
        if (clientConfig != null) {
            // The values are read as seconds, so the ClientConfig values of 40 mean 40 s each for
            // connect, write and read.
            clientBuilder.connectTimeout(clientConfig.connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(clientConfig.writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(clientConfig.readTimeout, TimeUnit.SECONDS);
            // Runs before any interceptor is added; clientConfig.heyConfig is passed as it stands,
            // even if no factory method set it.
            HeyOkHttp.config(clientBuilder, clientConfig.heyConfig);
        }
        // A null list adds no interceptors. Otherwise entries are added in list order, which
        // becomes the chain order.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                clientBuilder.addInterceptor(interceptor);
            }
        }
        // Runs for every client, including when clientConfig or interceptors is null, so the flag
        // is always applied.
        HeyOkHttp.enableSpeedLimit(clientBuilder, enableSpeedLimit);
        return clientBuilder.build();
    }

    /**
     * 创建扩展 OkHttpClient，含完整拦截器链但使用 NullCloudLogger 替代账号拦截器
     */
    public static OkHttpClient createExtendedClient(Context context, CloudProductCallback configFetch) {
        // Same entries and order as the primary chain, except that NullCloudLogger fills the
        // fourth slot, right after ConfigUpdateInterceptor and before
        // VersionTransparentInterceptor.
        List<Interceptor> interceptors = new ArrayList<>();

        LicenseCheckInterceptor licenseCheckInterceptor = new LicenseCheckInterceptor();
        InitWaitInterceptor initWaitInterceptor = new InitWaitInterceptor();
        ConfigUpdateInterceptor configUpdateInterceptor = new ConfigUpdateInterceptor();
        // The context reaches only NullCloudLogger in this chain.
        NullCloudLogger nullCloudLogger = new NullCloudLogger(context);
        VersionTransparentInterceptor versionTransparentInterceptor = new VersionTransparentInterceptor();
        DynamicHostInterceptor dynamicHostInterceptor = new DynamicHostInterceptor();
        RetryInterceptor retryInterceptor = new RetryInterceptor();
        CheckTokenInterceptor checkTokenInterceptor = new CheckTokenInterceptor();
        SpecialEncryptInterceptor specialEncryptInterceptor = new SpecialEncryptInterceptor();
        Code403Interceptor code403Interceptor = new Code403Interceptor();
        Code401Interceptor code401Interceptor = new Code401Interceptor();
        Token401RetryInterceptor token401RetryInterceptor = new Token401RetryInterceptor();
        RateLimitInterceptor rateLimitInterceptor = new RateLimitInterceptor();
        EnvelopeDecryptInterceptor envelopeDecryptInterceptor = new EnvelopeDecryptInterceptor();
        ServerClock serverClock = new ServerClock();
        CloudAppLoggingInterceptor loggingInterceptor = createLoggingInterceptor();
        if (!EnvironmentConfig.isReleaseEnvironment()) {
            loggingInterceptor.setLevel(CloudAppLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(CloudAppLoggingInterceptor.Level.BASIC);
        }
        RequestEncryptInterceptor requestEncryptInterceptor = new RequestEncryptInterceptor();
        ResponseDecryptInterceptor responseDecryptInterceptor = new ResponseDecryptInterceptor();
        GzipRequestInterceptor gzipRequestInterceptor = new GzipRequestInterceptor();
        CloudVersionCheckerInterceptor cloudVersionCheckerInterceptor = new CloudVersionCheckerInterceptor(configFetch);

        interceptors.add(licenseCheckInterceptor);
        interceptors.add(initWaitInterceptor);
        interceptors.add(configUpdateInterceptor);
        interceptors.add(nullCloudLogger);
        interceptors.add(versionTransparentInterceptor);
        interceptors.add(dynamicHostInterceptor);
        interceptors.add(retryInterceptor);
        interceptors.add(checkTokenInterceptor);
        interceptors.add(specialEncryptInterceptor);
        interceptors.add(code403Interceptor);
        interceptors.add(code401Interceptor);
        interceptors.add(token401RetryInterceptor);
        interceptors.add(rateLimitInterceptor);
        interceptors.add(envelopeDecryptInterceptor);
        interceptors.add(serverClock);
        interceptors.add(loggingInterceptor);
        interceptors.add(requestEncryptInterceptor);
        interceptors.add(responseDecryptInterceptor);
        interceptors.add(gzipRequestInterceptor);
        interceptors.add(cloudVersionCheckerInterceptor);

        ClientConfig clientConfig = new ClientConfig();
        clientConfig.heyConfig = HeyConfigProvider.create(GlobalContext.getContext()).build();
        return buildClient(clientConfig, interceptors, false);
    }

    /**
     * 创建精简拦截器链的 OkHttpClient，省略初始化等待与重试拦截器
     */
    public static OkHttpClient createMinimalClient(Context context, CloudProductCallback configFetch) {
        // Same order as the primary chain minus InitWaitInterceptor and RetryInterceptor. As a
        // result, ConfigUpdateInterceptor directly follows the license check and
        // CheckTokenInterceptor directly follows DynamicHostInterceptor, and no entry here is
        // wrapped by the retry step.
        List<Interceptor> interceptors = new ArrayList<>();

        LicenseCheckInterceptor licenseCheckInterceptor = new LicenseCheckInterceptor();
        ConfigUpdateInterceptor configUpdateInterceptor = new ConfigUpdateInterceptor();
        AccountTokenInterceptor accountTokenInterceptor = new AccountTokenInterceptor(context);
        VersionTransparentInterceptor versionTransparentInterceptor = new VersionTransparentInterceptor();
        DynamicHostInterceptor dynamicHostInterceptor = new DynamicHostInterceptor();
        CheckTokenInterceptor checkTokenInterceptor = new CheckTokenInterceptor();
        SpecialEncryptInterceptor specialEncryptInterceptor = new SpecialEncryptInterceptor();
        Code403Interceptor code403Interceptor = new Code403Interceptor();
        Code401Interceptor code401Interceptor = new Code401Interceptor();
        Token401RetryInterceptor token401RetryInterceptor = new Token401RetryInterceptor();
        RateLimitInterceptor rateLimitInterceptor = new RateLimitInterceptor();
        EnvelopeDecryptInterceptor envelopeDecryptInterceptor = new EnvelopeDecryptInterceptor();
        ServerClock serverClock = new ServerClock();
        CloudAppLoggingInterceptor loggingInterceptor = createLoggingInterceptor();
        if (!EnvironmentConfig.isReleaseEnvironment()) {
            loggingInterceptor.setLevel(CloudAppLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(CloudAppLoggingInterceptor.Level.BASIC);
        }
        RequestEncryptInterceptor requestEncryptInterceptor = new RequestEncryptInterceptor();
        ResponseDecryptInterceptor responseDecryptInterceptor = new ResponseDecryptInterceptor();
        GzipRequestInterceptor gzipRequestInterceptor = new GzipRequestInterceptor();
        CloudVersionCheckerInterceptor cloudVersionCheckerInterceptor = new CloudVersionCheckerInterceptor(configFetch);

        interceptors.add(licenseCheckInterceptor);
        interceptors.add(configUpdateInterceptor);
        interceptors.add(accountTokenInterceptor);
        interceptors.add(versionTransparentInterceptor);
        interceptors.add(dynamicHostInterceptor);
        interceptors.add(checkTokenInterceptor);
        interceptors.add(specialEncryptInterceptor);
        interceptors.add(code403Interceptor);
        interceptors.add(code401Interceptor);
        interceptors.add(token401RetryInterceptor);
        interceptors.add(rateLimitInterceptor);
        interceptors.add(envelopeDecryptInterceptor);
        interceptors.add(serverClock);
        interceptors.add(loggingInterceptor);
        interceptors.add(requestEncryptInterceptor);
        interceptors.add(responseDecryptInterceptor);
        interceptors.add(gzipRequestInterceptor);
        interceptors.add(cloudVersionCheckerInterceptor);

        ClientConfig clientConfig = new ClientConfig();
        clientConfig.heyConfig = HeyConfigProvider.create(GlobalContext.getContext()).build();
        return buildClient(clientConfig, interceptors, false);
    }

    /**
     * Target of the method reference given to every logging interceptor; each line is written at
     * warn level.
     */
    private static void logMessage(String message) {
        CloudLog.warn("Net", message);
    }

    /**
     * 客户端配置
     */
    public static class ClientConfig {
        /**
         * These are final fields with initializers, so every ClientConfig carries 40 for each
         * timeout and the values cannot be changed per instance.
         */
        public final int connectTimeout = 40;
        public final int writeTimeout = 40;
        public final int readTimeout = 40;
        /**
         * Null until a factory method assigns it; buildClient hands it to HeyOkHttp.config
         * unchanged.
         */
        public HeyConfig heyConfig;
    }

    /**
     * HeyConfig 配置提供者
     */
    public static class HeyConfigProvider {
        /**
         * Held only to pass to HeyConfig.Builder.build; the factory methods always supply
         * GlobalContext.getContext().
         */
        private Context context;

        private HeyConfigProvider(Context context) {
            this.context = context;
        }

        public static HeyConfigProvider create(Context context) {
            return new HeyConfigProvider(context);
        }

        /**
         * Builds a new HeyConfig on each call, reading EnvironmentConfig at call time. Release
         * selects ApiEnv.RELEASE with LEVEL_NONE logging; anything else selects ApiEnv.TEST with
         * LEVEL_DEBUG.
         */
        public HeyConfig build() {
            HeyConfig.Builder builder = new HeyConfig.Builder();
            if (EnvironmentConfig.isReleaseEnvironment()) {
                builder.setEnv(ApiEnv.RELEASE);
                builder.setLogLevel(LogLevel.LEVEL_NONE);
            } else {
                builder.setEnv(ApiEnv.TEST);
                builder.setLogLevel(LogLevel.LEVEL_DEBUG);
            }
            return builder.build(context);
        }
    }
}
