/*
 * A memberless class whose private constructor stops other classes from creating instances.
 */
package com.heytap.cloud.storage;

public final class R$style {
    private R$style() {}
}
