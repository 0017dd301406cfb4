/*
 * Null-safe success check for any BaseRes: true only when non-null with code 200.
 */
@file:JvmName("BaseResKt")

package com.cloud.base.commonsdk.protocol.comm

fun BaseRes<*>?.isSuccess(): Boolean {
    return this != null && this.code == 200
}
