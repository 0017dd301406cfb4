/*
 * Declares no methods; it only names a callback type.
 */
package com.heytap.cloud.secure.securepassword;

public interface SecureOperationCallback {
}
