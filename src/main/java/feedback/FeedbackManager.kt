/*
 * Opens the in-app feedback page for an Activity. openFeedback moves the work to a worker thread,
 * where initSdk configures FeedbackHelper once per instance. ensureLoginAndOpen then gets an
 * account token, starting a login first when none is cached. openFeedbackWithToken switches to the
 * UI thread and passes the token, theme color and product code to the SDK before opening the page.
 * The activity crosses these threads only as a WeakReference, so a destroyed or finishing activity
 * is skipped with a warning.
 */
package feedback

import account.callback.IntCallback
import account.manager.CloudAccountManager
import android.app.Activity
import android.text.TextUtils
import app.cloudsync.AppIdentity
import app.context.GlobalContext
import app.device.DeviceFeatureUtils
import app.device.DeviceInfoProvider
import utils.CloudLog
import com.customer.feedback.sdk.FeedbackHelper
import com.heytap.cloud.commonbase.utils.AppUtils
import java.lang.ref.WeakReference
import theme.ThemeUtils
import thread.ThreadUtils

/**
 * app mini feedback entrance to control every time start feedback flow.
 */
class FeedbackManager {
    /**
     * Set by initSdk under the instance lock, so SDK setup runs only on the first open for each
     * instance.
     */
    private var mInitialized = false

    fun openFeedback(activity: Activity, isOnline: Boolean) {
        CloudLog.debug(logTag, "openFeedback, isOnline = $isOnline")
        // Only a weak reference crosses to the worker thread, so pending work does not keep the
        // activity alive.
        val wActivity = WeakReference(activity)
        ThreadUtils.runOnWorkerThread {
            ensureLoginAndOpen(wActivity, isOnline)
        }
    }

    /**
     * An online call with the feature off gets a login code chosen by region support; for example,
     * online with a supported region gives LOGIN_PRODUCT_CODE2. An offline call, or one with the
     * feature on, gives DEFAULT_PRODUCT_CODE.
     */
    private fun getProductCode(isOnline: Boolean): String {
        return if (isOnline && !AppUtils.isFeatureEnabled()) {
            if (DeviceFeatureUtils.isRegionSupported()) {
                LOGIN_PRODUCT_CODE2
            } else {
                LOGIN_PRODUCT_CODE1
            }
        } else DEFAULT_PRODUCT_CODE
    }

    @Synchronized
    private fun initSdk() {
        if (mInitialized) return
        mInitialized = true
        setDataSavedCountryByRegion()
        FeedbackHelper.setNetworkUserAgree(true)
        FeedbackHelper.setLogDebugging(false)
        // An id already stored in the SDK is kept. Otherwise the cached device key is used, then
        // the guid, and if both are empty no id is set.
        if (TextUtils.isEmpty(FeedbackHelper.getId())) {
            val id = AppIdentity.getCachedDeviceKey(GlobalContext.getContext())
            if (TextUtils.isEmpty(id)) {
                CloudLog.debug(logTag, "duid is empty")
                val guid = AppIdentity.getGuid(GlobalContext.getContext())
                if (TextUtils.isEmpty(guid)) {
                    CloudLog.debug(logTag, "guid is empty")
                } else {
                    FeedbackHelper.setId(guid)
                }
            } else {
                FeedbackHelper.setId(id)
            }
        }
        FeedbackHelper.setH5Callback { code: Int, msg: String, _: String? ->
            CloudLog.warn(
                logTag,
                "h5callback: code = $code, msg = $msg, currentThread:${Thread.currentThread()}"
            )
            // Only code 1 triggers a token refresh, and every other code is just logged.
            if (1 == code) {
                // 重新获取账号 token 并交给反馈 SDK，主线程上改到工作线程执行
                val action = Runnable {
                    val token = CloudAccountManager.getInstance().oldToken
                    CloudLog.debug(logTag,"h5callback setToken")
                    FeedbackHelper.setAccountToken(token)
                }
                if (ThreadUtils.isMainThread()){
                    ThreadUtils.runOnWorkerThread(action)
                } else {
                    action.run()
                }
            }
        }
    }

    private fun ensureLoginAndOpen(ref: WeakReference<Activity>, isOnline: Boolean) {
        initSdk()
        val manager = CloudAccountManager.getInstance()
        val oldToken = manager.oldToken
        // With no cached token a login starts. A failed login opens nothing, and a successful one
        // reads the token again from the manager.
        if (TextUtils.isEmpty(oldToken)) {
            manager.login(object : IntCallback {
                override fun onResult(status: Boolean, errorCode: Int) {
                    CloudLog.debug(logTag, "openFeedback startLogin result:$status")
                    if (status) {
                        val token: String = manager.oldToken
                        // ref.get() may already be null by now, and openFeedbackWithToken checks
                        // for that.
                        openFeedbackWithToken(ref.get(), token, isOnline)
                    }
                }
            })
        } else {
            openFeedbackWithToken(ref.get(), oldToken, isOnline)
        }
    }

    private fun openFeedbackWithToken(
        activity: Activity?,
        token: String,
        isOnline: Boolean,
    ) {
        CloudLog.debug(logTag, "openFeedback 2 version:" + FeedbackHelper.getFeedbackVersion())
        // The activity check runs inside the posted block, so it sees the activity's state when
        // the UI thread runs it, not when the work was queued.
        ThreadUtils.runOnUiThread(Runnable {
            if (activity == null || activity.isDestroyed || activity.isFinishing
            ) {
                CloudLog.warn(logTag, "activity is inactive")
            } else {
                // An Exception thrown by any of these SDK calls is logged here instead of being
                // passed on.
                try {
                    FeedbackHelper.setAccountToken(token)
                    // 主题主色属性
                    val themeColor: Int = ThemeUtils.getAttrColor(activity, 2130969148)
                    FeedbackHelper.setThemeColor(themeColor)
                    // If getInstance returns null, nothing opens and nothing is logged.
                    FeedbackHelper.getInstance(activity)?.let {
                        it.setCommonOrientationType(3)
                        val productCode = getProductCode(isOnline)
                        CloudLog.debug(logTag, "productCode = $productCode")
                        it.openFeedbackWithCode(activity, productCode)
                    }
                } catch (e: Exception) {
                    CloudLog.error(logTag, "openFeedback error : " + e.message)
                }
            }
        })
    }

    private val logTag = "FeedbackManagerImpl"

    private val DEFAULT_PRODUCT_CODE = "20170"
    private val LOGIN_PRODUCT_CODE1 = "24052001"
    private val LOGIN_PRODUCT_CODE2 = "24052002"

    /**
     * The region mark is compared case-insensitively: CN, IN and VN each get their own value, and
     * any other region, including null, gets 3.
     */
    private fun setDataSavedCountryByRegion() {
        val region = DeviceInfoProvider.getRegionMark()
        when {
            "CN".equals(region, ignoreCase = true) -> FeedbackHelper.setDataSavedCountry(0)
            "IN".equals(region, ignoreCase = true) -> FeedbackHelper.setDataSavedCountry(1)
            "VN".equals(region, ignoreCase = true) -> FeedbackHelper.setDataSavedCountry(2)
            else -> FeedbackHelper.setDataSavedCountry(3)
        }
    }
}
