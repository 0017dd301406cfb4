/*
 * Callback that receives the non-empty registration ID after a successful registration.
 */
package com.heytap.cloud.push.manager

interface RegistrationIdListener {
    fun onRegistrationId(registrationId: String)
}
