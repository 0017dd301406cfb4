/*
 * Final and memberless; only its own code could call the private constructor.
 */
package com.heytap.cloud.secure;

public final class R$menu {
    private R$menu() {
    }
}
