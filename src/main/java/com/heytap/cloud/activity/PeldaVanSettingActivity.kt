/*
 * Hosts a settings fragment below a title and two buttons and reports the user's choice to the
 * caller through the activity result. onCreate first exits with its own result code when
 * AppUtils.isFeatureEnabled is true or the find-phone setting is already on, before any view is
 * looked up. Otherwise it passes start_type from the intent to a new fragment. The fragment's
 * DescInterface callbacks then keep the title and the confirm text in step with it. Confirm saves
 * through the fragment and returns RESULT_OK.
 */
package com.heytap.cloud.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garberex.appcompat.button.COUIButton
import com.heytap.cloud.R
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.switchguid.PeldaVanSettingFragment
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.view.CloudButtonLayout
import guide.PeldaVanSettingUtils
import logging.Logger

class PeldaVanSettingActivity : CloudBaseActivity(), View.OnClickListener {
    private var titleView: TextView? = null
    private var backButton: COUIButton? = null
    private var confirmButton: COUIButton? = null
    private var buttonGroup: CloudButtonLayout? = null
    private var settingFragment: PeldaVanSettingFragment? = null

    companion object {

    }

    /**
     * Back press and the back button share this path: the fragment is told to cancel first, then
     * RESULT_CANCELED is set before super finishes the activity.
     */
    override fun onBackPressed() {
        settingFragment?.notifyBackSwitch()
        this.setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * These ids are the same literals looked up in onCreate: the first is the back button and the
     * second the confirm button. Clicks from any other view are ignored.
     */
    override fun onClick(view: View?) {
        if (view == null)
            return

        when (view.id) {
            0x7f09005b -> onBackPressed()

            // The fragment applies the choice before RESULT_OK is reported and the activity
            // finishes.
            0x7f09005c -> {
                settingFragment?.saveSwitch()
                this.setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The feature check comes first, so when both conditions hold the caller receives 10002,
        // not 10001.
        if (AppUtils.isFeatureEnabled()) {
            Logger.log("PeldaVanSettingActivity", "onCreate  isExp..")
            this.setResult(10002)
            finish()
            return
        }

        if (PeldaVanSettingUtils.getFindPhoneEnabled()) {
            Logger.log("PeldaVanSettingActivity", "onCreate  alreadySetupPeldaVan..")
            this.setResult(10001
            )
            finish()
            return
        }

        // start_type defaults to 0 when the intent has none, and it is passed on unchanged in the
        // fragment arguments.
        val startType = intent.getIntExtra("start_type", 0)
        Logger.log("PeldaVanSettingActivity", "onCreate, startType =$startType")
        titleView = findViewById(0x7f09005d)
        backButton = findViewById(0x7f09005b)
        confirmButton = findViewById(0x7f09005c)
        val group: CloudButtonLayout? = findViewById(R.id.peldavan_setting_buttons)
        // Each button is bound only when both the button and the group were found.
        backButton?.let { group?.bindButton(it)  }
        confirmButton?.let { group?.bindButton(it) }
        buttonGroup = group

        // A new fragment is created on every onCreate, including recreation, and it replaces
        // whatever is in the container under the same class-name tag.
        settingFragment = PeldaVanSettingFragment()
        val args = Bundle()
        args.putInt("start_type", startType)
        settingFragment!!.setArguments(args)
        supportFragmentManager.beginTransaction()
            .replace(0x7f0903e0, settingFragment!!, settingFragment!!.javaClass.canonicalName)
            .commitAllowingStateLoss()

        // commitAllowingStateLoss only schedules the transaction, so this callback is set before
        // the fragment's own lifecycle starts.
        settingFragment!!.setDescInterface(object : PeldaVanSettingFragment.DescInterface {

            override fun onSwitchesChanged(anyChecked: Boolean) {
                // If any switch is on, the button shows the agree-and-turn-on label; if none is
                // on, it shows the next label.
                confirmButton?.setText(getString(if (anyChecked) R.string.switch_guide_agree_and_turn_on else R.string.switch_guide_next))

            }

            override fun onRecommendTextChanged(resId: Int) {
                titleView?.setText(resId)
            }
        })

        backButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
    }

    override fun onDestroy() {
        // Only the button group reference is released; the other view fields keep their references
        // until the activity is gone.
        buttonGroup = null
        super.onDestroy()
    }

    override fun getLayoutResId(): Int = 0x7f0c0035

}
