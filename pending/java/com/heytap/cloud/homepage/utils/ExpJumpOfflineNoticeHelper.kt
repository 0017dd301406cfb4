package com.heytap.cloud.homepage.utils

import com.heytap.cloud.commonbase.utils.StringXorUtils
import com.heytap.cloud.ui.CloudBaseActivity
import app.environment.EnvironmentConfig
import utils.CloudLog
import route.helper.RouteHelper

object ExpJumpOfflineNoticeHelper {
        private val JUMP_OFFLINE_NOTICE =
        StringXorUtils.xorEncrypt("", 2)

        private val JUMP_OFFLINE_NOTICE_BONUS =
        StringXorUtils.xorEncrypt("", 2)

        fun showOfflineNotice(offline: Boolean, activity: CloudBaseActivity, configName: String) {
                if (offline) {
                        CloudLog.warn("ExpJumpOfflineNoticeHelper", "$configName is offline")
                        activity.finish()
                        RouteHelper.jumpToBrowser(
                            activity,
                                if (EnvironmentConfig.isDevEnvironment() || EnvironmentConfig.isTestEnvironment()) {
                            JUMP_OFFLINE_NOTICE
                        } else {
                                     JUMP_OFFLINE_NOTICE_BONUS
                                        },
                            false
                        )
                } else {
                        CloudLog.warn("ExpJumpOfflineNoticeHelper", "$configName is not offline")
                }
        }
}
