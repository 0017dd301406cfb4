/*
 * Runs on the UI thread after an empty whitelist fetch and finishes the checking activity.
 */
package com.heytap.clouddisk.activity;

class FinishActivityRunnable implements Runnable {
   final CheckConfigRunnable checkConfigRunnable;

   FinishActivityRunnable(CheckConfigRunnable checkConfigRunnable) {
      this.checkConfigRunnable = checkConfigRunnable;
   }

   @Override
   public void run() {
      checkConfigRunnable.activity.finish();
   }
}
