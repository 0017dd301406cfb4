/*
 * Declares no fields, and its private constructor keeps outside code from instantiating it.
 */
package com.heytap.cloud.operation;

public final class R$plurals {

    private R$plurals() {
    }
}
