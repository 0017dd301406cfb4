/*
 * Holds a mutable retry value; RequestAttachInfo creates its instance with zero.
 */
package dns

class RetryTime(var retryTime: Int)
