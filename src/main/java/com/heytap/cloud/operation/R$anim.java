/*
 * Declares no fields; its private constructor stops instantiation from outside the class.
 */
package com.heytap.cloud.operation;

public final class R$anim {

    private R$anim() {
    }
}
