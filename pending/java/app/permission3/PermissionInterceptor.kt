/*
 * Blocks routed requests whose caller lacks required permissions or whose target method is not
 * exported, reading both from annotations on the registered component class and on the method
 * found for the action. intercept returns true to block and writes the reason into
 * resultState.code: -104 for a missing permission, -103 for a missing or false Exposed export
 * flag. Requests that are not BundleRequest, or whose component has no registered class, pass with
 * false. Class permissions are checked first, then export, then method permissions.
 */
package app.permission3

import android.content.Context
import android.content.pm.PackageManager
import interceptor.Interceptor2
import app.router.ActionRequest
import app.router.BaseRequest
import app.router.ResultState
import bundlerequest.BundleRequest
import util.log.OStitchLogger
import app.component.router.ClassRegistry
import app.annotation2.Exposed
import app.annotation2.Tags

class PermissionInterceptor(context:Context) : Interceptor2 {
    companion object Factory


    private val context:Context = context

    /**
     * Returns true at the first permission the calling process has not been granted; a null or
     * empty array returns false, so an absent Tags annotation demands nothing.
     */
    private fun hasMissingPermission(permissionArray: Array<String>?): Boolean {
        permissionArray?.forEach {
            if (context.checkCallingPermission(it) != PackageManager.PERMISSION_GRANTED) {
                OStitchLogger.debug("PermissionInterceptor", "Permission no granted,$it")
                return true
            }
        }

        return false
    }


    override fun <P> intercept(request: BaseRequest, resultState: ResultState<P>): Boolean {
        //判断权限
        if (request !is BundleRequest) return false;

        // A component name with no registered class gives null and skips every check below.
        var serviceClz = ClassRegistry.getRegisteredClass(request.componentName)

        if (null != serviceClz) {

            // 对授权进行判断
            // 获取CompentService授权
            var clzPermissions = serviceClz.getAnnotation((Tags::class.java))?.value

            // Class-level permissions are checked first; a denial here stops the request with
            // result code -104.
            var intercept = hasMissingPermission(clzPermissions)

            if (intercept) { resultState.code = -104; return intercept }

            val actionRequest: ActionRequest = request
            // 获取方法授权
            var method = com.sylelix.ostitch.manager.a_2.a(serviceClz, actionRequest.actionName)

            var methodPermissions = method?.getAnnotation(Tags::class.java)?.value


            // export stays null when no method was found or it carries no Exposed annotation; both
            // cases block with -103 before method permissions are checked.
            var export: Boolean? = null
            method?.let {
                export = it.getAnnotation(Exposed::class.java)?.export
            }
            if (null == export) {
                OStitchLogger.error(
                    "PermissionInterceptor",
                    "export == null " + request.componentName + " " + actionRequest.actionName
                )
                resultState.code = -103
                return true
            }

            if (export == false) {
                OStitchLogger.error(
                    "PermissionInterceptor",
                    "export false " + request.componentName + " " + actionRequest.actionName
                )

                resultState.code = -103
                return true
            }

            intercept = hasMissingPermission(methodPermissions)

            // -104 is also set when the method's own permissions are denied.
            if (intercept) resultState.code = -104

            return intercept
        }

        return false
    }

}
