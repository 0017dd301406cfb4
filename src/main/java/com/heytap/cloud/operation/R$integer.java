/*
 * Contains no members but a private constructor, which blocks instantiation from other classes.
 */
package com.heytap.cloud.operation;

public final class R$integer {

    private R$integer() {
    }
}
