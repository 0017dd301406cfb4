/*
 * Wraps one private retry flag, false unless set at construction.
 */
package dns

class HttpRetryState(private var isRetryStatus: Boolean = false)
