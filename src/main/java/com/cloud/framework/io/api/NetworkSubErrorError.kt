/*
 * Network sub-error kinds with integer codes: 0 for ERROR, 1 for NO_CONNECTED.
 */
package com.cloud.framework.io.api

enum class NetworkSubErrorError(val error:Int) {
    ERROR(0),
    NO_CONNECTED(1),
}
