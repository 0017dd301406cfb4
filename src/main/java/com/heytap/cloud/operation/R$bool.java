/*
 * Declares no values; the private constructor prevents instances from being created elsewhere.
 */
package com.heytap.cloud.operation;

public final class R$bool {

    private R$bool() {
    }
}
