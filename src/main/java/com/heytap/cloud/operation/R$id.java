/*
 * Empty apart from a private constructor, so no instance can be made outside it.
 */
package com.heytap.cloud.operation;

public final class R$id {

    private R$id() {
    }
}
