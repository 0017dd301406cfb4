/*
 * Memberless final class that cannot be subclassed or instantiated from outside.
 */
package com.heytap.cloud.secure;

public final class R$style {
    private R$style() {
    }
}
