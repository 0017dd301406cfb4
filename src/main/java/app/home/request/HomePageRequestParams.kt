/*
 * Groups the inputs for a home page request: context, login and screen-size flags, feature module
 * state and sync module configs.
 */
package app.home.request

import android.content.Context
import com.heytap.cloud.homepage.utils.TyreCertification
import sync.config.SyncModuleConfig

data class HomePageRequestParams(
    val context: Context,
    val isLogin: Boolean,
    val isBigScreen: Boolean,
    val state: TyreCertification.FeatureModuleState,
    val syncModuleConfigs: List<SyncModuleConfig>
)
