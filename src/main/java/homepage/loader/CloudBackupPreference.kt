/*
 * Shows the cloud backup card on the home page only when the routed BackupProvider service reports
 * itself enabled and the repository allows loading this style's config.
 */
package homepage.loader

import app.home.request.HomePageRequestParams
import cloud.fendarel.CloudRouter
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import com.heytap.cloud.router.service.backup.BackupProvider
import homepage.preference2.HomePagePreferenceRepository

class CloudBackupPreference(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.CLOUD_BACKUP, repository) {

    companion object {}

    override fun isAvailable(param: HomePageRequestParams): Boolean {
        // The service is looked up on every call rather than cached.
        return CloudRouter.getInstance().getService(BackupProvider::class.java).isEnabled() &&
                repository.shouldLoadConfig(style.configName)
    }

}
