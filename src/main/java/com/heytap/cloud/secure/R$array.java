/*
 * Holds no fields or methods, only a private constructor, so nothing outside it can instantiate
 * it.
 */
package com.heytap.cloud.secure;

public final class R$array {
    private R$array() {
    }
}
