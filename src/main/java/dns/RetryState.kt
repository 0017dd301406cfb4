/*
 * Holds a mutable retry count paired with a retry flag that defaults to false.
 */
package dns

class RetryState(var retryTime: Int, var isRetryStatus: Boolean = false)
