/*
 * Declares no fields; the private constructor prevents instantiation from any other class.
 */
package com.heytap.cloud.operation;

public final class R$xml {

    private R$xml() {
    }
}
