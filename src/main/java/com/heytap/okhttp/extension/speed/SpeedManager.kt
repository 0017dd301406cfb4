package com.heytap.okhttp.extension.speed

/** Paces the bytes of a client's calls to the upper bounds set (bytes per second, 0 for none). */
class SpeedManager {
    @Volatile
    var upBound = 0L

    @Volatile
    var downBound = 0L

    private val up = Pacer()
    private val down = Pacer()

    /** Blocks the calling transfer until the bytes it just moved fit in the bound. */
    fun pace(upload: Boolean, bytes: Long) {
        if (upload) up.pace(bytes, upBound) else down.pace(bytes, downBound)
    }

    private class Pacer {
        private var start = 0L
        private var last = 0L
        private var moved = 0L
        private var bound = 0L

        @Synchronized
        fun pace(bytes: Long, limit: Long) {
            if (limit <= 0) {
                bound = 0
                return
            }
            val now = System.nanoTime()
            // A new bound, or a pause of over a second, starts a new measure.
            if (limit != bound || now - last > 1_000_000_000L) {
                start = now
                moved = 0
                bound = limit
            }
            moved += bytes
            val due = start + moved * 1_000_000_000L / limit
            if (due > now) {
                Thread.sleep((due - now) / 1_000_000, ((due - now) % 1_000_000).toInt())
            }
            last = System.nanoTime()
        }
    }
}
