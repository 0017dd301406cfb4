/*
 * Worker-thread step of the web page's whitelist check: it fetches the URL whitelist, then posts
 * to the UI thread either a load of the stored URL against that list or, when the list is null or
 * empty, a finish of the activity.
 */
package com.heytap.clouddisk.activity;

import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.UrlWhiteListManager;

import java.util.Set;

class CheckConfigRunnable implements Runnable {

    final DalneTiaWebActivity activity;
    final String url;

    CheckConfigRunnable(DalneTiaWebActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        Set<String> h5Config = UrlWhiteListManager.getInstance().fetchWhiteList();
        if (!CollectionUtil.isEmpty(h5Config)) {
            HandlerUtils.runOnUiThread(new LoadAllowedUrlRunnable(this, h5Config));
        } else {
            HandlerUtils.runOnUiThread(new FinishActivityRunnable(this));
        }
    }
}
