/*
 * Empty holder class; the private constructor blocks any instance.
 */
package com.heytap.cloud.pure;

public final class R$id {
        private R$id() {
        }
    }
