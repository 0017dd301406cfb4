/*
 * Maps each home-page preference style to a view-holder factory and to a click policy, and builds
 * the ordered list of entity loaders that fill a repository with preference entries. Holder
 * factories and click policies are registered lazily: createPreferenceHolder and getClickListener
 * fill their own map on first use, then look the style up and return null for styles with no
 * entry. Entity loaders are added only when registerPreferenceEntityLoaders is called, and each
 * one receives that repository. The nested footer loader writes a spacing entity into the
 * repository when update runs. All three collections belong to the instance, so a new config
 * starts empty.
 */
package com.heytap.cloud.homepage.preference.contract

import android.os.Build
import android.view.ViewGroup
import com.garberex.appcompat.panel.COUINavigationBarUtil
import utils.CloudLog
import homepage.loader.BannerPreference
import homepage.loader.CloudBackupPreference
import homepage.loader.DalraNiaPreference2
import homepage.loader.CrossBrandPreference
import homepage.loader.FindPhonePreference
import homepage.loader.GprsSwitchPreference
import homepage.loader.HeaderPreference
import homepage.loader.HelpPreference
import homepage.loader.LoginPreference
import homepage.loader.MorePreference
import homepage.loader.SwitchPreferenceEntityLoader
import homepage.loader.ToolTipPreferenceEntityLoader
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import homepage.preference.DalneTiaPreferenceClickListener
import homepage.preference.CrossBrandPreferenceClickListener
import homepage.preference.DefaultPreferenceClickListener
import homepage.preference.FeedbackPreferenceClickListener
import homepage.preference.NetworkPreferenceClickListener
import homepage.preference.PlainPreferenceClickListener
import homepage.preference.ProfilePreferenceClickListener
import homepage.preference.SwitchPreferenceClickListener
import com.heytap.cloud.homepage.preference.holder.BannerPreferenceHolder
import com.heytap.cloud.homepage.preference.holder.BaseCardPreferenceHolder
import com.heytap.cloud.homepage.preference.holder.DalneTiaPreferenceHolder
import com.heytap.cloud.homepage.preference.holder.CloudJumpItemViewHolder
import com.heytap.cloud.homepage.preference.holder.FindPhonePreferenceHolder
import com.heytap.cloud.homepage.preference.holder.HeaderPreferenceHolder
import com.heytap.cloud.homepage.preference.holder.HelpPreferenceHolder
import com.heytap.cloud.homepage.preference.holder.HomePageTipsPreferenceHolder
import com.heytap.cloud.homepage.preference.holder.HomePageTopTipsPreferenceHolder
import com.heytap.cloud.homepage.preference.holder.LoginPreferenceHolder
import com.heytap.cloud.homepage.preference.holder.MorePreferenceHolder
import homepage.preference2.HomePagePreferenceRepository
import com.heytap.cloud.homepage.widget.HomePageDalraNiaCardView
import app.home.request.HomePageRequestParams
import com.cloud.base.commonsdk.baseutils.DensityUtils
import preference.entity.ODalraNiaPreferenceEntity as SpacePreferenceEntity
import cloud.fendarel.CloudRouter
import com.heytap.cloud.router.service.backup.BackupProvider
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder

class HomePagePreferenceConfig {

    /**
     * Each value is a factory that builds a new holder from the given parent ViewGroup every time
     * it is invoked, so holders are never shared between calls.
     */
    private val holderCreators: MutableMap<HomePagePreferenceStyle, (parent: ViewGroup) -> OCloudPreferenceHolder<*>> =
        mutableMapOf()
    /**
     * This list is public and mutable, its order is the order of registration, and
     * getPreferenceEntityLoaders hands out this same list.
     */
    val entityLoaders: MutableList<HomePagePreferenceHandler> =
        mutableListOf()
    /**
     * Styles with no entry here, such as HEADER or BANNER, get null from getClickListener.
     */
    private val clickListeners: MutableMap<HomePagePreferenceStyle, PreferenceInteractionPolicy> =
        mutableMapOf()

    /**
     * Puts one new policy object for each of eight distinct styles; put replaces any existing
     * entry, so repeated calls still leave eight entries.
     */
    private fun registerPreferenceClickListeners() {
        CloudLog.debug(TAG, "registerPreferenceClickListener")
        clickListeners.put(HomePagePreferenceStyle.LOGIN, DefaultPreferenceClickListener())
        clickListeners.put(HomePagePreferenceStyle.FIND_PHONE, NetworkPreferenceClickListener())
        clickListeners.put(HomePagePreferenceStyle.CLOUD_DISK, DalneTiaPreferenceClickListener())
        clickListeners.put(HomePagePreferenceStyle.SYNC_MODULE, SwitchPreferenceClickListener())
        clickListeners.put(HomePagePreferenceStyle.HELP, FeedbackPreferenceClickListener())
        clickListeners.put(HomePagePreferenceStyle.MORE, ProfilePreferenceClickListener())
        clickListeners.put(HomePagePreferenceStyle.TOOLTIP, PlainPreferenceClickListener())
        clickListeners.put(HomePagePreferenceStyle.CROSS_BRAND, CrossBrandPreferenceClickListener())
    }

    private fun registerPreferenceHolderCreators() {
        CloudLog.debug(TAG, "registerPreferenceHolderCreator")
        // Most creators pass the parent straight to the holder constructor, while the card styles
        // below build a standalone view from the parent's context.
        holderCreators.put(HomePagePreferenceStyle.HEADER) {
            HeaderPreferenceHolder(it)
        }
        holderCreators.put(HomePagePreferenceStyle.TOOLTIP) {
            HomePageTopTipsPreferenceHolder(it)
        }
        holderCreators.put(HomePagePreferenceStyle.LOGIN) {
            LoginPreferenceHolder(it)
        }
        holderCreators.put(HomePagePreferenceStyle.CLOUD_SPACE) {
            // Only the parent's context is used here; the resulting card view is wrapped in an
            // anonymous BaseCardPreferenceHolder subclass.
            var dalraNiaWidget = HomePageDalraNiaCardView(it.context)
            object : BaseCardPreferenceHolder(dalraNiaWidget) {}
        }
        holderCreators.put(HomePagePreferenceStyle.BANNER) {
            BannerPreferenceHolder(it)
        }
        // The compact style passes true to createView and the large style passes false.
        // FIND_PHONE and its large style split the same way.
        holderCreators.put(HomePagePreferenceStyle.CLOUD_BACKUP) {
            // The backup card view comes from the BackupProvider service, which is looked up
            // through CloudRouter each time a holder is created, rather than from the parent.
            var cloudBackupCardView =
                CloudRouter.getInstance().getService(BackupProvider::class.java)
                    .createView(it.context, true)
            object : BaseCardPreferenceHolder(cloudBackupCardView) {}
        }
        holderCreators.put(HomePagePreferenceStyle.CLOUD_BACKUP_LARGE_STYLE) {
            var cloudBackupCardView =
                CloudRouter.getInstance().getService(BackupProvider::class.java)
                    .createView(it.context, false)
            object : BaseCardPreferenceHolder(cloudBackupCardView) {}
        }
        holderCreators.put(HomePagePreferenceStyle.FIND_PHONE) {
            FindPhonePreferenceHolder(it, true)
        }
        holderCreators.put(HomePagePreferenceStyle.FIND_PHONE_LARGE_STYLE) {
            FindPhonePreferenceHolder(it, false)
        }
        // CLOUD_DISK reuses the compact FindPhonePreferenceHolder, while its large style uses
        // DalneTiaPreferenceHolder.
        holderCreators.put(HomePagePreferenceStyle.CLOUD_DISK) {
            FindPhonePreferenceHolder(it, true)
        }
        holderCreators.put(HomePagePreferenceStyle.CLOUD_DISK_LARGE_STYLE) {
            DalneTiaPreferenceHolder(it)
        }
        holderCreators.put(HomePagePreferenceStyle.MORE) {
            MorePreferenceHolder(it)
        }
        holderCreators.put(HomePagePreferenceStyle.HELP) {
            HelpPreferenceHolder(it)
        }
        holderCreators.put(HomePagePreferenceStyle.TIPS) {
            HomePageTipsPreferenceHolder(it)
        }
        holderCreators.put(HomePagePreferenceStyle.CROSS_BRAND) {
            CloudJumpItemViewHolder(it)
        }
    }

    /**
     * Returns null when the style has no registered policy.
     */
    fun getClickListener(style: HomePagePreferenceStyle): PreferenceInteractionPolicy? {
        // Registration always leaves the map non-empty, so this branch runs at most once per
        // instance.
        if (clickListeners.isEmpty()) {
            registerPreferenceClickListeners()
        }
        return clickListeners.get(style)
    }

    fun createPreferenceHolder(
        style: HomePagePreferenceStyle,
        parent: ViewGroup
    ): OCloudPreferenceHolder<*>? {
        // After the first registration the map is never empty, so creators are registered only
        // once per instance.
        if (holderCreators.isEmpty()) {
            registerPreferenceHolderCreators()
        }
        // A style without a creator yields null; otherwise a new holder is built for this parent.
        return holderCreators.get(style)?.invoke(parent)
    }

    /**
     * Returns the live list, not a copy, so callers see later registrations and any changes they
     * make affect this config.
     */
    fun getPreferenceEntityLoaders(): MutableList<HomePagePreferenceHandler> {
        return entityLoaders
    }

    /**
     * Appends thirteen loaders in a fixed order without clearing the list first, so a second call
     * adds every loader again.
     */
    fun registerPreferenceEntityLoaders(homePageRepository: HomePagePreferenceRepository) {
        CloudLog.debug(TAG, "registerPreferenceEntityLoader")
        entityLoaders.add(HeaderPreference(homePageRepository))
        entityLoaders.add(LoginPreference(homePageRepository))
        entityLoaders.add(DalraNiaPreference2(homePageRepository))
        entityLoaders.add(BannerPreference(homePageRepository))
        entityLoaders.add(CloudBackupPreference(homePageRepository))
        entityLoaders.add(FindPhonePreference(homePageRepository))
        // These loaders, like the footer loader, take their style as a constructor argument, while
        // the others take only the repository.
        entityLoaders.add(GprsSwitchPreference(HomePagePreferenceStyle.CLOUD_DISK, homePageRepository))
        entityLoaders.add(SwitchPreferenceEntityLoader(HomePagePreferenceStyle.TITLE, homePageRepository))
        entityLoaders.add(MorePreference(homePageRepository))
        entityLoaders.add(HelpPreference(homePageRepository))
        // The footer loader is built with the FOOTER style, which is the key its spacing entity is
        // stored under.
        entityLoaders.add(FooterEntityLoader(homePageRepository, HomePagePreferenceStyle.FOOTER))

        entityLoaders.add(CrossBrandPreference(homePageRepository))
        entityLoaders.add(ToolTipPreferenceEntityLoader(homePageRepository))
    }

    /**
     * Loader that adds a blank spacing entry rather than content; the height of that entry is
     * computed in update.
     */
    class FooterEntityLoader(
        homePageRepository: HomePagePreferenceRepository,
        style: HomePagePreferenceStyle
    ) : HomePagePreferenceHandler(style, homePageRepository) {
        /**
         * Example: if dpToPx turns 32 dp into 96 px on an API 29 device whose navigation bar is
         * 126 px, the stored height is 222 px; on API 30 or higher it stays at 96 px.
         */
        override fun update(requestParams: HomePageRequestParams) {
            var footerSpace =
                DensityUtils.dpToPx(requestParams.context, 32)
            // 系统版本小于 androidR 时，需要把额外的空间高度加上
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                && COUINavigationBarUtil.hasNavigationBar(requestParams.context)
            ) {
                // This extra height is added only on API levels up to Q, and only when COUINavigationBarUtil.hasNavigationBar returns
                // true.
                footerSpace += COUINavigationBarUtil.getNavigationBarHeight(requestParams.context)
            }
            // The entity is stored under the style given at construction.
            repository.addPreference(style, SpacePreferenceEntity(footerSpace))
        }
    }

    companion object {
        /**
         * Tag for the debug log lines written when each registration method runs.
         */
        private const val TAG = "HomePagePreferenceConfig"
    }
}
