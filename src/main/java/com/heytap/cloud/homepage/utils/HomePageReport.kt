/*
 * Sends homepage analytics. Each method builds one event from ManageTracker and uploads it right
 * away through the shared CloudTrackManagerV3 instance, and no state is kept between calls.
 */
package com.heytap.cloud.homepage.utils

import track.CloudTrackManagerV3
import analytics.ManageTracker

object HomePageReport {

        /**
         * The event sent here is the one from buildCloudBackupClick. Each of the other no-argument
         * methods likewise sends one fixed click event.
         */
        @JvmStatic
        fun reportHomeEntry() {
                val track = ManageTracker.buildCloudBackupClick()
                CloudTrackManagerV3.getInstance().upload2(track)
        }

        @JvmStatic
        fun reportHomeRefresh() {
                val track = ManageTracker.buildCloudDriveClick()
                CloudTrackManagerV3.getInstance().upload2(track)
        }

        @JvmStatic
        fun reportHomeCards() {
                val track = ManageTracker.buildFamilyShareClick()
                CloudTrackManagerV3.getInstance().upload2(track)
        }

        @JvmStatic
        fun reportHomeSearch() {
                val track = ManageTracker.buildSourcesClick()
                CloudTrackManagerV3.getInstance().upload2(track)
        }

        @JvmStatic
        fun reportHomeMenu() {
                val track = ManageTracker.buildUpgradeCloudStorageClick()
                CloudTrackManagerV3.getInstance().upload2(track)
        }

        /**
         * This is the only method that takes caller data: it uploads a detail view event whose
         * first argument is fixed to page_in, along with the given module and family.
         */
        @JvmStatic
        fun reportPageIn(module: String, family: String) {
                val track = ManageTracker.buildDetailView("page_in", module, family)
                CloudTrackManagerV3.getInstance().upload2(track)
        }
}
