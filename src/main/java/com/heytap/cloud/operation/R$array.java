/*
 * Holds nothing; the private, empty constructor keeps other code from creating instances.
 */
package com.heytap.cloud.operation;

public final class R$array {

    private R$array() {
    }
}
