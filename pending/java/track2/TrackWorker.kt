/*
 * Runs upload work for one appId on a dedicated HandlerThread. The public methods pack each
 * request into a Message (what = kind, arg1 = appId, arg2 = dataType, obj = payload) and post it
 * through sendImmediately or sendDelayed. WorkerHandler then handles the messages one at a time on
 * that thread, calling the TrackUploadManager or TrackApi according to what. Both send paths hold
 * lock while they check the queue, and they drop a request whose what is already pending, except
 * that enqueueTrack messages are never merged.
 */
package track2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.Logger
import com.oplus.nearx.track.internal.utils.s_2

class TrackWorker(
    private val appId: Long,
    trackUploadManager: TrackUploadManager
) {

    /**
     * Makes the hasMessages check and the send one step; otherwise two threads could both find no
     * pending message and both post it.
     */
    private val lock = Any()
    private val handler: Handler

    init {
        val threadName = THREAD_NAME_PREFIX + appId
        // start() must run first, because handlerThread.looper is only available once the thread
        // is running.
        val handlerThread = HandlerThread(threadName, 5).apply {
            start()
        }
        handler = WorkerHandler(handlerThread.looper, trackUploadManager)
    }


    private class WorkerHandler(
        looper: Looper,
        private val uploadManager: TrackUploadManager
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Catching here keeps a RuntimeException, such as a ClassCastException from a wrong
            // obj, from escaping handleMessage onto the worker thread, where it would end that
            // thread's loop and stop every later message.
            try {
                // appId.toInt() narrowed the value when sending, so this gives back the appId only
                // if it fits in an Int.
                val appId = msg.arg1.toLong()
                val dataType = msg.arg2
                Logger.b(
                    s_2.e(),
                    TAG,
                    "appId[$appId] do upload messageId=[${msg.what}]",
                    null,
                    null,
                    12,
                    null
                )
                when (msg.what) {
                    MSG_WHAT_ENQUEUE_TRACK -> uploadManager.a(msg.obj as TrackBean)
                    MSG_WHAT_FLUSH -> uploadManager.e()
                    // All four codes in each group take the same path; BIZ and other dataTypes are
                    // told apart by arg2, not by what.
                    MSG_WHAT_HASH_TIMING_UPLOAD, MSG_WHAT_HASH_TIMING_UPLOAD_HARMONY, MSG_WHAT_HASH_TIMING_UPLOAD_2, MSG_WHAT_HASH_TIMING_UPLOAD_2_HARMONY -> uploadManager.g(
                        UploadType.HASH.value(),
                        dataType
                    )

                    MSG_WHAT_TIMING_UPLOAD, MSG_WHAT_TIMING_UPLOAD_HARMONY, MSG_WHAT_TIMING_UPLOAD_2, MSG_WHAT_TIMING_UPLOAD_2_HARMONY -> uploadManager.g(
                        UploadType.TIMING.value(),
                        dataType
                    )

                    // obj is the productId from scheduleMessage.
                    MSG_WHAT_DELAY_NOTIFY_UPDATE_BIZ -> {
                        val productId = msg.obj as String
                        val dataType = msg.arg2
                        Logger.b(
                            s_2.e(),
                            TAG,
                            "do delay notifyUpdate($productId, $dataType)",
                            null,
                            null,
                            12,
                            null
                        )
                        TrackApi.j(appId).w().s(productId, dataType)
                    }

                    MSG_WHAT_DELAY_NOTIFY_UPDATE_EVENT -> {
                        val productId = msg.obj as String
                        val dataType = msg.arg2
                        Logger.b(
                            s_2.e(),
                            TAG,
                            "do delay notifyUpdate($productId, $dataType)",
                            null,
                            null,
                            12,
                            null
                        )
                        TrackApi.j(appId).w().s(productId, dataType)
                    }

                    else -> Logger.j(
                        s_2.e(),
                        TAG,
                        "Unexpected message received by TrackData worker: $msg",
                        null,
                        null,
                        12,
                        null
                    )
                }
            } catch (e: RuntimeException) {
                Logger.j(
                    s_2.e(),
                    TAG,
                    "Worker throw an unhandled exception",
                    e,
                    null,
                    8,
                    null
                )
            }
        }
    }

    /**
     * sendImmediately exempts this what from merging, so each call delivers its own bean.
     */
    fun enqueueTrack(trackBean: TrackBean) = Message.obtain().also {
        it.what = MSG_WHAT_ENQUEUE_TRACK
        it.obj = trackBean
        it.arg1 = appId.toInt()
    }.let {
        sendImmediately(it)
    }

    /**
     * While one flush is still queued, further calls add nothing.
     */
    fun triggerFlush() = Message.obtain().also {
        it.what = MSG_WHAT_FLUSH
        it.arg1 = appId.toInt()
    }.let {
        sendImmediately(it)
    }

    /**
     * BIZ gets MSG_WHAT_TIMING_UPLOAD and every other dataType shares MSG_WHAT_TIMING_UPLOAD_2.
     * Since sendDelayed keeps the pending message, the first delay wins: a 30000 ms BIZ timer
     * followed by a 5000 ms one still fires at 30000 ms, and a pending non-BIZ timer also blocks
     * one for a different non-BIZ type.
     */
    fun scheduleTimingUpload(delay: Long, dataType: Int) =
        Message.obtain().also {
            when (dataType) {
                DataType.BIZ.value() -> {
                    it.what = MSG_WHAT_TIMING_UPLOAD
                }

                else -> {
                    it.what = MSG_WHAT_TIMING_UPLOAD_2
                }
            }
            it.arg1 = appId.toInt()
            it.arg2 = dataType
        }.let {
            sendDelayed(it, delay)
        }

    /**
     * Uses the hash codes, so a pending timing timer never blocks a hash timer.
     */
    fun scheduleHashUpload(delay: Long, dataType: Int) =
        Message.obtain().also {
            when (dataType) {
                DataType.BIZ.value() -> {
                    it.what = MSG_WHAT_HASH_TIMING_UPLOAD
                }

                else -> {
                    it.what = MSG_WHAT_HASH_TIMING_UPLOAD_2
                }
            }
            it.arg1 = appId.toInt()
            it.arg2 = dataType
        }.let {
            sendDelayed(it, delay)
        }

    /**
     * hasMessages sees only messages still in the queue; once handleMessage has taken a flush, a
     * new one can be posted.
     */
    private fun sendImmediately(message: Message): Unit = synchronized(lock) {
        if (handler == null) {
            Logger.j(
                s_2.e(),
                TAG,
                "Dead worker dropping a message: ${message.what}",
                null,
                null,
                12,
                null
            )
        } else if (message.what != MSG_WHAT_ENQUEUE_TRACK && handler.hasMessages(message.what)) {
            // 同类消息已在队列中, 不重复发送
        } else {
            Logger.b(
                s_2.e(),
                TAG,
                "appId=[$appId] send immediately messageId=[${message.what}]---current thread[${Thread.currentThread()}]",
                null,
                null,
                12,
                null
            )
            handler.sendMessage(message)
        }
    }

    /**
     * A refused message does not replace the queued one, so the earlier delay stays in force.
     */
    private fun sendDelayed(message: Message, delay: Long): Unit = synchronized(lock) {
        if (handler == null) {
            Logger.j(
                s_2.e(),
                TAG,
                "Dead worker dropping a message: " + message.what,
                null,
                null,
                12,
                null
            )
        } else if (handler.hasMessages(message.what)) {
            Logger.j(
                s_2.e(),
                TAG,
                "appId=[$appId] mHandler has Messages what: ${message.what}",
                null,
                null,
                12,
                null
            )
        } else {
            Logger.b(
                s_2.e(),
                TAG,
                "appId=[$appId] delay $delay" + "ms send messageId=[${message.what}]" + "---current thread[${Thread.currentThread()}]",
                null,
                null,
                12,
                null
            )
            handler.sendMessageDelayed(message, delay)
        }
    }

    /**
     * Merging is by what alone: if a second productId is scheduled under the same what while one
     * is pending, it is dropped. handleMessage reads obj as a String only for the two delay-notify
     * codes.
     */
    fun scheduleMessage(what: Int, delay: Long, productId: String, dataType: Int) =
        Message.obtain().also {
            it.what = what
            it.arg1 = appId.toInt()
            it.arg2 = dataType
            it.obj = productId
        }.let {
            sendDelayed(it, delay)
        }

    companion object {
        /**
         * The thread name is this prefix plus appId; for example, appId 42 gives a name ending in
         * Worker.42.
         */
        const val THREAD_NAME_PREFIX =
            "com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker."
        private const val TAG = "Worker"

        private const val MSG_WHAT_ENQUEUE_TRACK = 10
        private const val MSG_WHAT_FLUSH = 400
        private const val MSG_WHAT_DELAY_NOTIFY_UPDATE_BIZ = 1281
        private const val MSG_WHAT_DELAY_NOTIFY_UPDATE_EVENT = 50351
        /**
         * scheduleTimingUpload and scheduleHashUpload set only the non-HARMONY codes; the HARMONY
         * ones take the same branches in handleMessage.
         */
        private const val MSG_WHAT_TIMING_UPLOAD_HARMONY = 100
        private const val MSG_WHAT_TIMING_UPLOAD = 101
        private const val MSG_WHAT_TIMING_UPLOAD_2_HARMONY = 110
        private const val MSG_WHAT_TIMING_UPLOAD_2 = 111
        private const val MSG_WHAT_HASH_TIMING_UPLOAD_HARMONY = 300
        private const val MSG_WHAT_HASH_TIMING_UPLOAD = 301
        private const val MSG_WHAT_HASH_TIMING_UPLOAD_2_HARMONY = 310
        private const val MSG_WHAT_HASH_TIMING_UPLOAD_2 = 311
    }
}
