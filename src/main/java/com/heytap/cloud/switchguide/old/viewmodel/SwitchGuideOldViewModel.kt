/*
 * An empty ViewModel whose companion object declares no members.
 */
package com.heytap.cloud.switchguide.old.viewmodel

import androidx.lifecycle.ViewModel

class SwitchGuideOldViewModel : ViewModel() {
    companion object {
    }
}
