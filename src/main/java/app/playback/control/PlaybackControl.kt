/*
 * Playback contract: settable progress, read-only speed, scale-and-mode speed setter, reset.
 */
package app.playback.control

interface PlaybackControl {
    var progress: Int
    fun setSpeed(speedScale: Float, speedMode: Int)
    val speed: Float
    fun reset()
}
