/*
 * Memberless final class; the private constructor keeps other code from creating instances.
 */
package com.heytap.cloud.secure;

public final class R$animator {
    private R$animator() {
    }
}
