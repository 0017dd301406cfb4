package threading

import android.os.HandlerThread

/**
 * The sync policy's own looper thread: a HandlerThread with the name and process priority the
 * caller gives.
 */
class SyncHandlerThread(name: String, priority: Int) : HandlerThread(name, priority)
