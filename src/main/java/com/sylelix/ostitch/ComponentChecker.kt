/*
 * Reports a component as available exactly when ClassRegistry returns a non-null class for it.
 */
package com.sylelix.ostitch

import app.component.router.ClassRegistry

object ComponentChecker {
    @JvmStatic
    fun isComponentAvailable(component: String) : Boolean {
        var isA = false
        val clazz = ClassRegistry.getRegisteredClass(component)
        isA = (clazz!=null)
        return isA
    }
}
