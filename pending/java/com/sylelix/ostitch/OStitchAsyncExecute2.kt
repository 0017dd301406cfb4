/*
 * Looks up a registered component class and action method, calls that method by reflection and
 * records a result code in a ResultState. A request claimed by the DatabaseFileUtils interceptor
 * never reaches the lookup. Non-static actions run on the object ComponentInstances returns for
 * the component name, while static ones need none. Each failure stage sets its own negative code:
 * -100 for no method, -2 for no instance, -3 for a null result, and -101, -102 or -999 for
 * exceptions.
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

fun executeAsync2(requestValues: ActionRequest, useCaseCallback: ResultCallback?) {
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
                            StitchManager.invokeAction(actionMethod, instance, data, useCaseCallback)
                        } else {
                            actionMethod.invoke(instance)
                        }
                        // Only the callback-less path grades the return value, and a null result
                        // is reported as -3 rather than success.
                        if (obj != null) {
                            useCase.setValue(obj)
                            useCase.setCode(0)
                        }else{
                            useCase.setCode(-3)
                        }
                    }else{
                        if (data != null) {
                            // Here the action receives the callback to use itself. Its return
                            // value is ignored, and this method sets no code unless invocation
                            // throws.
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
