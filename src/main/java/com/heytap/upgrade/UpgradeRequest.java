/*
 * Describes one upgrade check: a target URL, request info, a force-update flag and the
 * CheckCallback to report to. It is built through create() and chained setters that each return
 * this.
 */
package com.heytap.upgrade;

import upgrade.CheckCallback;
import upgrade.UpgradeIdProvider;

public class UpgradeRequest {
    private String url;
    private RequestInfo info;
    private boolean forceUpdate = false;
    private CheckCallback listener;

    private UpgradeRequest() {
    }

    /**
     * Always resets forceUpdate to false, so callers needing a forced update must call
     * setForceUpdate(true) afterwards.
     */
    public static UpgradeRequest create(String url, RequestInfo info, CheckCallback listener) {
        return new UpgradeRequest()
                .setUrl(url)
                .setInfo(info)
                .setForceUpdate(false)
                .setListener(listener);
    }

    public CheckCallback getListener() {
        return this.listener;
    }

    public String getUrl() {
        return this.url;
    }

    public RequestInfo getInfo() {
        return this.info;
    }

    public boolean isForceUpdate() {
        return this.forceUpdate;
    }

    public UpgradeRequest setListener(CheckCallback listener) {
        this.listener = listener;
        return this;
    }

    public UpgradeRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpgradeRequest setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public UpgradeRequest setInfo(RequestInfo info) {
        this.info = info;
        return this;
    }

    /**
     * Carries a tag, a name and an UpgradeIdProvider. Only the tag can be set here, and its setter
     * returns this for chaining.
     */
    public static class RequestInfo {
        private String tag;
        private String name;
        private UpgradeIdProvider config;

        public String getName() {
            return this.name;
        }

        public String getTag() {
            return this.tag;
        }

        public UpgradeIdProvider getConfig() {
            return this.config;
        }

        public RequestInfo setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
