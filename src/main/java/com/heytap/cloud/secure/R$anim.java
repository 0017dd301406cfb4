/*
 * Final class with no members; its private constructor prevents any instance.
 */
package com.heytap.cloud.secure;

public final class R$anim {
    private R$anim() {
    }
}
