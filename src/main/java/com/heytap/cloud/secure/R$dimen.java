/*
 * Declares an empty final class that outside code can never instantiate.
 */
package com.heytap.cloud.secure;

public final class R$dimen {
    private R$dimen() {
    }
}
