/*
 * Final class without fields or methods; construction is private and empty.
 */
package com.heytap.cloud.secure;

public final class R$integer {
    private R$integer() {
    }
}
