/*
 * Test screen that ties a switch and two buttons to LanviDexManager. The switch shows and sets
 * whether it is enabled, the clean button calls reqLanviDexInfo, and the sync button calls
 * deleteAllForTest. Each control forwards to a private handler that makes a single manager call.
 */
package com.braratra.lanvidex.test

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.braratra.lanvidex.LanviDexManager
import com.heytap.cloud.R

class OfflineTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_offline_pkg_test)

        findViewById<SwitchCompat>(R.id.switch_enable).also {
            // The current state is set before the listener is attached, so loading it does not
            // trigger setEnabled.
            it.isChecked = LanviDexManager.isEnabled()

            // Each toggle writes straight through to LanviDexManager with no confirmation.
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                onSwitchChanged(buttonView, isChecked)
            }
        }

        // Both click listeners only pass the clicked view on to the private handlers below, which
        // do not read it.
        findViewById<Button>(R.id.btn_clean).also {
            it.setOnClickListener { view ->
                onCleanClick(view)
            }
        }

        findViewById<Button>(R.id.btn_sync).also {
            it.setOnClickListener { view ->
                onSyncClick(view)
            }
        }
    }

    /**
     * Only the new checked state is passed on; the button itself is not consulted.
     */
    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        LanviDexManager.setEnabled(isChecked)
    }

    private fun onCleanClick(view: View?) {
        LanviDexManager.reqLanviDexInfo()
    }

    private fun onSyncClick(view: View?) {
        LanviDexManager.deleteAllForTest()
    }
}
