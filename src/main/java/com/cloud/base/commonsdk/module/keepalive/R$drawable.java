/*
 * Declares no members; the private constructor stops code outside the class from creating
 * instances.
 */
package com.cloud.base.commonsdk.module.keepalive;

public final class R$drawable
{
    private R$drawable() {
    }
}
