/*
 * Gives one entry point over the backup, drive, pay, web URL and whitelist cache components, and
 * passes each call to the matching component unchanged. The backup, drive, pay and URL components
 * are private instances created by this object. The cache component comes from WhitelistProvider's
 * shared instance. Account events drive invalidation: a logout wipes every module cache, while a
 * login clears only the cloud web cache. Callers need no setup, because the listeners register
 * when the object is first touched.
 */
package app.config4

import account.manager.CloudAccountManager
import app.url.WebUrlProvider
import cloud.renneno.WhitelistProvider
import com.heytap.cloud.server.config.module.backup.bean.category.BackupCommonConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupFastStableEfficientConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupFlowDispatchConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOptConfig
import com.heytap.cloud.server.config.module.backup.manager.BackupConfigManager
import com.heytap.cloud.server.config.module.drive.bean.category.DriveCommonConfig
import com.heytap.cloud.server.config.module.drive.manager.DriveConfigManager
import com.heytap.cloud.server.config.module.pay.bean.category.PayCommonConfig
import com.heytap.cloud.server.config.module.pay.manager.PayConfigManager
import com.heytap.cloud.server.config.module.url.WebUrlConstants.UrlType
import utils.CloudLog

object ModuleConfigManager {
    
    private const val TAG = "ModuleConfigManager"
    
    // ========================================
    // Manager 瀹炰緥
    // ========================================
    
    // 澶囦唤妯″潡
    private val backupConfigManager: BackupConfigManager = BackupConfigManager()
    
    // 璇濇ā鍧?
    private val driveConfigManager: DriveConfigManager = DriveConfigManager()
    
    // 鏀粯妯″潡
    private val payConfigManager: PayConfigManager = PayConfigManager()
    
    // 缃戦〉URL妯″潡
    private val webUrlManager: WebUrlProvider = WebUrlProvider()
    
    // Cloud缂撳瓨妯″潡
    private val moduleCacheManager: WhitelistProvider = WhitelistProvider.getInstance()

    /**
     * Runs once, on the object's first use, so each listener is registered a single time per
     * process. The manager fields above are already built at that point, because Kotlin runs
     * initializers in declaration order.
     */
    init {
        CloudAccountManager.getInstance().addLogoutListener {
            clearModuleCache()
        }
        // A login clears only the web cache data. The backup, drive and pay caches stay until a
        // logout or an explicit clear call.
        CloudAccountManager.getInstance().addLoginListener {
            clearCloudCache()
        }
    }


    // ========================================
    // 缂撳瓨绠＄悊鏂规硶
    // ========================================
    
    /**
     * 娓呯┖鎵€鏈夌紦瀛?
     */
    fun clearModuleCache() {
        // Logged at warn level so each full wipe shows in the logs. The four clears run in
        // sequence, each through its own manager, and the cloud cache is cleared last.
        CloudLog.warn(TAG, "clearModuleCache")
        clearBackupCache()
        clearDriveCache()
        clearPayCache()
        clearCloudCache()
    }
    
    /**
     * 妫€鏌JS API URL
     */
    fun isModuleCacheEnabled(url: String): Boolean {
        // The answer comes from the whitelist provider's JS API URL check, not from any cache
        // state held in this object.
        return moduleCacheManager.checkJsApiUrl(url)
    }
    
    /**
     * 妫€鏌RL鐨勬湁鏁堟€?
     */
    fun isModuleCacheValid(url: String): Boolean {
        // Delegates to the provider's request-based URL check, unlike isModuleCacheStale, which
        // uses the provider's local check.
        return moduleCacheManager.checkUrlWithRequest(url)
    }
    
    /**
     * 妫€鏌RL鐨勬湰鍦扮姸鎬?
     */
    fun isModuleCacheStale(url: String): Boolean {
        return moduleCacheManager.checkUrlLocal(url)
    }
    
    /**
     * 娓呯┖澶囦唤妯″潡缂撳瓨
     */
    fun clearBackupCache() {
        backupConfigManager.reset()
    }
    
    /**
     * 娓呯┖璇濇ā鍧楃紦瀛?
     */
    fun clearDriveCache() {
        driveConfigManager.clear()
    }
    
    /**
     * 娓呯┖鏀粯妯″潡缂撳瓨
     */
    fun clearPayCache() {
        // The pay cache is cleared through refresh(), which is the only reset path this object
        // offers for the pay manager.
        payConfigManager.refresh()
    }
    
    /**
     * 娓呯┖Cloud缂撳瓨
     */
    fun clearCloudCache() {
        moduleCacheManager.clearWebCacheData()
    }

    // ========================================
    // 澶囦唤妯″潡閰嶇疆鏂规硶
    // ========================================
    
    /**
     * 鑾峰彇澶囦唤閫氱敤閰嶇疆
     */
    fun getBackupCommonConfig(): BackupCommonConfig {
        return backupConfigManager.getCommonConfig()
    }

    /**
     * 鑾峰彇澶囦唤蹇€熺ǔ瀹氶珮鏁堥厤缃?
     */
    fun getBackupFastStableEfficientConfig(): BackupFastStableEfficientConfig {
        return backupConfigManager.getFastStableEfficientConfig()
    }

    /**
     * 鑾峰彇澶囦唤娴佹不閰嶇疆
     */
    fun getBackupFlowDispatchConfig(): BackupFlowDispatchConfig {
        return backupConfigManager.getFlowDispatchConfig()
    }

    /**
     * 鑾峰彇澶囦唤鎭㈠浼樺寲閰嶇疆
     */
    fun getBackupRestoreOptConfig(): BackupRestoreOptConfig {
        return backupConfigManager.getRestoreOptConfig()
    }

    /**
     * 鑾峰彇缃戦〉鍩虹URL
     */
    fun getWebUrlBase(): String {
        // The base URL returned here is the provider's instruction URL.
        return webUrlManager.getInstructionUrl()
    }
    
    /**
     * 鑾峰彇缃戦〉URL
     */
    fun getWebUrl(type: UrlType): String {
        return webUrlManager.getWebUrl(type)
    }

    fun getDriveCommonConfig(): DriveCommonConfig {
        // Reads drive settings through getCommonConfig2 on the drive manager.
        return driveConfigManager.getCommonConfig2()
    }
    
    /**
     * 鑾峰彇缃戦〉URL鍙傛暟
     */
    fun getNewIntroductionUrl(): String {
        return webUrlManager.getNewIntroductionUrl()
    }
    
    /**
     * 鑾峰彇缃戦〉URL鍙傛暟
     */
    fun getSyncUrl(): String {
        return webUrlManager.getSyncUrl()
    }
    
    /**
     * 鑾峰彇缃戦〉URL鍙傛暟
     */
    fun getWebUrlForList(oldUrl: List<String>): String {
        // Passes the caller's list straight to getUpdateBootUrl and returns whatever string that
        // provider builds from it.
        return webUrlManager.getUpdateBootUrl(oldUrl)
    }
    
    /**
     * 鑾峰彇缃戦〉URL鍙傛暟
     */
    fun getViewOtherBrandDataUrl(): String {
        return webUrlManager.getViewOtherBrandDataUrl()
    }

    // ========================================
    // 鏀粯妯″潡閰嶇疆鏂规硶
    // ========================================
    
    /**
     * 鑾峰彇鏀粯閫氱敤閰嶇疆
     */
    fun getPayCommonConfig(): PayCommonConfig {
        return payConfigManager.getCommonConfig()
    }

    fun resetCloudCache() {
        // Calls refresh() on the whitelist provider, which differs from clearCloudCache's
        // clearWebCacheData(). Neither account listener calls this method.
        moduleCacheManager.refresh()
    }
}
