/*
 * Contains no constants; the private constructor prevents creating instances from any other class.
 */
package com.heytap.cloud.operation;

public final class R$string {

    private R$string() {
    }
}
