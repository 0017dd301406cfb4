/*
 * Caches a single UserRoute fetched from DalneTiaApi and serves hosts, the bucket and payload
 * values from it. Each getter checks the cache and, when the route or the field it needs is
 * missing, calls refreshUserRoute inline before reading, so any getter can trigger a network
 * request. refreshUserRoute replaces the cache through updateUserRoute only on a usable response
 * and otherwise keeps the old value. clearUserRoute drops the cache so that the next getter
 * refetches.
 */
package auth

import android.text.TextUtils
import utils.CloudLog
import app.netrequest.RequestExecutor
import com.heytap.cloud.netrequest.io.UserRoute
import netrequest.api.DalneTiaApi
import java.util.Random

object UserRouteConfigController {

    /**
     * Null until a successful refresh or an updateUserRoute call, and null again after
     * clearUserRoute; every getter treats null as a reason to refresh.
     */
    private var userRoute: UserRoute? = null

    private fun getAddressList(module: String): List<String> {
        val list: List<String>
        // The module's own list is used only when it exists and is non-empty; a missing or empty
        // list, or a null route, falls through to the shared lists.
        if (userRoute?.bizUrls?.get(module)?.isNotEmpty() == true) {
            list = userRoute?.bizUrls?.get(module) as List<String>
            CloudLog.warn(
                "CloudIO.UserRouteConfigController",
                "getAddressList module:${module} by module"
            )
        } else {
            // Fall back to the shared backup or sync address list
            val fallbackList = if (module == "full_backup") {
                // full_backup reads "backupUrls"; any other module name reads "syncUrls".
                userRoute?.bizUrls?.get("backupUrls")
            } else {
                userRoute?.bizUrls?.get("syncUrls")
            }
            // Only a missing fallback returns early; a fallback list that is present but empty is
            // returned as is, and getRandomHost then yields "".
            if (fallbackList == null) {
                CloudLog.error(
                    "CloudIO.UserRouteConfigController",
                    "getAddressList ${
                        if (module == "full_backup") {
                            "backupUrls"
                        } else {
                            "syncUrls"
                        }
                    } is empty"
                )
                return arrayListOf()
            }
            list = fallbackList
            CloudLog.warn(
                "CloudIO.UserRouteConfigController", "getAddressList module:${module} by " +
                        "${
                            if (module == "full_backup") {
                                "backupUrls"
                            } else {
                                "syncUrls"
                            }
                        }"
            )
        }

        return list
    }

    /**
     * A null size yields index 0. For a positive size, total % (total + 1) equals total, so the
     * index stays below size: size 3 gives 3 % 4 = 3, and nextInt(3) returns 0, 1 or 2.
     */
    private fun randomIndex(size: Int?): Int {
        size?.let { total ->
            return Random().nextInt(total % (total + 1))
        }
        return 0
    }

    fun clearUserRoute() {
        userRoute = null
    }

    fun getBucket(): String {
        if (userRoute == null || TextUtils.isEmpty(userRoute?.bucket)) {
            // A failed refresh leaves bucket unset, so the call returns "".
            refreshUserRoute()
        }
        return userRoute?.bucket ?: ""
    }

    fun getRandomHost(module: String): String {
        // A refresh happens only when there is no route or no bizUrls; a route whose bizUrls lacks
        // this module's list is not refetched.
        if (userRoute == null || userRoute?.bizUrls.isNullOrEmpty()) {
            CloudLog.warn(
                "CloudIO.UserRouteConfigController",
                "getHttpRandomHost mUserData $userRoute"
            )
            refreshUserRoute()
        }
        val urlList = getAddressList(module)

        if (urlList.isEmpty()) {
            return ""
        }
        // Picks a host at random on each call, so repeated calls may return different hosts from
        // the same list.
        return urlList[randomIndex(urlList.size)]
    }

    fun getPayloadData(): String {
        if (userRoute == null || TextUtils.isEmpty(userRoute?.payloadData)) {
            refreshUserRoute()
        }
        return userRoute?.payloadData ?: ""
    }

    fun getPayloadDek(): String {
        if (userRoute == null || TextUtils.isEmpty(userRoute?.payloadDek)) {
            refreshUserRoute()
        }
        return userRoute?.payloadDek ?: ""
    }

    fun refreshUserRoute() {
        val dalneTiaApi = RequestExecutor.createDefaultService(DalneTiaApi::class.java)
        try {
            val response = dalneTiaApi.getUserRouteInfo().execute()
            if (response.isSuccessful) {
                val rspEntity = response.body()
                // The cache changes only when the body is present, its code equals 100000 and it
                // carries a route; any other outcome is logged and keeps the previous route, even
                // when that route is null.
                if (rspEntity != null && rspEntity.code == 100000 && rspEntity.userRoute != null) {
                    updateUserRoute(rspEntity.userRoute!!)
                } else {
                    CloudLog.error(
                        "CloudIO.UserRouteConfigController",
                        "refreshUserRouter rsp error  $rspEntity"
                    )
                }
            } else {
                CloudLog.error(
                    "CloudIO.UserRouteConfigController",
                    "refreshUserRouter failed http status:${response.code()}"
                )
            }
        } catch (e: Exception) {
            // An exception from running the request is logged and swallowed, so callers fall back
            // to the old cached value or "".
            CloudLog.error(
                "CloudIO.UserRouteConfigController",
                "refreshUserRouter exception $e, msg:${e.message}"
            )
        }
    }

    fun updateUserRoute(routeInfo: UserRoute): Boolean {
        // Replaces the cache unconditionally, whether it is called by refreshUserRoute or directly
        // from outside.
        userRoute = routeInfo
        return false
    }
}
