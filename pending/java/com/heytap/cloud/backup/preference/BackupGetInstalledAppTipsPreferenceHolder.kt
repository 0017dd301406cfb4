/*
 * View holder for the installed-apps tips card. Each of its two buttons logs a tracking event and
 * emits a TipsAction carrying ignore or auth. Both listeners are set in bindListeners after the
 * base class has set its own.
 */
package com.heytap.cloud.backup.preference

import com.heytap.cloud.backup.bean.BackupGetInstalledAppTipsBean
import com.heytap.cloud.backup.widget.BackupGetInstallAppTipsView
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder
import com.heytap.cloud.ui.preference.PreBackupActionListener
import lk.TrackEventFactory
import statistics.StatisticsManager

class BackupGetInstalledAppTipsPreferenceHolder(rootView: BackupGetInstallAppTipsView) :
    OCloudPreferenceHolder<BackupGetInstalledAppTipsBean>(rootView) {

    private val tipsView = rootView

    override fun bindListeners() {
        super.bindListeners()
        tipsView.topTips.setNegativeButtonListener {
            StatisticsManager.getInstance().track(TrackEventFactory.create("", "getInstallAppGuide", "ignore"))
            emit(TipsAction("ignore"))
        }
        tipsView.topTips.setPositiveButtonListener {
            StatisticsManager.getInstance().track(TrackEventFactory.create("", "getInstallAppGuide", "auth"))
            emit(TipsAction("auth"))
        }
    }

    companion object {
    }

    /**
     * Action object emitted to listeners; getType returns the string it was built with, which here
     * is ignore or auth.
     */
    class TipsAction(private val type: String) : PreBackupActionListener {
        fun getType(): String {
            return type
        }
    }
}
