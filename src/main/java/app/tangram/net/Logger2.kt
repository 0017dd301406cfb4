/*
 * Declares a five-level logger contract where each call takes a tag, a format string and a
 * Throwable and returns a Boolean.
 */
package app.tangram.net

interface Logger2 {

    fun d(tag: String,format: String,error: Throwable): Boolean

    fun v(tag: String,format: String,error: Throwable): Boolean

    fun e(tag: String,format: String,error: Throwable): Boolean

    fun i(tag: String,format: String,error: Throwable): Boolean

    fun w(tag: String,format: String,error: Throwable): Boolean
}
