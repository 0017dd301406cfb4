/*
 * Pairs each switch constant with the string key held in value.
 */
package com.heytap.cloud.switchguide.bean

enum class SwitchID(val value: String) {
  FIND_PHONE_ID("find_phone_switch"),
  NEW_WX_ID("com.tencent.mm"),
}
