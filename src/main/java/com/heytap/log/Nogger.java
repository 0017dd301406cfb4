package com.heytap.log;

import org.json.JSONObject;

import logging.Logger;

/** Holds the file {@link Logger} of one process: writes lines through it and runs push-requested uploads. */
public class Nogger {
    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;
    private Logger logger;
    private Settings settings;

    public void init(Settings settings) {
        this.settings = settings;
        Logger l = new Logger();
        l.init(settings);
        this.logger = l;
    }

    public Logger getLogger() {
        return logger;
    }

    public void v(String tag, String msg) {
        if (logger != null) logger.getSimpleLog().v(tag, msg);
    }

    public void d(String tag, String msg) {
        if (logger != null) logger.getSimpleLog().d(tag, msg);
    }

    public void i(String tag, String msg) {
        if (logger != null) logger.getSimpleLog().i(tag, msg);
    }

    public void w(String tag, String msg) {
        if (logger != null) logger.getSimpleLog().w(tag, msg);
    }

    public void e(String tag, String msg) {
        if (logger != null) logger.getSimpleLog().e(tag, msg);
    }

    /**
     * A push asking for logs is JSON naming the business and the window (beginTime/endTime, ms);
     * a push for another business or that is no JSON is ignored.
     */
    public void checkOPushDataContent(String content) {
        if (logger == null || content == null) return;
        try {
            JSONObject json = new JSONObject(content);
            String business = json.optString("business", settings.getProcessName());
            if (!business.equals(settings.getProcessName())) return;
            long end = json.optLong("endTime", System.currentTimeMillis());
            long begin = json.optLong("beginTime", end - WEEK_MS);
            logger.reportUpload(business, json.optString("subType", ""), begin, end, false,
                    json.optString("traceId", ""), settings.getAppId(), "push", settings.getAppKey());
        } catch (Exception e) {
            logger.getSimpleLog().w("Nogger", "push content is no log request: " + e.getMessage());
        }
    }
}
