/*
 * Empty final class with a private, do-nothing constructor that blocks instantiation.
 */
package com.heytap.cloud.secure;

public final class R$plurals {
    private R$plurals() {
    }
}
