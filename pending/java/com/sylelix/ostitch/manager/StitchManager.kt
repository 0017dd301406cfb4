/*
 * Resolves component actions by annotation and runs them through reflection, either directly for
 * callers such as ExtensionsProvider or on a coroutine that reports through a callback.
 * getMethodByAction maps an action name to a declared method. invokeAction spreads up to five
 * arguments, plus an optional trailing callback, into Method.invoke. executeAsync combines both
 * with the interceptor, the ComponentInstances registry and a set of negative error codes. The
 * object itself holds no mutable state.
 */
package com.sylelix.ostitch.manager

import app.annotation2.Exposed
import app.annotation2.NamedMethod
import app.component.router.ClassRegistry
import app.component.router.ComponentInstances
import interceptor.DatabaseFileUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.router.ActionRequest
import app.router.ResultCallback
import app.router.ResultState
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import util.log.OStitchLogger

internal object StitchManager {

    internal const val TAG = "StitchManager"

    @JvmStatic
    fun getMethodByAction(classzz: Class<*>?, actionName: String?): Method? {
        val methods: Array<out Method> = classzz?.declaredMethods ?: return null

        var ret: Method? = null
        var find = false
        try {
            for (method in methods) {
                if (method.isAnnotationPresent(Exposed::class.java)) {
                    val an = method.getAnnotation(Exposed::class.java)
                    if (actionName == an?.value) {
                        ret = method
                        find = true
                        break
                    }
                }
            }

            if (!find) {
                for (method in methods) {
                    if (method.isAnnotationPresent(NamedMethod::class.java)) {
                        val an = method.getAnnotation(NamedMethod::class.java)
                        if (actionName == an?.value) {
                            ret = method
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            OStitchLogger.logException(TAG, "getMethodByAction", e)
        }

        return ret
    }

    // The callback, if given, is passed as the last argument of the action
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun <P> invokeAction(actionMethod: Method, componentObject: Any?, param: Array<out Any?>, useCaseCallback: ResultCallback<ResultState<P>>?): Any? {
        // The argument count must match the target's parameter count, plus one when a callback is
        // given, or Method.invoke throws IllegalArgumentException to the caller. Example: two
        // params with a callback call invoke(obj, p0, p1, callback), so the method needs three
        // parameters. An empty array or more than five entries invokes nothing and only logs an
        // error.
        return (if (useCaseCallback != null) {
            param.run {
                when (size) {
                    1 -> actionMethod.invoke(componentObject, get(0), useCaseCallback)
                    2 -> actionMethod.invoke(componentObject, get(0), get(1), useCaseCallback)
                    3 -> actionMethod.invoke(
                        componentObject,
                        get(0),
                        get(1),
                        get(2),
                        useCaseCallback
                    )
                    4 -> actionMethod.invoke(
                        componentObject,
                        get(0),
                        get(1),
                        get(2),
                        get(3),
                        useCaseCallback
                    )
                    5 -> actionMethod.invoke(
                        componentObject,
                        get(0),
                        get(1),
                        get(2),
                        get(3),
                        get(4),
                        useCaseCallback
                    )
                    else -> OStitchLogger.error(TAG, "more than 5 param,please use hashMap instead")
                }
            }
        } else {
            param.run {
                when (size) {
                    1 -> actionMethod.invoke(componentObject, get(0))
                    2 -> actionMethod.invoke(componentObject, get(0), get(1))
                    3 -> actionMethod.invoke(componentObject, get(0), get(1), get(2))
                    4 -> actionMethod.invoke(componentObject, get(0), get(1), get(2), get(3))
                    5 -> actionMethod.invoke(
                        componentObject,
                        get(0),
                        get(1),
                        get(2),
                        get(3),
                        get(4)
                    )
                    else -> OStitchLogger.error(TAG, "more than 5 param,please use hashMap instead")
                }
            }
        })
    }

    /**
     * Declared inline with a reified P so the result can be tested with is P at run time, which
     * also means Java callers can't use it. The call returns at once and all work runs on a
     * GlobalScope coroutine, so the outcome is only seen through the callback.
     */
    inline fun <reified P> executeAsync(requestValues: ActionRequest, useCaseCallback: ResultCallback<ResultState<P>>?) {
        GlobalScope.launch {
             // A missing registration gives c = null and ends as -100, because the method lookup
             // fails before c!! is reached.
             var c = ClassRegistry.getRegisteredClass(requestValues.componentName)
             var errorState = ResultState<P>()
             // A true result from the interceptor skips the action entirely; errorState keeps
             // whatever the interceptor wrote into it.
             if (DatabaseFileUtils.interceptor.intercept(requestValues, errorState)) {
             } else run execute@{
                 var originalMethod = getMethodByAction(c, requestValues.actionName)
                 if (originalMethod == null) {
                     errorState.code = -100
                     OStitchLogger.debug(TAG, "actionMethod is null ${requestValues.componentName},action = ${requestValues.actionName}")
                 } else {
                     // Static actions are invoked without a component instance
                     val componentObject = if (originalMethod.modifiers and Modifier.STATIC != 0) null else {
                         ComponentInstances.getOrCreateInstance(requestValues.componentName, c!!)
                             ?: run {
                                 errorState.code = -2
                                 OStitchLogger.info(TAG, "instance is null execptoin, return")
                                 return@execute
                             }
                     }
                     try {
                         // Without a callback the return value is the result: it is stored only if
                         // it is an instance of P, otherwise the code becomes -3 and nothing is
                         // stored.
                         if (useCaseCallback == null) {
                             var result = if (requestValues.params != null) {
                                 invokeAction<Any>(
                                     originalMethod,
                                     componentObject,
                                     requestValues.params!!,
                                     null
                                 )
                             } else originalMethod.invoke(componentObject)
                             if (result is P) {
                                 errorState.value = result
                                 errorState.code = 0
                             } else {
                                 errorState.code = -3
                             }
                         } else if (requestValues.params != null) {
                             invokeAction(
                                 originalMethod,
                                 componentObject,
                                 requestValues.params!!,
                                 useCaseCallback
                             )
                         } else {
                             // With no params the callback is the only argument, so the target
                             // must take exactly one parameter.
                             originalMethod.invoke(componentObject, useCaseCallback)
                         }
                     } catch (e: IllegalAccessException) {
                         errorState.code = -101
                         OStitchLogger.logException(TAG, "execute", e)
                     } catch (e: InvocationTargetException) {
                         errorState.code = -102
                         OStitchLogger.logException(TAG, "execute", e)
                     } catch (e: Exception) {
                         errorState.code = -999
                         OStitchLogger.logException(TAG, "execute", e)
                     }
                 }
             }
             // The callback receives errorState after every path, including interceptor-stopped
             // and failed ones, except when its code is -998.
             if (useCaseCallback!=null && errorState.code != -998) {
                 useCaseCallback.onResult(errorState)
             }
        }
    }

}
