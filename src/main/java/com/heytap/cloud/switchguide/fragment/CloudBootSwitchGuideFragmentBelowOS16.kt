/*
 * Guide variant used below OS16. It inflates a plain layout, wires the confirm and cancel buttons
 * to the child preference fragment, and always leaves by setting the activity result and
 * finishing. Its preconditions run before the base onCreate, so an early exit is decided before
 * the base observers are registered.
 */
package com.heytap.cloud.switchguide.fragment

import com.heytap.cloud.R

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.heytap.cloud.commonbase.utils.AppUtils
import utils.CloudLog
import guide.PeldaVanSettingUtils

class CloudBootSwitchGuideFragmentBelowOS16 : CloudBootSwitchGuideBaseFragment() {

  //副标题
  private var subtitleView: TextView? = null

  companion object {
    private const val TAG = "CloudBootSwitchGuideFragmentBelowOS16"
  }

  private fun onConfirmClicked(view: View) {
    preferenceFragment?.onConfirmClick()
  }

  private fun onCancelClicked(view: View) {
    preferenceFragment?.reportNotAgreed()
    cancelGuide()
    activity?.finish()
  }

  /**
   * The feature check wins: when it is on, the guide exits with 10002 and the find-phone check is
   * skipped; otherwise an already enabled find-phone setting exits with 10001.
   */
  private fun checkPreconditions() {
    if (AppUtils.isFeatureEnabled()) {
      CloudLog.warn(TAG, "onCreate isExp..")
      exitWithResult(10002)
      return
    }
    if (PeldaVanSettingUtils.getFindPhoneEnabled()) {
      CloudLog.warn(TAG, "onCreate alreadySetupPeldaVan..")
      exitWithResult(10001)
    }
  }

  override fun confirmAndExit() {
    activity?.setResult(Activity.RESULT_OK)
    activity?.finish()
  }

  /**
   * Unlike confirmAndExit, which always reports RESULT_OK, the caller's code becomes the activity
   * result.
   */
  override fun exitWithResult(result: Int) {
    activity?.setResult(result)
    activity?.finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    checkPreconditions()
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.cloud_boot_switch_guide_below_os16, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // preferenceFragment outlives view recreation, so the child is looked up or added only once
    // per fragment instance.
    if (preferenceFragment == null) {
      preferenceFragment = ensurePreferenceFragment()
    }
    initView(view)
  }

  fun initView(view: View) {
    //记录时间
    val time = System.currentTimeMillis()

    confirmButton = view.findViewById(R.id.btn_confirm)
    confirmButton!!.setOnClickListener { onConfirmClicked(it) }
    cancelButton = view.findViewById(R.id.btn_cancel)
    cancelButton!!.setOnClickListener { onCancelClicked(it) }
    // Cancel is added before confirm, which sets their order in the button layout.
    buttonLayout = view.findViewById(R.id.button_layout)
    buttonLayout!!.addButton(cancelButton)
    buttonLayout?.addButton(confirmButton)

    titleView = view.findViewById(R.id.title)
    subtitleView = view.findViewById(R.id.subTitle)

    // The logged cost covers only the view lookups and listener setup above.
    var time1 = System.currentTimeMillis()
    CloudLog.info(TAG, "initPreference time cost:${time1 - time}")
  }
}
