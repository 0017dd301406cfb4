/*
 * Holds no fields; its single private constructor stops other classes from instantiating it.
 */
package com.heytap.cloud.operation;

public final class R$layout {

    private R$layout() {
    }
}
