/*
 * Declares nothing but a private constructor, so other code cannot create an instance.
 */
package com.heytap.cloud.operation;

public final class R$interpolator {

    private R$interpolator() {
    }
}
