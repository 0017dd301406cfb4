/*
 * Holds no constants; its private constructor rules out creating an instance outside it.
 */
package com.heytap.cloud.operation;

public final class R$dimen {

    private R$dimen() {
    }
}
