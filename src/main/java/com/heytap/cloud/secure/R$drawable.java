/*
 * Member-free final class, closed to instantiation by its private constructor.
 */
package com.heytap.cloud.secure;

public final class R$drawable {
    private R$drawable() {
    }
}
