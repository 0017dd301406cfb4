/*
 * Holds a mutable retry count; RequestAttachInfo starts its instance at zero.
 */
package dns

class RetryCounter(var retryTime: Int)
