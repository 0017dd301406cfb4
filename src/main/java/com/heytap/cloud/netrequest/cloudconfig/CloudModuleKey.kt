package com.heytap.cloud.netrequest.cloudconfig

/**
 * Marks a String that names a module in the server's module-state map.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class CloudModuleKey
