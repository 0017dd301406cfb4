/*
 * Exposes component actions to other processes through ContentProvider.call; the query, insert,
 * update, delete and type methods do nothing and return null or 0. The extras name a component,
 * and for execution also an action. The execute path builds an ActionRequest with a permission
 * interceptor and lets DatabaseFileUtils.interceptor stop it. Otherwise it finds the annotated
 * method through StitchManager, invokes it by reflection and replies with the action's Bundle plus
 * a numeric error code. The predict path only reports whether the component is available.
 */
package com.sylelix.ostitch.extensions

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.component.router.ClassRegistry
import app.component.router.ComponentInstances
import app.permission3.PermissionInterceptor
import app.router.ActionRequest
import app.router.ResultState
import interceptor.DatabaseFileUtils
import com.sylelix.ostitch.ComponentChecker
import com.sylelix.ostitch.manager.StitchManager
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import util.log.OStitchLogger

class ExtensionsProvider: ContentProvider() {

    companion object {
        private const val TAG = "ExtensionsProvider"
    }

    /**
     * Returns true without setting anything up; every lookup happens per call through the
     * registries.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(uri: Uri,
                       projection: Array<String>?,
                       selection: String?,
                       selectionArgs: Array<String>?,
                       sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri,
                        values: ContentValues?,
                        selection: String?,
                        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Both keys are read before the method name is checked, so a missing component name
        // returns null for every method, including ones that would otherwise reach super.call.
        var actionName:String? = extras?.getString("extras_action_name")
        var componentName:String? = extras?.getString("extras_component_name")
        if (componentName == null) {
            OStitchLogger.error(TAG, "call componentName is null")
            return null
        }
        // Both method names run the same synchronous path, so the action is invoked on the thread
        // that delivered the call.
        if (TextUtils.equals(method, "method_router_execute") ||
            TextUtils.equals(method, "method_Router_async")) {
            if (actionName == null) {
                OStitchLogger.error(TAG, "call actionName is null")
                return null
            }
            var request = ActionRequest.Builder(componentName, actionName).let {
                it.withParams(extras)
                // The !! throws if the provider has no context, which is only the case before it
                // is attached.
                it.addInterceptor(PermissionInterceptor(context!!))
                it.build()
            }

            // An unregistered component gives null here, getMethodByAction then returns null and
            // the code becomes -100; c!! below is only reached once a method was found, so c is
            // non-null there.
            var c = ClassRegistry.getRegisteredClass(request.componentName)
            var errorState = ResultState<Any?>()
            // When the interceptor returns true the action is skipped and the reply carries
            // whatever value and code the interceptor left in errorState.
            if (DatabaseFileUtils.interceptor.intercept(request, errorState)) {
            } else run execute@{
                var originalMethod = StitchManager.getMethodByAction(c, request.actionName)
                if (originalMethod == null) {
                    errorState.code = -100
                    OStitchLogger.debug(StitchManager.TAG, "actionMethod is null ${request.componentName},action = ${request.actionName}")
                } else {
                    // Static actions are invoked without a component instance
                    val componentObject = if (originalMethod.modifiers and Modifier.STATIC != 0) null else {
                        ComponentInstances.getOrCreateInstance(request.componentName, c!!)
                            ?: run {
                                errorState.code = -2
                                OStitchLogger.info(StitchManager.TAG, "instance is null execptoin, return")
                                return@execute
                            }
                    }
                    try {
                        var result = if (request.params != null) {
                            StitchManager.invokeAction<Any>(
                                originalMethod,
                                componentObject,
                                request.params!!,
                                null
                            )
                        } else originalMethod.invoke(componentObject)
                        // Only a Bundle can be returned to the caller, so any other return value,
                        // null included, is dropped and reported as -3.
                        when (result) {
                            is Bundle -> {
                                errorState.value = result as Bundle
                                errorState.code = 0
                            }
                            else -> {
                                errorState.code = -3
                            }
                        }
                    } catch (e: IllegalAccessException) {
                        errorState.code = -101
                        OStitchLogger.logException(StitchManager.TAG, "execute", e)
                    } catch (e: InvocationTargetException) {
                        errorState.code = -102
                        OStitchLogger.logException(StitchManager.TAG, "execute", e)
                    } catch (e: Exception) {
                        // A mismatch between the argument count and the method's parameters throws
                        // IllegalArgumentException from Method.invoke and ends up here as -999.
                        errorState.code = -999
                        OStitchLogger.logException(StitchManager.TAG, "execute", e)
                    }
                }
            }

            // Example: an action that returns a Bundle with one key comes back as that same Bundle
            // plus response_error_code 0; one that returns a String comes back as an empty Bundle
            // with response_error_code -3.
            return ((errorState.value as Bundle?) ?: Bundle()).let {
                it.putInt("response_error_code", errorState.code)
                return it
            }
        } else if(TextUtils.equals(method, "method_router_predict")) {
            // Prediction needs no action name and invokes nothing; it only puts ComponentChecker's
            // answer into a new Bundle.
            var isComponentAvailable = ComponentChecker.isComponentAvailable(componentName)
            val bundle = Bundle()
            bundle.putBoolean("extras_predict_result", isComponentAvailable)
            return bundle
        } else {
            return super.call(method, arg, extras)
        }
    }
}
