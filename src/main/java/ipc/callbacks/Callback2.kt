/*
 * Declares start, success and failure notifications, which are passed to
 * MessageSender.startIntent.
 */
package ipc.callbacks

interface Callback2 {

    fun onStart()

    fun onSuccess()

    fun onFailure()


}
