/*
 * An empty final class; the private constructor prevents instances from being made elsewhere.
 */
package com.heytap.cloud.secure;

public final class R$interpolator {
    private R$interpolator() {
    }
}
