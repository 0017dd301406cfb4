/*
 * Enumerates two cache value kinds, INT and BOOLEAN.
 */
package com.heytap.cloud.cloudswitch.bean

enum class OldSwitchCacheType {
    INT,
    BOOLEAN
}
