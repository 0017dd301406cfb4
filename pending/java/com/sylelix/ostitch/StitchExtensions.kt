/*
 * Executes a component action either in the current process or, when the request targets another
 * process, through that process's content provider, and returns a ResultState of Bundle. The path
 * is chosen by comparing the request key with the running process name. The local path hands the
 * request to the interceptor, then resolves the action method, picks a static or instance target
 * and invokes it, keeping the result only if it is a Bundle. The remote path packs the component
 * and action names into the request bundle and reads the error code and payload from the
 * provider's reply. Both paths notify request.callback before returning.
 */
package com.sylelix.ostitch

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.MainThread
import app.component.router.ClassRegistry
import app.component.router.ComponentInstances
import app.router.ResultState
import interceptor.DatabaseFileUtils
import bundlerequest.BundleRequest
import com.sylelix.ostitch.manager.StitchManager
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import util.log.OStitchLogger

object StitchExtensions {

    @MainThread
    @JvmStatic
    fun execute(request: BundleRequest) :ResultState<Bundle> {
        // TextUtils.equals treats two nulls as equal, so a null key together with an unknown
        // process name takes the local path.
        if (TextUtils.equals(request.key, getProcessName(request.context))) {
            OStitchLogger.debug("StitchExtensions", "execute in the same process")
            // same process ,execute action
            val clazz = ClassRegistry.getRegisteredClass(request.componentName)
            val useCase = ResultState<Bundle>()
            if (!DatabaseFileUtils.instance.intercept(request, useCase)) {
                val actionMethod = StitchManager.getMethodByAction(clazz, request.actionName)
                if (actionMethod == null) {
                    OStitchLogger.debug(
                        "StitchManager",
                        "actionMethod is null " + request.componentName + ",action = " + request.actionName
                    )
                    useCase.setCode(-100)
                } else {
                    // static actions are invoked without an instance
                    val instance: Any?
                    instance = if (actionMethod.modifiers and Modifier.STATIC == 0) {
                        ComponentInstances.getOrCreateInstance(request.componentName, clazz!!)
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
                            // No callback is passed to the action here, so results reach the
                            // caller only through the returned state and request.callback.
                            var obj = if (request.params != null) {
                                StitchManager.invokeAction(
                                    actionMethod,
                                    instance,
                                    request.params!!,
                                    null
                                )
                            } else {
                                actionMethod.invoke(instance)
                            }
                            // Any non-Bundle return value, including null, is reported as -3
                            // because the state is typed to Bundle.
                            if (obj is Bundle) {
                                useCase.setValue(obj)
                                useCase.setCode(0)
                            } else {
                                useCase.setCode(-3)
                            }
                        } catch (e: IllegalAccessException) {
                            useCase.setCode(-101)
                            OStitchLogger.logException(
                                "StitchManager",
                                "execute",
                                e
                            )
                        } catch (e: InvocationTargetException) {
                            useCase.setCode(-102)
                            OStitchLogger.logException(
                                "StitchManager",
                                "execute",
                                e
                            )
                        } catch (e: Exception) {
                            useCase.setCode(-999)
                            OStitchLogger.logException(
                                "StitchManager",
                                "execute",
                                e
                            )
                        }
                    }
                }
            }
            request.callback?.onResult(useCase)
            return useCase
        }
        // ipc call
        request.bundle.putString("extras_component_name", request.componentName)
        request.bundle.putString("extras_action_name", request.actionName)
        var bundle: Bundle? = null
        try {
            // ContentResolver.call is synchronous, so the calling thread waits for the reply. With
            // key a.b the authority is a.b.ostitch.extensions.ExtensionsProvider.
            bundle = request.context.contentResolver.call(
                Uri.parse("content://" + request.key + ".ostitch.extensions.ExtensionsProvider"),
                "method_router_execute", null, request.bundle
            )
        } catch (e: Exception) {
            OStitchLogger.logException("StitchExtensions", "execute", e)
        }
        val useCase = ResultState<Bundle>()
        // A null reply returns -999 and notifies request.callback.
        if (bundle == null) {
            useCase.setCode(-999)
            request.callback?.onResult(useCase)
            return useCase
        }
        // getInt yields 0 when the key is absent, so a reply without response_error_code reads as
        // success.
        val errorCode = bundle.getInt("response_error_code")
        useCase.setCode(errorCode)
        // The whole reply bundle becomes the value, whatever the code.
        useCase.setValue(bundle)
        request.callback?.onResult(useCase)
        return useCase
    }

    @JvmStatic
    private fun getProcessName(context: Context): String? {
        // Application.getProcessName exists from API 28. Older versions scan the running processes
        // for this pid and return null when none matches.
        if (android.os.Build.VERSION.SDK_INT >= 28) return Application.getProcessName()
        val pid = android.os.Process.myPid()
        val mActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in mActivityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }
}
