/*
 * Dispatches an ActionRequest to a component action by reflection and reports the outcome in a
 * ResultState. The DatabaseFileUtils interceptor sees the request and the state first. Only when
 * it declines does the code resolve the method, pick a static or per-component instance target,
 * and invoke it. Without a callback, the action's return value becomes the state's value. With
 * one, the callback is handed to the action, and the same callback is then notified with the state
 * at the end.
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

fun executeAsync1(requestValues: ActionRequest, useCaseCallback: ResultCallback?) {
    val data = requestValues.params
    val clazz = ClassRegistry.getRegisteredClass(requestValues.componentName)
    val useCase1 = ResultState<Any>()
    // A true return skips the reflective call entirely, so the final notification gets the state
    // exactly as the interceptor left it.
    if (!DatabaseFileUtils.instance.intercept(requestValues, useCase1)) {
        val actionMethod = StitchManager.getMethodByAction(clazz, requestValues.actionName)
        if (actionMethod == null) {
            OStitchLogger.debug(
                "StitchManager",
                "actionMethod is null " + requestValues.componentName + ",action = " + requestValues.actionName
            )
            useCase1.setCode(-100)
        } else {
            // static actions are invoked without an instance
            val instance: Any?
            instance = if (actionMethod.modifiers and Modifier.STATIC == 0) {
                ComponentInstances.getOrCreateInstance(requestValues.componentName, clazz!!)
            } else {
                null
            }
            if (instance == null && actionMethod.modifiers and Modifier.STATIC == 0) {
                useCase1.setCode(-2)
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
                        if (obj != null) {
                            useCase1.setValue(obj)
                            useCase1.setCode(0)
                        }else{
                            useCase1.setCode(-3)
                        }
                    }else{
                        if (data != null) {
                            StitchManager.invokeAction(actionMethod, instance, data, useCaseCallback)
                        } else {
                            // The callback is the only argument here, so an action without exactly
                            // one parameter of a compatible type fails with
                            // IllegalArgumentException and lands on -999.
                            actionMethod.invoke(instance, useCaseCallback)
                        }
                    }
                } catch (e: IllegalAccessException) {
                    useCase1.setCode(-101)
                    OStitchLogger.logException("StitchManager", "execute", e)
                } catch (e: InvocationTargetException) {
                    useCase1.setCode(-102)
                    OStitchLogger.logException("StitchManager", "execute", e)
                } catch (e: Exception) {
                    useCase1.setCode(-999)
                    OStitchLogger.logException("StitchManager", "execute", e)
                }
            }
        }
    }
    // code -998 means the callback must not be notified
    if(useCaseCallback!=null&&useCase1.code!=-998) useCaseCallback.onResult(useCase1)
}
