/*
 * Declares no members except a private constructor, so it cannot be instantiated.
 */
package com.heytap.cloud.operation;

public final class R$animator {

    private R$animator() {
    }
}
