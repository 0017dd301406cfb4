/*
 * Has no fields; the only member is a private constructor that prevents instantiation.
 */
package com.heytap.cloud.operation;

public final class R$color {

    private R$color() {
    }
}
