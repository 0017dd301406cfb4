/*
 * Names three slice states, each paired with an integer code 0-2.
 */
package com.cloud.framework.io.impl.transfer.uploder.slice

enum class SliceStatus(val status: Int) {
    INIT(0), RUNNING(1), FAIL(2)
}
