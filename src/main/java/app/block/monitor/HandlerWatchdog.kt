/*
 * Runs a background HandlerThread whose handler receives delayed block-check messages. If a check
 * fires before it is cancelled, it logs the monitored handler, its looper thread and that thread's
 * current stack trace as an error. Callers arm a check with scheduleBlockCheck when work starts
 * and disarm it with cancelBlockCheck when it ends. At most one check is pending at a time.
 */
package app.block.monitor

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import cloud.bralanix.CloudIoLog

class HandlerWatchdog (private val TAG:String, private val handler: Handler, private val thresholdMs: Long ) {

    companion object {
        private const val MSG_BLOCK_CHECK = 1
    }

    private val watchdogHandler: Handler

    init {
        // Each instance starts its own thread, so checks still fire while the monitored thread is
        // blocked.
        val watchThread = HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_BACKGROUND)
        watchThread.start()
        val looper = watchThread.looper

        watchdogHandler = object : Handler(looper) {
            // Overrides dispatchMessage directly, so only MSG_BLOCK_CHECK is acted on and any
            // other what value is dropped.
            override fun dispatchMessage(msg: Message) {
                when (msg.what) {
                    MSG_BLOCK_CHECK -> logBlock(msg.obj as String)
                }
            }

        }
    }

    private fun buildMessage(msgId: String, msgWhat:String): String{
        return "msgId:${msgId}, msgWhat:${msgWhat}";
    }

    private fun logBlock(msg: String) {
        val thread = handler.looper.thread
        val msgBuilder = StringBuilder()
        msgBuilder.append("${handler.toString()}-${thread} block > ${thresholdMs}ms ${msg} \n")

        // The stack is read from the monitored thread when the check fires, showing where that
        // thread is at that moment.
        val stackTrace = handler.looper.thread.stackTrace
        for (stackTraceElement in stackTrace) {
            msgBuilder.append(stackTraceElement)
            msgBuilder.append("\n")
        }

        CloudIoLog.error(TAG,msgBuilder.toString())
    }

    // 超过阈值仍未取消时，打印被监控线程的堆栈
    fun scheduleBlockCheck(msgId:String, msgWhat: String) {
        // Removing any pending check first restarts the threshold window for the new work instead
        // of stacking checks.
        watchdogHandler.removeMessages(MSG_BLOCK_CHECK)
        val message = Message.obtain()
        message.what = MSG_BLOCK_CHECK
        message.obj = buildMessage(msgId,msgWhat)
        // For example, with 5000 ms, work armed at time t and not cancelled by t+5000 gets its
        // stack logged.
        watchdogHandler.sendMessageDelayed(message,thresholdMs)
    }

    fun cancelBlockCheck() {
        watchdogHandler.removeMessages(MSG_BLOCK_CHECK)
    }
}
