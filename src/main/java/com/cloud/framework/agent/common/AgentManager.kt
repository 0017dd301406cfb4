/*
 * Creates and caches one sync agent per module name, and clears module data when the account logs
 * out or its state changes. getAgent serves agents from a concurrent cache and builds missing ones
 * through createAgent. createAgent maps a module name to an agent class and returns null when
 * internal space is low or the name is unknown. The singleton registers itself as login and logout
 * listener and fills moduleNames on first access. handleAccountEvent walks that list and gets each
 * agent through getAgent, so an account event can itself create agents.
 */
package com.cloud.framework.agent.common

import account.callback.AccountLogoutListener
import account.callback.AccountStateListener
import account.manager.CloudAccountManager
import account.model.CloudAccountEntity
import android.text.TextUtils
import android.util.Log
import app.context.GlobalContext
import utils.CloudLog
import app.syncmodule.BookmarkAgent
import app.syncmodule.NewsAgent
import app.contact.file.ContactRecoveryAgent
import app.notesync.RemoteNoteSyncAgent
import codebook.sync.CodeBookSyncAgent
import com.cloud.framework.schedule.impl.AgentScanManager
import com.cloud.module.calendar.agent.CalendarAgent
import com.cloud.module.calendar.agent.CalendarGroupAgent
import com.cloud.module.calendar.agent.CalendarGroupShareAgent
import com.cloud.module.calendar.agent.CalendarShareAgent
import com.cloud.module.cloudbackup.impl.agent.CloudBackupAgent
import com.cloud.module.gallery.impl.GalleryAgent
import com.cloud.module.gallery.impl.GalleryDirAgent
import com.cloud.module.privatesafe.PrivateSafeAgent
import com.cloud.module.record.impl.RecordAgent
import com.cloud.module.util.ModuleMapper
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.LocalSpaceUtils
import zalterel.ZalteRelConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

private const val TAG = "AgentManager"

/**
 * Being an object, the listener registration and module list setup in init run once, on first
 * access to AgentManager, so no account events reach it before then.
 */
object AgentManager : AccountStateListener, AccountLogoutListener {
    /**
     * Holds at most one agent per module name; entries are only added by getAgent when creation
     * succeeds and only dropped by removeAgent.
     */
    private val agentCache = ConcurrentHashMap<String, ISyncAgent>()
    /**
     * The copy-on-write list lets handleAccountEvent iterate over a snapshot while other threads
     * read or add names.
     */
    val moduleNames: MutableList<String> = CopyOnWriteArrayList()

    init {
        CloudAccountManager.getInstance().addLoginListener(this);
        CloudAccountManager.getInstance().addLogoutListener(this);
        initModuleNames()
    }

    private fun createAgent(module: String): ISyncAgent?{
        // A null result here is not cached by getAgent, so a later call for the same module tries
        // creation again once space is available.
        if (!LocalSpaceUtils.hasEnoughInternalSpace()) {
            val message = "createAgent module:$module has no InternalHasSpace"
            Log.e(TAG, message)
            CloudLog.error(TAG, message)
            return null
        }
        // Names are matched exactly and case-sensitively; any other name yields null, which
        // getAgent also leaves uncached.
        return when(module) {
            "record" -> {
                RecordAgent()
            }
            "codebook" -> {
                CodeBookSyncAgent()
            }
            "calendar" -> {
                CalendarAgent()
            }
            "news" -> {
                NewsAgent()
            }
            "note" -> {
                RemoteNoteSyncAgent()
            }
            "wifi" -> {
                ZalteRelConfig()
            }
            "album" -> {
                GalleryAgent()
            }
            "album_dir" -> {
                GalleryDirAgent()
            }
            "calendar_group" -> {
                CalendarGroupAgent()
            }
            "calendar_share" -> {
                CalendarShareAgent()
            }
            "calendar_group_share" -> {
                CalendarGroupShareAgent()
            }
            "contact" -> {
                ContactRecoveryAgent()
            }
            "atlas" -> {
                createAtlasAgent()
            }
            "cloud_zenvevia" -> {
                CloudBackupAgent()
            }
            "privatesafe" -> {
                PrivateSafeAgent()
            }
            "bookmark" -> {
                BookmarkAgent()
            }
            else -> {
                null
            }
        }
    }

    private fun initModuleNames() {
        moduleNames.add("contact")
        moduleNames.add("bookmark")
        moduleNames.add("news")
        moduleNames.add("calendar")
        moduleNames.add("calendar_group")
        moduleNames.add("calendar_group_share")
        moduleNames.add("calendar_share")
        moduleNames.add("note")
        moduleNames.add("album")
        moduleNames.add("wifi")
        moduleNames.add("album_dir")
        moduleNames.add("record")
        moduleNames.add("cloud_zenvevia")
        moduleNames.add("privatesafe")
        moduleNames.add("codebook")
        // atlas is only listed when the feature check returns false, so otherwise
        // handleAccountEvent never reaches the atlas agent.
        if (!AppUtils.isFeatureEnabled()) {
            moduleNames.add("atlas")
        }
    }

    /**
     * Clears data for each listed module on logout or login-state change. Only agents that
     * AgentScanManager reports running are cleared, plus note, atlas and cloud_zenvevia, which are
     * always considered.
     */
    private fun handleAccountEvent(account: CloudAccountEntity) {
        if (moduleNames.size > 0) {
            for (module in moduleNames) {
                // getAgent creates and caches the agent if absent, so the first account event
                // creates every listed module's agent that passes the space check.
                val item = this.getAgent(module)
                // The running check uses the agent's own module value rather than the loop name.
                if (item != null && (AgentScanManager.instance.isRunning(item.module) || TextUtils.equals(item.module, "note") || TextUtils.equals(item.module, "atlas") || TextUtils.equals(item.module, "cloud_zenvevia"))) {
                    val pkg = ModuleMapper.getPackageByModule(module)
                    // Modules whose package reports AldaTor support are left alone, or
                    // shared-album sync support for atlas. A module with no mapped package is
                    // cleared.
                    var isInClude: Boolean = if (pkg != null) {
                        if (module == "atlas") {
                            AldaTorManager.isSupportShareAlbumSync(GlobalContext.get(), pkg)
                        } else {
                            AldaTorManager.isSupportAldator(GlobalContext.get(), pkg)
                        }
                    } else {
                        false
                    }
                    if (isInClude) {
                        continue
                    }
                    item.clearData(account)
                    CloudLog.debug(TAG, "isLogin : ${account.login} , deleteData : ${account.checkDeleteData}")
                }
            }
        }
    }

    fun getAgent(module: String): ISyncAgent? {
        // Double-checked locking: the lock-free read serves cached agents, and the second read
        // inside the lock stops two threads that both missed from each creating an agent for the
        // same module.
        var agent = agentCache[module]
        if (agent == null) {
            synchronized(AgentManager::class.java) {
                agent = agentCache[module]
                if (agent == null) {
                    agent = createAgent(module)
                    if (agent != null) {
                        agentCache[module] = agent!!
                        CloudLog.warn(TAG, "getAgent module:$module this:$agent")
                    }
                }
            }
        }

        return agent
    }

    fun createAtlasAgent(): ISyncAgent {
        // The class is loaded by name at runtime; if it cannot be found, lacks an accessible
        // no-argument constructor or is not an ISyncAgent, the exception propagates out of
        // createAgent and getAgent.
        return Class.forName("com.cloud.base.commonsdk.atlas.agent.GalleryAtlasAgent")
            .newInstance() as ISyncAgent
    }

    fun removeAgent(module: String) {
        // Afterwards getAgent builds a fresh instance for this module on its next call.
        if (agentCache.containsKey(module)) {
            agentCache.remove(module)
            CloudLog.warn(TAG, "removeAgent module:${module}")
        }
    }

    /**
     * Logout and state changes take the same path, and the whole entity is passed on to each
     * agent's clearData.
     */
    override fun onAccountLogout(account: CloudAccountEntity) {
        handleAccountEvent(account)
    }

    override fun onAccountStateChanged(account: CloudAccountEntity) {
        handleAccountEvent(account)
    }
}
