/*
 * The private group and id still drive equals, hashCode and toString.
 */
package track.model

data class TrackEvent(
    private val eventGroup: String,
    private val eventId: String
)
