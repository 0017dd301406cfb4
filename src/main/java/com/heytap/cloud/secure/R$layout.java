/*
 * Holds no data or behaviour; private construction stops any instance being made.
 */
package com.heytap.cloud.secure;

public final class R$layout {
    private R$layout() {
    }
}
