/*
 * Contains no fields, and its private constructor blocks instantiation from any other class.
 */
package com.heytap.cloud.operation;

public final class R$attr {

    private R$attr() {
    }
}
