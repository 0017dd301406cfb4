/*
 * Runs a routed action named by an ActionRequest through reflection and delivers a ResultState to
 * the optional callback. After the interceptor declines the request, the action method is resolved
 * for the registered class. A target instance is then fetched unless the method is static, and the
 * method is invoked either with the request params or with no arguments. Codes in the state show
 * where the call stopped, with 0 marking a non-null return.
 */
package com.sylelix.ostitch

import app.component.router.ClassRegistry
import app.component.router.ComponentInstances
import app.router.ActionRequest
import app.router.ResultCallback
import app.router.ResultState
import interceptor.DatabaseFileUtils
import com.sylelix.ostitch.manager.StitchManager
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import util.log.OStitchLogger

fun asyncJavaExecute(requestValues: ActionRequest, useCaseCallback: ResultCallback?) {
    val data = requestValues.params
    val clazz = ClassRegistry.getRegisteredClass(requestValues.componentName)
    val useCase = ResultState<Any>()
    if (!DatabaseFileUtils.instance.intercept(requestValues, useCase)) {
        val actionMethod = StitchManager.getMethodByAction(clazz, requestValues.actionName)
        if (actionMethod == null) {
            OStitchLogger.debug(
                "StitchManager",
                "actionMethod is null " + requestValues.componentName + ",action = " + requestValues.actionName
            )
            useCase.setCode(-100)
        } else {
            // static actions are invoked without an instance
            val instance: Any?
            instance = if (actionMethod.modifiers and Modifier.STATIC == 0) {
                // This is reached only for instance methods; a null from ComponentInstances
                // becomes code -2 just below.
                ComponentInstances.getOrCreateInstance(requestValues.componentName, clazz!!)
            } else {
                null
            }
            if (instance == null && actionMethod.modifiers and Modifier.STATIC == 0) {
                useCase.setCode(-2)
                OStitchLogger.info(
                    "StitchManager",
                    "instance is null execptoin, return"
                )
            } else {
                try {
                    if(useCaseCallback==null){
                        var obj = if (data != null) {
                            // With no callback, invokeAction receives a null callback and its
                            // return value is kept as the synchronous result.
                            StitchManager.invokeAction(actionMethod, instance, data, useCaseCallback)
                        } else {
                            // Without params the method is called with no arguments, so it must
                            // declare none, or invoke throws IllegalArgumentException, which is
                            // caught as -999.
                            actionMethod.invoke(instance)
                        }
                        if (obj != null) {
                            useCase.setValue(obj)
                            useCase.setCode(0)
                        }else{
                            useCase.setCode(-3)
                        }
                    }else{
                        if (data != null) {
                            StitchManager.invokeAction(actionMethod, instance, data, useCaseCallback)
                        } else {
                            actionMethod.invoke(instance, useCaseCallback)
                        }
                    }
                } catch (e: IllegalAccessException) {
                    useCase.setCode(-101)
                    OStitchLogger.logException("StitchManager", "execute", e)
                } catch (e: InvocationTargetException) {
                    useCase.setCode(-102)
                    OStitchLogger.logException("StitchManager", "execute", e)
                } catch (e: Exception) {
                    useCase.setCode(-999)
                    OStitchLogger.logException("StitchManager", "execute", e)
                }
            }
        }
    }
    // code -998 means the callback must not be notified
    if(useCaseCallback!=null&&useCase.code!=-998) useCaseCallback.onResult(useCase)
}
