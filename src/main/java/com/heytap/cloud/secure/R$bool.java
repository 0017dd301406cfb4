/*
 * No members beyond a private constructor, so the class cannot be instantiated from outside.
 */
package com.heytap.cloud.secure;

public final class R$bool {
    private R$bool() {
    }
}
