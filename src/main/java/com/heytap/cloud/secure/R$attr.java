/*
 * Empty final class whose private constructor rules out both instances and subclasses.
 */
package com.heytap.cloud.secure;

public final class R$attr {
    private R$attr() {
    }
}
