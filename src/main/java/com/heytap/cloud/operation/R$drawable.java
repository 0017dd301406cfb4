/*
 * Declares no fields, and the private constructor keeps the class from being instantiated.
 */
package com.heytap.cloud.operation;

public final class R$drawable {

    private R$drawable() {
    }
}
