/*
 * Non-instantiable class with a private constructor and no other members.
 */
package com.heytap.msp.sdk.base;

public final class R$string {
    private R$string() {
    }
}
