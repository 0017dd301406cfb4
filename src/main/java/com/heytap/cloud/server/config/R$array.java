/*
 * Holds nothing at all; the private constructor prevents any instance from outside the class.
 */
package com.heytap.cloud.server.config;

public final class R$array {
    private R$array() {}
}
