/*
 * Contains nothing but a private no-op constructor, which blocks creation of instances.
 */
package com.heytap.cloud.secure;

public final class R$id {
    private R$id() {
    }
}
