/*
 * Final class with no members, closed off by its private constructor.
 */
package com.heytap.cloud.secure;

public final class R$xml {
    private R$xml() {
    }
}
