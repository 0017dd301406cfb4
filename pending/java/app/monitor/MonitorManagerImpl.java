/*
 * Sends monitor reports on a background pool. reportWithConfig checks the input and calls
 * sendRequest. sendRequest replaces macros unless told not to, then builds a CancelChecker entity
 * holding the retry flag, expiry and schedule time. It drops the entity if it has already expired;
 * otherwise it runs a MonitorRequest whose callbacks may save the entity through CloudLog for a
 * later retry. Public entry points call ensureInit first, so CloudLog is initialised on first use
 * and a single volatile flag records it. getCache supplies the cache passed to each
 * MonitorRequest.
 */
package app.monitor;

import android.content.Context;
import android.text.TextUtils;

import cache.EventCache;
import com.opos.cmn.biz.monitor.MonitorConfig;
import com.opos.cmn.biz.monitor.MonitorEvent;
import com.opos.cmn.biz.monitor.MonitorParams;
import java.util.concurrent.TimeUnit;
import log.facade.LogFacade;
import interceptor.DatabaseFileUtils;
import request.MemoryEventCache;
import request.MonitorRequest;
import tp.CancelChecker;
import retry.CloudLog;
import threadpool.ThreadPoolManager;

public class MonitorManagerImpl implements MonitorManager {
    private static final String TAG = "MonitorMangerImpl";

    /**
     * Built in the constructor and returned by getCache whenever cache is null.
     */
    private EventCache defaultCache;
    private EventCache cache;

    /**
     * Becomes true only after CloudLog init has run for a non-null context. Volatile, so a write
     * on one thread is seen by the pool threads.
     */
    private volatile boolean initialized = false;

    public MonitorManagerImpl() {
        defaultCache = new MemoryEventCache();
    }

    /**
     * Reads the "retryExpiredTime" param as epoch milliseconds. A missing, empty, unparsable, zero
     * or negative value becomes now plus the seven-day cap, and a larger value is clipped to the
     * cap. For example, "abc" throws, the exception is caught, validTime stays 0 and becomes the
     * cap. "1000" is kept and later makes sendRequest drop the report as expired.
     */
    private long getValidTime(MonitorEvent monitorEvent) {
        long validTime = 0L;
        try {
            if (monitorEvent != null && monitorEvent.getParams() != null && monitorEvent.getParams().size() > 0) {
                String validTimeStr = (String) monitorEvent.getParams().get("retryExpiredTime");
                if (!TextUtils.isEmpty(validTimeStr)) {
                    validTime = Long.parseLong(validTimeStr);
                }
            }
        } catch (Throwable t) {
            LogFacade.logTrace(TAG, "getValidTime", t);
        }

        long currentTime = System.currentTimeMillis();
        // at most seven days from now
        long maxValidTime = currentTime + 604800000L;
        if (validTime <= 0L || validTime > maxValidTime) {
            validTime = maxValidTime;
        }

        return validTime;
    }

    private String getMixedUrl(String url) {
        return DatabaseFileUtils.buildMixedUrl(url, "mix_in");
    }

    /**
     * Builds a fresh entity for a first attempt: retry count 0, and a schedule time taken from
     * CloudLog for attempt 0. Extra is copied only when the event is non-null.
     */
    private CancelChecker buildMonitorEntity(final String url, final MonitorEvent monitorEvent) {
        CancelChecker monitorEntity = new CancelChecker();
        monitorEntity.setNeedRetry(isNeedRetry(url, monitorEvent));
        monitorEntity.setCancelled(false);
        monitorEntity.setExpireTime(getValidTime(monitorEvent));
        monitorEntity.setRetryCount(0);
        monitorEntity.setScheduleTime(CloudLog.getInstance().getScheduleTime(0));
        monitorEntity.setMixedUrl(getMixedUrl(url));
        monitorEntity.setPriority(3);
        if (monitorEvent != null) {
            monitorEntity.setExtra(monitorEvent.getExtra());
        }

        return monitorEntity;
    }

    /**
     * An explicit "needRetry" param wins. Boolean.parseBoolean makes "TRUE" true and "yes" false.
     * Without that param, retry is on only when the URL carries a non-empty "mix_in" param. A
     * non-String param value throws ClassCastException, which is caught, leaving false.
     */
    private boolean isNeedRetry(String url, MonitorEvent monitorEvent) {
        boolean needRetry = false;
        try {
            if (monitorEvent == null || monitorEvent.getParams() == null || monitorEvent.getParams().size() <= 0) {
                needRetry = !TextUtils.isEmpty(DatabaseFileUtils.getParam(url, "mix_in"));
            } else {
                String retryStr = (String) monitorEvent.getParams().get("needRetry");
                if (!TextUtils.isEmpty(retryStr)) {
                    needRetry = Boolean.parseBoolean(retryStr);
                } else {
                    needRetry = !TextUtils.isEmpty(DatabaseFileUtils.getParam(url, "mix_in"));
                }
            }
        } catch (Exception e) {
            LogFacade.logTrace(TAG, "isNeedRetry", e);
        }

        LogFacade.logVerbose(TAG, "isNeedRetry=" + needRetry);
        return needRetry;
    }

    /**
     * The count is raised before the schedule time is looked up, so the nth retry asks CloudLog
     * for attempt n.
     */
    private void scheduleRetry(CancelChecker monitorEntity) {
        if (monitorEntity != null) {
            monitorEntity.setRetryCount(monitorEntity.getRetryCount() + 1);
            monitorEntity.setScheduleTime(CloudLog.getInstance().getScheduleTime(monitorEntity.getRetryCount()));
            CloudLog.getInstance().save(monitorEntity);
        }
    }

    /**
     * If init bailed out on a null context, the flag stays false and the next call tries again.
     */
    private void ensureInit(Context context) {
        if (initialized) {
            return;
        }

        init(context);
    }

    private void sendRequest(
            final Context context, final String url, final MonitorEvent monitorEvent, final MonitorParams monitorParams) {
        // Null params mean no delay.
        long delayTime = 0;
        if (monitorParams != null) {
            delayTime = monitorParams.delayMillis;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String realUrl = url;
                    // Macros are skipped only when params are given with replaceMacro false; null
                    // params still get replacement.
                    if (monitorParams != null && !monitorParams.replaceMacro) {
                        realUrl = url;
                    } else {
                        // 替换宏
                        realUrl = DatabaseFileUtils.replaceMacros(context, url, monitorEvent);
                    }

                    LogFacade.logInfo(TAG, "send request url:" + url + " monitorEvent:" + monitorEvent + ", monitorParams: " + monitorParams);
                    // The entity is built from the substituted URL, so the "mix_in" lookup sees
                    // the final URL.
                    final CancelChecker monitorEntity = buildMonitorEntity(realUrl, monitorEvent);

                    long currentTime = System.currentTimeMillis();
                    // Given the cap in getValidTime, only a positive retryExpiredTime already in
                    // the past reaches this branch.
                    if (monitorEntity.getExpireTime() < currentTime) {
                        LogFacade.logWarn(TAG, "monitor url is expired, do not send, monitorEntity:" + monitorEntity);
                        return;
                    }

                    MonitorRequest monitorRequet = new MonitorRequest(context, monitorEntity, getCache(), new MonitorRequest.ResultListener() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            LogFacade.logInfo(TAG, "onSuccess: " + monitorEntity);

                            // On success, a retry is scheduled only when the entity checks
                            // responses, the body is non-empty and retry is enabled. The flush
                            // runs on every success.
                            if (monitorEntity.isCheckResponse() && !MonitorRequest.isEmptyResponse(bytes)) {
                                if (monitorEntity.isNeedRetry()) {
                                    scheduleRetry(monitorEntity);
                                }
                            }

                            CloudLog.getInstance().flush();
                        }

                        @Override
                        public void onFail() {
                            LogFacade.logInfo(TAG, "onFail: " + monitorEntity);
                            // Failure reschedules when retry is enabled but, unlike onSuccess,
                            // does not flush.
                            if (monitorEntity.isNeedRetry()) {
                                scheduleRetry(monitorEntity);
                            }
                        }
                    });
                    monitorRequet.execute();
                } catch (Throwable t) {
                    LogFacade.logTrace(TAG, "sendRequest", t);
                }
            }
        };

        // A zero or negative delay runs at once. Otherwise the scheduled task only hands the
        // runnable to the pool, so the work itself runs on a pool thread.
        if (delayTime <= 0) {
            ThreadPoolManager.getInstance().execute(runnable);
        } else {
            ThreadPoolManager.schedule(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolManager.getInstance().execute(runnable);
                }
            }, delayTime, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public String macroReplaceUrl(Context context, String url) {
        // Passing a null event makes buildUrl substitute an empty built event.
        return buildUrl(context, url, null);
    }

    @Override
    public void report(Context context, String url, MonitorEvent monitorEvent) {
        // Plain report always asks for macro replacement.
        MonitorParams monitorParams = new MonitorParams.Builder().setReplaceMacro(true).build();
        reportWithConfig(context, url, monitorEvent, monitorParams);
    }

    @Override
    public String buildUrl(Context context, String url, MonitorEvent monitorEvent) {
        ensureInit(context);

        // A null context, an empty URL or an exception from replaceMacros all return the input URL
        // unchanged.
        if (context == null) {
            return url;
        }

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            if (monitorEvent == null) {
                monitorEvent = new MonitorEvent.Builder().build();
            }

            return DatabaseFileUtils.replaceMacros(context, url, monitorEvent);
        } catch (Exception e) {
            LogFacade.logTrace(TAG, "", e);
        }

        return url;
    }

    @Override
    public EventCache getCache() {
        if (cache != null) {
            return cache;
        }

        return defaultCache;
    }

    @Override
    public void flushCache() {
        // Before init this only logs a warning, and nothing is flushed.
        if (initialized) {
            CloudLog.getInstance().flush();
        } else {
            LogFacade.logWarn(TAG, "report cache failed, please init first");
        }
    }

    @Override
    public void init(Context context) {
        initWithConfig(context, null);
    }

    public void initWithConfig(Context context, MonitorConfig config) {
        // A null context returns without setting the flag, so later calls may init again. Once the
        // flag is set, repeat calls do nothing.
        if (context == null) {
            LogFacade.logWarn(TAG, "init monitor failed, context can not be null");
            return;
        }

        if (initialized) {
            return;
        }

        CloudLog.getInstance().init(context);

        initialized = true;
    }

    public void reportWithConfig(
            final Context context, final String url, MonitorEvent monitorEvent, final MonitorParams monitorParams) {
        ensureInit(context);

        if (context == null) {
            LogFacade.logWarn(TAG, "report with context null");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            LogFacade.logWarn(TAG, "report with url null");
            return;
        }

        if (monitorEvent == null) {
            LogFacade.logVerbose(TAG, "report with monitor event null");
            monitorEvent = new MonitorEvent.Builder().build();
        }

        // The application context is passed on, so the queued task keeps that rather than the
        // caller's context.
        sendRequest(context.getApplicationContext(), url, monitorEvent, monitorParams);
    }
}
