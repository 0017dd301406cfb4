package com.heytap.cloud.activity

import al.ExpManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garberex.appcompat.button.COUIButton
import com.heytap.cloud.switchguid.PeldaVanSettingFragment
import com.heytap.cloud.ui.CloudBaseActivity
import logging.Logger
import jm.PeldaVanStatus
import qh.AccessModeHelper
import xm.ButtonGroup

class PeldaVanSettingActivity : CloudBaseActivity(), View.OnClickListener {
    private var titleView: TextView? = null
    private var backButton: COUIButton? = null
    private var confirmButton: COUIButton? = null
    private var buttonGroup: ButtonGroup? = null
    private var settingFragment: PeldaVanSettingFragment? = null

    companion object {

    }

    override fun isPrivacyAgreementRequired(): Boolean {
        return AccessModeHelper.isPrivacyAgreementRequired(this)
    }

    /**
     * Back press and the back button share this path: the fragment is told to cancel first, then
     * RESULT_CANCELED (0) is set before super finishes the activity.
     */
    override fun onBackPressed() {
        settingFragment?.onCancel()
        this.setResult(0)
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        if (view == null)
            return

        when (view.id) {
            0x7f09005b -> onBackPressed()

            // The fragment applies the choice before RESULT_OK (-1) is reported and the activity
            // finishes.
            0x7f09005c -> {
                settingFragment?.onConfirm()
                this.setResult(-1)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both early exits return before any view or fragment is set up, and each sets a different
        // result code so the caller can tell them apart.
        if (ExpManager.isExp) {
            Logger.log("PeldaVanSettingActivity", "onCreate  isExp..")
            this.setResult(10002)
            finish()
            return
        }

        if (PeldaVanStatus.isAlreadySetup) {
            Logger.log("PeldaVanSettingActivity", "onCreate  alreadySetupPeldaVan..")
            this.setResult(10001
            )
            finish()
            return
        }

        // A missing extra defaults to 0 and is passed to the fragment unchanged.
        val startType = intent.getIntExtra("start_type", 0)
        Logger.log("PeldaVanSettingActivity", "onCreate, startType =$startType")
        titleView = findViewById(0x7f09005d)
        backButton = findViewById(0x7f09005b)
        confirmButton = findViewById(0x7f09005c)
        val group = ButtonGroup()
        backButton?.let { group.add(it)  }
        confirmButton?.let { group.add(it) }
        buttonGroup = group

        settingFragment = PeldaVanSettingFragment()
        val args = Bundle()
        args.putInt("start_type", startType)
        settingFragment!!.setArguments(args)
        supportFragmentManager.beginTransaction()
            .replace(0x7f0903e0, settingFragment!!, settingFragment!!.javaClass.canonicalName)
            .commitAllowingStateLoss()

        // The commit above only schedules the transaction, so this callback is attached before the
        // fragment's views are created.
        settingFragment!!.setDescInterface(object : PeldaVanSettingFragment.DescInterface {

            override fun onUpdateConfirmText(showSecond: Boolean) {
                confirmButton?.setText(getString(if (showSecond) 0x7f110034 else 0x7f110149))

            }

            override fun onUpdateTitle(resId: Int) {
                titleView?.setText(resId)
            }
        })

        backButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
    }

    override fun onDestroy() {
        // Released before super so the buttons are still attached.
        buttonGroup?.release()
        super.onDestroy()
    }

    override fun getLayoutResId(): Int = 0x7f0c0035

}
