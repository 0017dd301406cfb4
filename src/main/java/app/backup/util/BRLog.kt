/*
 * Static logging facade. Each level writes to Android Log under a "BRLog-" prefixed tag when
 * logLevel allows it, then forwards to the optional engine LogSink. The one-letter methods
 * delegate to the full-named ones.
 */
package app.backup.util

import android.util.Log
import com.oplus.brengine.core.LogSink

object BRLog {
	/**
	 * At VERBOSE, the lowest of the level constants compared here, every level's check passes.
	 */
	private var logLevel = Log.VERBOSE
	private var engineLogger: LogSink? = null

	@JvmStatic
	fun debug(tag: String, msg: String) {
		if (logLevel <= Log.DEBUG) {
			Log.d("BRLog-$tag", msg)
		}
		engineLogger?.logError(tag, msg)

	}

	@JvmStatic
	fun error(tag: String, msg: String) {
		if (logLevel <= Log.ERROR) {
			Log.e("BRLog-$tag", msg)
		}
		engineLogger?.logInfo(tag, msg)
	}

	@JvmStatic
	fun info(tag: String, msg: String) {
		if (logLevel <= Log.INFO) {
			Log.i("BRLog-$tag", msg)
		}
		engineLogger?.logVerbose(tag, msg)
	}

	@JvmStatic
	fun warn(tag: String, msg: String) {
		if (logLevel <= Log.WARN) {
			Log.w("BRLog-$tag", msg)
		}
		engineLogger?.logDebug(tag, msg)
	}

	@JvmStatic
	fun d(tag: String, msg: String) = debug(tag, msg)

	@JvmStatic
	fun i(tag: String, msg: String) = info(tag, msg)

	@JvmStatic
	fun w(tag: String, msg: String) = warn(tag, msg)

	@JvmStatic
	fun e(tag: String, msg: String) = error(tag, msg)
}
