/*
 * Empty except for a private constructor, so no other class can create an instance.
 */
package com.heytap.cloud.operation;

public final class R$raw {

    private R$raw() {
    }
}
