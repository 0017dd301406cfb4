/*
 * Holds a single user action kind, USER_CLICK, with its string value.
 */
package com.heytap.cloud.cloudswitch.bean

enum class UserAction(val action: String) {
    USER_CLICK("user_click");
}
