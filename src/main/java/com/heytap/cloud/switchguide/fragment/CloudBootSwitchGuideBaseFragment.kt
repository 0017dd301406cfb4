/*
 * Shared base for the boot switch-guide screens. It watches the account and switch view models,
 * hosts a child preference fragment, and leaves how the guide ends to subclasses. Observers are
 * registered from onCreate: a logged-out account finishes the activity, a switch bean with no data
 * ends the guide through exitWithResult, and each loading-state emission goes to confirmAndExit.
 * Subclasses call ensurePreferenceFragment once their view exists; the child's listener then sets
 * the button labels and whether confirm is enabled.
 */
package com.heytap.cloud.switchguide.fragment

import com.heytap.cloud.R

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cloud.dalvetec.switches.SwitchWrapperBean
import com.garberex.appcompat.button.COUIButton
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.switchguide.viewmodel.BaseSwitchViewModel
import com.heytap.cloud.switchguide.viewmodel.SwitchViewModelFactory
import com.heytap.cloud.ui.view.CloudButtonLayout
import utils.CloudLog
import guide.PeldaVanSettingUtils

abstract class CloudBootSwitchGuideBaseFragment : Fragment() {

  private val accountViewModel by lazy {
    ViewModelProvider(requireActivity()).get(CloudAccountViewModel::class.java)
  }

  /**
   * Activity-scoped, so a view model already stored for the activity is reused and this factory,
   * built from this fragment's arguments, is not consulted again.
   */
  private val switchViewModel by lazy {
    val factory = SwitchViewModelFactory(arguments, requireActivity())
    ViewModelProvider(requireActivity(), factory).get(BaseSwitchViewModel::class.java)
  }

  //标题
  protected var titleView: TextView? = null

  //确定
  protected var confirmButton: COUIButton? = null

  //取消
  protected var cancelButton: COUIButton? = null
  protected var buttonLayout: CloudButtonLayout? = null
  protected var preferenceFragment: PeldaVanGuidePreferenceFragment? = null

  companion object {
    private const val TAG = "CloudBootSwitchGuideBaseFragment"
  }

  /**
   * Example: firstGroup, secondGroup and thirdGroup all empty give hasDataList false and exit with
   * 10002; one filled group lets the guide continue.
   */
  private fun interceptEnterWithoutData(bean: SwitchWrapperBean) {
    val hasDataList = bean.secondGroup.isNotEmpty() || bean.thirdGroup.isNotEmpty() || bean.firstGroup.isNotEmpty()
    CloudLog.warn(TAG, "interceptEnterWithoutData hasDataList=$hasDataList")
    if (!hasDataList) {
      exitWithResult(10002)
    }
  }

  private fun observeViewModels() {
    accountViewModel.getAccountInfo().observe(this, { account ->
      if (!account.isLogin) {
        activity?.finish()
      }
    })

    // The emitted value is not read, so loading and finished emissions both reach confirmAndExit.
    switchViewModel.loadingState.observe(this, { isLoading ->
      confirmAndExit()
    })
    switchViewModel.switchLiveData.observe(this, { bean ->
      bean?.let {
        interceptEnterWithoutData(it)
      }
    })
  }

  /**
   * Looks up the child by its class-name tag so a recreated parent does not add a second copy.
   * Only a new instance gets these arguments and is committed into preference_frameLayout, which
   * the subclass layout must contain. The listener is set on both paths, so a restored child also
   * drives the current buttons.
   */
  protected fun ensurePreferenceFragment(): PeldaVanGuidePreferenceFragment {
    val fragmentTag = PeldaVanGuidePreferenceFragment::class.simpleName
    var fragment = childFragmentManager.findFragmentByTag(fragmentTag) as? PeldaVanGuidePreferenceFragment
    if (fragment == null) {
      fragment = PeldaVanGuidePreferenceFragment()
      arguments.let {
        CloudLog.warn(TAG, "cloudBootSwitchGuideBaseFragment args: $it")
        fragment.arguments = it
      }
      childFragmentManager.beginTransaction().add(R.id.preference_frameLayout, fragment, fragmentTag).commit()
    }

    fragment.setContentListener(object : PeldaVanGuidePreferenceFragment.ContentListener {
      override fun onContentChange(confirmBtnTxt: String, cancelBtnTxt: String) {
        CloudLog.info(TAG, "onContentChange, confirmBtnTxt = $confirmBtnTxt, cancelBtnTxt = $cancelBtnTxt")
        confirmButton?.text = confirmBtnTxt
        cancelButton?.text = cancelBtnTxt
      }

      override fun onContentEnable(enableConfirmBtn: Boolean) {
        CloudLog.info(TAG, "onContentEnable, enableConfirmBtn = $enableConfirmBtn")
        confirmButton?.isEnabled = enableConfirmBtn
      }
    })

    return fragment
  }

  /**
   * Sets the activity result to cancelled and reloads the preference fragment but does not finish,
   * so callers finish the activity themselves.
   */
  fun cancelGuide() {
    PeldaVanSettingUtils.setFindPhoneEnabled(true)
    activity?.setResult(Activity.RESULT_CANCELED)
    preferenceFragment?.reloadData()
  }

  abstract fun confirmAndExit()

  abstract fun exitWithResult(result: Int)

  /**
   * Observers use this fragment as lifecycle owner, so they get updates only while it is at least
   * started.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    CloudLog.warn(TAG, "onCreate, startType = ${arguments?.getInt("start_type", 0)}")
    observeViewModels()
  }
}
