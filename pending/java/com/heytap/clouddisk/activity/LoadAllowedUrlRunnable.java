/*
 * Runs on the UI thread after a non-empty whitelist fetch and passes the check's URL and list to
 * loadAllowedUrl, which loads the URL or finishes the activity.
 */
package com.heytap.clouddisk.activity;

import java.util.Set;

class LoadAllowedUrlRunnable implements Runnable {
   final CheckConfigRunnable checkConfigRunnable;
   final Set allowedUrls;

   LoadAllowedUrlRunnable(CheckConfigRunnable checkConfigRunnable, Set allowedUrls) {
      this.checkConfigRunnable = checkConfigRunnable;
      this.allowedUrls = allowedUrls;
   }

   @Override
   public void run() {
      checkConfigRunnable.activity.loadAllowedUrl(checkConfigRunnable.url, allowedUrls);
   }

}
