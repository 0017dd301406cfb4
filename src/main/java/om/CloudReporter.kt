/*
 * One shared instance forwards each event map unchanged to CloudTrackManagerV3's upload2 and adds
 * no fields of its own.
 */
package om

import track.CloudTrackManagerV3

/** Sends the pages' statistics events. */
class CloudReporter private constructor() {

    fun report(event: Map<String, String>) {
        CloudTrackManagerV3.getInstance().upload2(event)
    }

    companion object {
        private val INSTANCE = CloudReporter()

        @JvmStatic
        fun get(): CloudReporter = INSTANCE
    }
}
