/*
 * Builds configured OkHttpClient instances by filling an ordered list of interceptors and passing
 * it, together with a config made by TapHttpControl, to CloudOkHttpCreator. The default, base and
 * light clients all come from buildClient. Its two flags decide whether the list gets
 * LogQpsInterceptor or RateLimitInterceptor, and whether SchrInterceptor and CacheInterceptor are
 * included. createIoClient builds its own shorter list that adds DnsInterceptor and goes through
 * createWithOptions. Every call creates its own interceptor objects and its own logging
 * interceptor. The logging level comes from the environment in CloudAppContext's cloud config.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import cloud.talrolor.CloudAppContext;
import cloud.landevex.AuthInterceptor;
import cloud.landevex.CacheInterceptor;
import cloud.landevex.CompressInterceptor;
import cloud.landevex.CtaInterceptor;
import cloud.landevex.DeviceInfoInterceptor;
import cloud.landevex.DnsInterceptor;
import cloud.landevex.EncryptInterceptor;
import cloud.landevex.ErrorInterceptor;
import cloud.landevex.HostInterceptor;
import cloud.landevex.LogQpsInterceptor;
import cloud.landevex.PreferenceStore;
import cloud.landevex.ProtocolInterceptor;
import cloud.landevex.RateLimitInterceptor;
import cloud.landevex.RegionStateInterceptor;
import cloud.landevex.ResponseDecryptInterceptor;
import cloud.landevex.ResultInterceptor;
import cloud.landevex.RetryInterceptor;
import cloud.landevex.SchrInterceptor;
import cloud.landevex.ServerClock;
import cloud.landevex.ShutDownInterceptor;
import cloud.landevex.SwitchInterceptor;
import cloud.landevex.TimeoutInterceptor;
import cloud.landevex.TokenInterceptor;
import cloud.landevex.TokenInterceptor2;
import cloud.landevex.TraceInterceptor;
import cloud.landevex.UserAgentInterceptor;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor;

import java.util.ArrayList;
import java.util.List;

import log.AldaTorLogUtil;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * CloudOkHttpClient 构建器
 */
public class CloudHttpClientFactory {

    /**
     * 创建标准默认的OkHttpClient标准功能。
     *
     * @param mainCtx 上下文
     * @return okhttp client
     */
    public static OkHttpClient createDefaultClient(Context mainCtx) {
        // Both flags are true, so this client gets SchrInterceptor and CacheInterceptor, and
        // LogQpsInterceptor in place of RateLimitInterceptor.
        return buildClient(mainCtx, true, true);
    }

    /**
     * Sends every log line to AldaTorLogUtil under the tag "Net". The caller sets the level after
     * construction, so a new instance logs at its own default level.
     */
    private static CloudLoggingInterceptor createLoggingInterceptor() {
        return new CloudLoggingInterceptor(new CloudLoggingInterceptor.LogListener() {
            @Override
            public void log(String message) {
                AldaTorLogUtil.logInfo("Net", message);
            }
        });
    }

    /**
     * 创建标准默认的OkHttpClient标准功能。 使用 RateLimitInterceptor 代替 LogQpsInterceptor
     *
     * @param mainCtx 上下文
     * @return okhttp client
     */
    public static OkHttpClient createBaseClient(Context mainCtx) {
        // Here enableSchr is true and enableLogQPS is false, so the list keeps SchrInterceptor and
        // CacheInterceptor and gets RateLimitInterceptor.
        return buildClient(mainCtx, true, false);
    }

    /**
     * The named factories use (true, true), (true, false) and (false, false). Calling this public
     * method directly with (false, true) gives LogQpsInterceptor without SchrInterceptor and
     * CacheInterceptor. The list order built here is the order handed to
     * CloudOkHttpCreator.create.
     */
    public static OkHttpClient buildClient(Context mainCtx, boolean enableSchr, boolean enableLogQPS) {
        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        // Every interceptor is constructed up front, whatever the flags are. The flags only decide
        // which objects are added to the list, so the limiter that is not chosen is simply
        // dropped.
        CtaInterceptor ctaInterceptor = new CtaInterceptor();
        ServerClock serverClock = new ServerClock();
        RegionStateInterceptor regionStateInterceptor = new RegionStateInterceptor();
        TokenInterceptor2 tokenInterceptor2 = new TokenInterceptor2();
        // PreferenceStore is the only interceptor here that is built with the Context.
        PreferenceStore preferenceStore = new PreferenceStore(mainCtx);
        final HostInterceptor hostInterceptor = new HostInterceptor();
        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        SchrInterceptor schrInterceptor = new SchrInterceptor();
        ProtocolInterceptor protocolInterceptor = new ProtocolInterceptor();
        RetryInterceptor retryInterceptor = new RetryInterceptor();
        TimeoutInterceptor timeoutInterceptor = new TimeoutInterceptor();
        TraceInterceptor traceInterceptor = new TraceInterceptor();
        UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
        CacheInterceptor cacheInterceptor = new CacheInterceptor();
        ShutDownInterceptor shutDownInterceptor = new ShutDownInterceptor();
        DeviceInfoInterceptor deviceInfoInterceptor = new DeviceInfoInterceptor();
        AuthInterceptor authInterceptor = new AuthInterceptor();
        ErrorInterceptor errorInterceptor = new ErrorInterceptor();
        RateLimitInterceptor rateLimiter = new RateLimitInterceptor();
        LogQpsInterceptor logQpsInterceptor = new LogQpsInterceptor();
        CompressInterceptor compressInterceptor = new CompressInterceptor();
        EncryptInterceptor encryptInterceptor = new EncryptInterceptor();
        ResponseDecryptInterceptor decryptInterceptor = new ResponseDecryptInterceptor();
        ResultInterceptor resultInterceptor = new ResultInterceptor();
        final CloudLoggingInterceptor httpLoggingInterceptor = createLoggingInterceptor();

        // This reads CloudAppContext.getCloudConfig() without a null check, so the cloud config
        // must be set before any client is built. Any environment other than RELEASE logs at BODY
        // level.
        if (CloudAppContext.getCloudConfig().getEnv() != CloudEnv.RELEASE) {
            httpLoggingInterceptor.setLevel(CloudLoggingInterceptor.Level.BODY);
        } else {
            httpLoggingInterceptor.setLevel(CloudLoggingInterceptor.Level.BASIC);
        }

        // CtaInterceptor and a new SwitchInterceptor always come first. The clock, region state
        // and both token interceptors follow, with PreferenceStore between the two token
        // interceptors.
        interceptors.add(ctaInterceptor);
        interceptors.add(new SwitchInterceptor());
        interceptors.add(serverClock);//server 时钟
        interceptors.add(regionStateInterceptor);//区域状态
        interceptors.add(tokenInterceptor2);
        interceptors.add(preferenceStore);
        interceptors.add(tokenInterceptor);
        interceptors.add(compressInterceptor);
        // Exactly one of the two limiters is placed at this point, right after
        // CompressInterceptor.
        if (enableLogQPS) {
            interceptors.add(logQpsInterceptor);
        } else {
            interceptors.add(rateLimiter);//限流
        }

        // SchrInterceptor and CacheInterceptor go in or out together, after the limiter and before
        // ShutDownInterceptor. For example, the light client (false, false) has the limiter
        // followed directly by ShutDownInterceptor.
        if (enableSchr) {
            interceptors.add(schrInterceptor);
            interceptors.add(cacheInterceptor);
        }
        interceptors.add(shutDownInterceptor);
        interceptors.add(hostInterceptor);
        interceptors.add(protocolInterceptor);
        interceptors.add(deviceInfoInterceptor);
        interceptors.add(userAgentInterceptor);
        interceptors.add(retryInterceptor);
        interceptors.add(timeoutInterceptor);
        interceptors.add(traceInterceptor);
        interceptors.add(authInterceptor);

        // The tail is always error, then logging, then the two encryption interceptors, then
        // ResultInterceptor, so the logging interceptor sits between ErrorInterceptor and
        // EncryptInterceptor.
        interceptors.add(errorInterceptor);
        interceptors.add(httpLoggingInterceptor);
        interceptors.add(encryptInterceptor);//加解密
        interceptors.add(decryptInterceptor);//加解密
        interceptors.add(resultInterceptor);

        // Only heyConfig is set on Config2. It is rebuilt from the context on each call.
        CloudOkHttpCreator.Config2 config2 = new CloudOkHttpCreator.Config2();
        config2.heyConfig = TapHttpControl.with(mainCtx).build();
        return CloudOkHttpCreator.create(config2, interceptors);
    }

    /**
     * A separate IO chain. Compared with buildClient it adds DnsInterceptor and leaves out
     * TokenInterceptor2, DeviceInfoInterceptor, AuthInterceptor, LogQpsInterceptor and the
     * encrypt, decrypt and result interceptors. SchrInterceptor, CacheInterceptor and
     * RateLimitInterceptor are always present. HostInterceptor and ProtocolInterceptor come before
     * TokenInterceptor here, while buildClient places them after it.
     */
    public static OkHttpClient createIoClient(Context applicationContext) {
        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        CtaInterceptor ctaInterceptor = new CtaInterceptor();
        ServerClock serverClock = new ServerClock();
        RegionStateInterceptor regionStateInterceptor = new RegionStateInterceptor();
        final HostInterceptor hostInterceptor = new HostInterceptor();
        ProtocolInterceptor protocolInterceptor = new ProtocolInterceptor();
        PreferenceStore preferenceStore = new PreferenceStore(applicationContext);
        DnsInterceptor dnsInterceptor = new DnsInterceptor();
        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        SchrInterceptor schrInterceptor = new SchrInterceptor();
        UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
        RetryInterceptor retryInterceptor = new RetryInterceptor();
        TimeoutInterceptor timeoutInterceptor = new TimeoutInterceptor();
        TraceInterceptor traceInterceptor = new TraceInterceptor();
        final CloudLoggingInterceptor httpLoggingInterceptor = createLoggingInterceptor();
        RateLimitInterceptor rateLimiter = new RateLimitInterceptor();
        CompressInterceptor compressInterceptor = new CompressInterceptor();
        CacheInterceptor cacheInterceptor = new CacheInterceptor();
        ShutDownInterceptor shutDownInterceptor = new ShutDownInterceptor();
        ErrorInterceptor errorInterceptor = new ErrorInterceptor();

        // Outside RELEASE this chain logs at HEADERS level rather than the BODY level that
        // buildClient uses, so request and response bodies are not logged.
        if (CloudAppContext.getCloudConfig().getEnv() != CloudEnv.RELEASE) {
            httpLoggingInterceptor.setLevel(CloudLoggingInterceptor.Level.HEADERS);
        } else {
            httpLoggingInterceptor.setLevel(CloudLoggingInterceptor.Level.BASIC);
        }

        interceptors.add(ctaInterceptor);
        interceptors.add(new SwitchInterceptor());
        interceptors.add(serverClock);
        interceptors.add(regionStateInterceptor);
        interceptors.add(hostInterceptor);
        interceptors.add(protocolInterceptor);
        interceptors.add(schrInterceptor);
        interceptors.add(dnsInterceptor);
        interceptors.add(preferenceStore);
        interceptors.add(tokenInterceptor);
        interceptors.add(userAgentInterceptor);
        interceptors.add(retryInterceptor);
        interceptors.add(timeoutInterceptor);
        interceptors.add(traceInterceptor);
        interceptors.add(compressInterceptor);
        interceptors.add(rateLimiter);//限流
        interceptors.add(cacheInterceptor);
        interceptors.add(shutDownInterceptor);
        interceptors.add(errorInterceptor);
        interceptors.add(httpLoggingInterceptor);

        CloudOkHttpCreator.Config2 config2 = new CloudOkHttpCreator.Config2();
        config2.heyConfig = TapHttpControl.with(applicationContext).build();
        // This goes through createWithOptions with two extra true arguments, while buildClient
        // calls create with no options.
        return CloudOkHttpCreator.createWithOptions(config2, interceptors, true, true);
    }

    /**
     * 创建简单的okhttp。 去掉 SchrInterceptor 和 CacheInterceptor，使用 RateLimitInterceptor
     */
    public static OkHttpClient createLightClient(Context mainCtx) {
        // Both flags are false: no SchrInterceptor or CacheInterceptor, and RateLimitInterceptor
        // is used.
        return buildClient(mainCtx, false, false);
    }
}
