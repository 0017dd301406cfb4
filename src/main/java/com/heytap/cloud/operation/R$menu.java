/*
 * Has no values to read; the private constructor prevents instances from being created.
 */
package com.heytap.cloud.operation;

public final class R$menu {

    private R$menu() {
    }
}
