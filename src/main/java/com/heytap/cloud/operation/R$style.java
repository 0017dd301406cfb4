/*
 * Declares no members apart from a private constructor that blocks outside instantiation.
 */
package com.heytap.cloud.operation;

public final class R$style {

    private R$style() {
    }
}
