/*
 * No fields or methods here; the private constructor keeps the class uninstantiable.
 */
package com.heytap.cloud.secure;

public final class R$raw {
    private R$raw() {
    }
}
