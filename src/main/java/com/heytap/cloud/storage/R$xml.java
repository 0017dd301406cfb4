package com.heytap.cloud.storage;

/**
 * A memberless class whose private constructor stops other classes from creating instances.
 */
public final class R$xml {
    private R$xml() {}
}
