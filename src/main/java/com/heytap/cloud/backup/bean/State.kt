/*
 * Lists load states, each paired with an int value from 0 to 4.
 */
package com.heytap.cloud.backup.bean

enum class State(val value: Int) {
    LOADING(0), FAILED_REFRESH(1), FAILED(2), SUCCESS_NOT_ENOUGH(3), SUCCESS_ENOUGH(4)
}
