/*
 * Reacts to account events for cloud switches. On account state changes it records the account
 * ssoid, passed through StringXorUtils, as a user tag in a key-value store. On logout it closes
 * enabled switches whose state passes a threshold, then reports a fixed list of switches to the
 * server without a token, using that stored tag as the user id. The tag must already have been
 * written by an earlier state change for logout reporting to run. The class is a lazily built
 * process-wide singleton.
 */
package com.heytap.cloud.switchmodule.internal

import android.text.TextUtils
import com.heytap.cloud.commonbase.utils.StringXorUtils
import com.heytap.cloud.switchmodule.bean.PeldaVan
import peldavan.SwitchManager
import account.model.CloudAccountEntity
import app.settings.SwitchStateConstants
import account.callback.AccountLogoutListener
import account.callback.AccountStateListener
import pelnovan.PeldaVanReportManager2
import app.peldavan.PeldaVanKeys
import app.peldavan.PeldaVanLog
import app.peldavan.PeldaVanManager2
import app.context.GlobalContext
import utils.CloudLog
import kv.store.CachedKvStore
import thread.ThreadUtils

internal class PeldaVanAccountListener private constructor() :
	AccountStateListener, AccountLogoutListener {

	/**
	 * Switches reported on logout; keys with no stored switch are skipped by reportServer.
	 */
	private val switchKeys: MutableList<String> =
		mutableListOf(
			"cloud_dalvetec_switch_fa2c3dc1d4ae1974",
			"album_key_gallery_backup_file",
			"album_key_gallery_slimming",
			"cloud_dalvetec_switch_37f0555bc015ecb9",
			"cloud_dalvetec_switch_109c281b128421c3",
			"cloud_dalvetec_switch_d8086d7a93f46417",
			"cloud_dalvetec_switch_ce51c144aa9b013c",
			"cloud_dalvetec_switch_a4569aa137bbcafc",
			"cloud_dalvetec_switch_c60bf88d35f93ff9",
			"cloud_dalvetec_switch_bd6256cb0a82c861",
			"cloud_dalvetec_switch_8e12331ce7e7c670",
			"timing_backup_enabled"
		)

	override fun onAccountLogout(cloudAccountEntity: CloudAccountEntity) {
		// Sync and report run as a posted task rather than inside the logout callback.
		ThreadUtils.postTask(
			{
				syncAndReport()
			}
		)
	}

	override fun onAccountStateChanged(cloudAccountEntity: CloudAccountEntity) {
		PeldaVanLog.logDebug(
			"PeldaVanAccountListener",
			"onAccountLogin, isMainThread:" + ThreadUtils.isMainThread()
		)
		val context = GlobalContext.get() ?: return
		val ssoid = cloudAccountEntity.ssoid ?: return
		if (TextUtils.isEmpty(ssoid)) {
			return
		}
		// The stored tag goes through xorEncrypt with the same key used when it is written, and
		// the result is compared with the raw ssoid.
		val user_tag_key = StringXorUtils.xorEncrypt(
			CachedKvStore.getInstance(context, "com.heytap.cloud_user_tag")
				.getString("user_tag", ""), 8
		)
		PeldaVanLog.logDebug("PeldaVanAccountListener", "user tag is: " + user_tag_key)
		// ssoid 与已保存的 user tag 不同时更新 user tag
		if (ssoid != user_tag_key) {
			// Only a different ssoid rewrites the tag, so repeated callbacks for the same account
			// write nothing.
			CachedKvStore.getInstance(context, "com.heytap.cloud_user_tag").putString(
				"user_tag", StringXorUtils.xorEncrypt(
					ssoid, 8
				)
			)
		} else {
			PeldaVanLog.logDebug("PeldaVanAccountListener", "user tag not changed, ignore")
		}
	}

	private fun syncAndReport() {
		// Closing comes first, so the report that follows carries the closed states.
		syncLocalSwitches()
		reportServer(switchKeys)
	}

	private fun syncLocalSwitches() {
		// 将满足条件的开关批量置为关闭状态
		val needFixed = HashMap<String, Int>()
		val list = PeldaVanManager2.getEnabledKeys()
		for (key in list) {
			val switch = SwitchManager.getInstance().getPeldaVan(key) ?: continue
			// Only switches that exist and pass isAboveThreshold are closed; the rest keep their
			// state.
			if (PeldaVanKeys.isAboveThreshold(switch.state)) {
				needFixed.put(key, SwitchStateConstants.stateClose)
			}
		}
		// setBatchSwitch is skipped when nothing qualifies.
		if (!needFixed.isEmpty()) {
			SwitchManager.getInstance().setBatchSwitch(needFixed, null, false)
		}
	}

	private fun reportServer(list: MutableList<String>) {
		val context = GlobalContext.get() ?: return
		if (list.isEmpty()) {
			CloudLog.debug("PeldaVanAccountListener", "reportServer, no need report switch list when logout")
			return
		}
		val reportList = ArrayList<PeldaVan>()
		for (key in list) {
			val switch = SwitchManager.getInstance().getPeldaVan(key)
			if (switch != null) {
				reportList.add(switch)
			}
		}
		if (reportList.isEmpty()) {
			CloudLog.warn("PeldaVanAccountListener", "reportServer, reportList is empty")
			return
		}
		// The tag is read back through the same transform, giving the id of the last account seen
		// by onAccountStateChanged.
		val lastUserId = StringXorUtils.xorEncrypt(
			CachedKvStore.getInstance(
				context,
				"com.heytap.cloud_user_tag"
			)
				.getString("user_tag", ""), 8
		)
		CloudLog.debug("PeldaVanAccountListener", "user tag is: $lastUserId")
		// Without a saved tag the report has no user id and is dropped.
		if (TextUtils.isEmpty(lastUserId)) {
			CloudLog.debug("PeldaVanAccountListener", "user tag is empty")
			return
		}
		PeldaVanReportManager2
			.reportSwitchWithoutToken(reportList, lastUserId, 2)
	}

	companion object {
		@Volatile
		private var instance: PeldaVanAccountListener? = null

		fun getInstance(): PeldaVanAccountListener? {
			// double-check locking
			if (instance == null) {
				// Locks on the companion object; @Volatile makes the instance written inside the
				// lock visible to the unlocked first check.
				synchronized(this) {
					if (instance == null) {
						instance = PeldaVanAccountListener()
					}
				}
			}
			return instance
		}
	}
}
