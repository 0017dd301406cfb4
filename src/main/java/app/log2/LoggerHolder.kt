/*
 * Keeps one LoggerHolder per process, created lazily with double-checked locking; the Logger2 from
 * the first obtain call is kept and later arguments are ignored.
 */
package app.log2

import logging.Logger2

class   LoggerHolder(private val logger: Logger2) {
    private var tag: String = ""
    private var enabled: Boolean = true

    companion object Factory {
        @Volatile
        private var instance:LoggerHolder? = null

        fun  obtain( logger   : Logger2):LoggerHolder?{
            if (instance == null) {
                synchronized(LoggerHolder::class.java) {
                    if (instance == null) {
                        instance = LoggerHolder(logger)
                    }
                }
            }
            return instance
        }

    }



}
