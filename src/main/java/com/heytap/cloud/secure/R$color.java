/*
 * Final, empty class; its only constructor is private and does nothing.
 */
package com.heytap.cloud.secure;

public final class R$color {
    private R$color() {
    }
}
