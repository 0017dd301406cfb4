/*
 * Final class left empty; the private constructor denies outside code an instance.
 */
package com.heytap.cloud.secure;

public final class R$string {
    private R$string() {
    }
}
