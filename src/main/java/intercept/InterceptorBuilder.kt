/*
 * A factory whose build method yields an InterceptCallback.
 */
package intercept

interface InterceptorBuilder {
    fun build(): InterceptCallback
}
