/*
 * Settings screen built from a preference XML. When the view is created, it attaches a
 * SettingPresenter, finds the preferences, hides the user, space and capacity entries, and shows
 * the Wi-Fi-only switch only on supporting devices. It then loads presenter data and observes the
 * "is_gprs_use_enable" switch module. The presenter reports back through showUserInfo and
 * showSpaceInfo. The Wi-Fi-only preference never commits its own change: a tap asks
 * SwitchManagerProvider to flip the state, and the checkbox follows only the observed LiveData.
 * Clicks on other entries pass fast-click, live-activity and network checks before running login,
 * the pay task or the transfer dialog.
 */
package com.heytap.clouddisk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.base.commonsdk.baseutils.ConfigUtil;
import com.cloud.base.commonsdk.baseutils.AppStateUtil;
import com.cloud.base.commonsdk.baseutils.DeviceCompat;
import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.widget.preference.PeldaVanPreference;
import com.heytap.cloud.cloudswitch.bean.SwitchAction;
import com.heytap.cloud.R;
import com.heytap.clouddisk.widget.CloudMainSpacePreference;
import com.heytap.clouddisk.widget.CloudUserPreference;
import com.heytap.nearx.uikit.fragment.NearPreferenceFragment;
import com.heytap.nearx.uikit.widget.preference.NearPreference;
import com.nearme.dalnetia.data.ModuleSpaceEntity;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.DalneTiaUtil;

import java.util.ArrayList;

import contract.SettingView;

import switches.SwitchModule;
import peldavan.SwitchManagerProvider;
import switchdevice.state.SwitchResult;

import org.greenrobot.eventbus.EventBus;

import switchconfig.SwitchConfigHolder;

import presenter.SettingPresenter;
import helper.DialogManager;
import dd.TransferDialogHelper;
import logging.Logger;
import account.LoginManager;
import app.support.AppContextHolder;
import switchaction.SwitchActionParams;

public class SettingFragment extends NearPreferenceFragment implements SettingView, Preference.OnPreferenceClickListener {
	private View rootView;
	private PeldaVanPreference wifiOnlyPreference;
	private CloudUserPreference userPreference;
	private Context context;
	private NearPreference managerPreference;
	private CloudMainSpacePreference spacePreference;
	private NearPreference capacityPreference;
	private SettingPresenter presenter;
	private SwitchModule gprsSwitchKey;
	/**
	 * Mirrors the last successful switch result and stays false until the LiveData delivers one;
	 * toggleCellularData uses it to pick the target value.
	 */
	private Boolean gprsEnabled = false;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.fragment_setting, rootKey);
	}

	@Override
	public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Removing the item animator and, in night mode on devices that support dark mode, setting
		// a dark background are both done on the list created by the superclass.
		RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
		if (recyclerView != null) {
			recyclerView.setItemAnimator(null);
			boolean nightMode = ConfigUtil.isNightMode(getResources().getConfiguration());
			if (nightMode && DeviceCompat.isSupportDarkMode()) {
				recyclerView.setBackgroundColor(ResourceUtil.getColor(com.heytap.cloud.R.color.flexible_window_bg_color_in_dark_mode));
			}
		}
		return recyclerView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order of these steps matters: context must be set before findPreferences, which
		// passes it to supportsWifiOnly. The presenter must exist before initData calls load, and
		// findPreferences must run before listeners are bound to its results.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		presenter = new SettingPresenter();
		presenter.attachView(this);
		context = getActivity();

		findPreferences();
		initData();
		bindPreferenceListeners();
		registerMobileDataListener();

		return rootView;
	}

	private void observeGprsSwitch() {
		// If no module is found, nothing is observed or initialised, and gprsSwitchKey stays null
		// when toggleCellularData later passes it on.
		gprsSwitchKey = SwitchConfigHolder.INSTANCE.getSwitchModule("is_gprs_use_enable");
		if (gprsSwitchKey == null) {
			return;
		}
		LiveData<SwitchResult> liveData = SwitchManagerProvider.getInstance().getSwitchState(gprsSwitchKey);
		if (liveData != null && getActivity() != null) {
			// The observer is bound to the fragment view's lifecycle, not the activity's.
			liveData.observe(getViewLifecycleOwner(), new Observer<SwitchResult>() {
				@Override
				public void onChanged(SwitchResult switchResult) {
					// On success the checkbox update is posted with a 200 ms delay, and it reads
					// gprsEnabled only when it runs. If two results arrive within that delay, both
					// posts apply the later value. On failure the error message is shown as a
					// toast.
					if (switchResult.isSuccess()) {
						gprsEnabled = switchResult.isOpen();
						rootView.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 延迟更新开关状态
								wifiOnlyPreference.setChecked(gprsEnabled);
							}
						}, 200);
					} else {
						ToastUtil.showMessage(getActivity(), switchResult.getErrorMessage());
					}
				}
			});
		}

		// init runs after the observer is registered, and it runs even when the LiveData was null.
		SwitchManagerProvider.getInstance().init(AppContextHolder.appContext, gprsSwitchKey);
	}

	private void toggleCellularData() {
		// A missing network only shows a toast; the switch request below is still sent.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, R.string.cd_no_network);
		}

		// The event is tracked only when the request turns cellular use on, which is when the
		// current state is off.
		if (!gprsEnabled) {
			DalneTiaTrackUtil.onClickEventCommon("cloud_drive_setting_Cellular_data", "cloud_drive");
		}

		SwitchActionParams params = new SwitchActionParams();
		params.setAction(SwitchAction.USER_CLICK);
		// Requests the opposite of the last known state; for example, if gprsEnabled is false,
		// true is requested. The checkbox changes only when the LiveData reports the result.
		SwitchManagerProvider.getInstance().switchTo(AppContextHolder.appContext, gprsSwitchKey, !gprsEnabled, params);
	}

	private void registerMobileDataListener() {
		// This is called once at view creation; a successful result posts the string event on the
		// default EventBus.
		DialogManager.showMobileDataDialog(getActivity(), new DialogManager.Callback() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					EventBus.getDefault().post("action_forbid_mobile_data_network");
				}
			}
		});
	}

	private void bindPreferenceListeners() {
		userPreference.setOnPreferenceClickListener(this);
		spacePreference.setOnPreferenceClickListener(this);
		capacityPreference.setOnPreferenceClickListener(this);
		wifiOnlyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				toggleCellularData();
				// Returning false rejects the preference's own toggle, so its checked state comes
				// only from the observed switch result.
				return false;
			}
		});
		managerPreference.setOnPreferenceClickListener(this);
	}

	private void findPreferences() {
		userPreference = (CloudUserPreference) findPreference("key_space_user");
		spacePreference = (CloudMainSpacePreference) findPreference("key_setting_memory_view");
		capacityPreference = (NearPreference) findPreference("key_space_capacity");
		wifiOnlyPreference = (PeldaVanPreference) findPreference("key_download_only_wifi_environment");
		managerPreference = (NearPreference) findPreference("key_manager_cloud");

		// These entries are hidden but still get click listeners and presenter updates.
		userPreference.setVisible(false);
		spacePreference.setVisible(false);
		capacityPreference.setVisible(false);

		wifiOnlyPreference.setVisible(DeviceUtils.supportsWifiOnly(context));
	}

	private void initData() {
		// Data loading starts before switch observation; observeGprsSwitch needs the view
		// lifecycle owner, which exists at this point in onCreateView.
		presenter.load();
		observeGprsSwitch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			// The null check covers a fragment destroyed before onCreateView created the
			// presenter.
			presenter.detachView();
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Rapid repeated taps and clicks while the activity is not alive are ignored and report
		// the click as not handled.
		if (AppStateUtil.isFastClick() || !DalneTiaUtil.checkActivityIsAlive(getActivity())) {
			return false;
		}

		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, R.string.cd_no_network);
			return false;
		}

		switch (preference.getKey()) {
			case "key_space_user": {
				LoginManager.getInstance().login(context);
				DalneTiaTrackUtil.onClickEventCommon("cloud_drive_setting_account", "cloud_drive");
			}
			break;
			case "key_space_capacity": {
				// The pay page is prepared on the disk-IO executor; the task holds the fragment
				// through WeakActivityTask.
				DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new PayWebTask(this));
				DalneTiaTrackUtil.onClickEventCommon("cloud_drive_setting_upgrade", "cloud_drive");
			}
			break;
			case "key_manager_cloud":
				TransferDialogHelper.showDialog(context);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void showUserInfo(CloudUserPreference.UserInfo userInfo) {
		userPreference.setUserInfo(userInfo);
	}

	@Override
	public void showSpaceInfo(String usePercent, boolean isVipTipVisible, long remainderSize, ArrayList<ModuleSpaceEntity> list, int vipUserState) {
		// Updates that arrive after the fragment is detached are dropped before any preference is
		// touched.
		if (isDetached()) {
			return;
		}
		// A remainder above 5120 shows the storage_buy title; 5120 itself, or anything lower,
		// shows cd_cloud_elrerel_capacity.
		if (remainderSize > 5120) {
			capacityPreference.setTitle(getString(R.string.storage_buy));
		} else {
			capacityPreference.setTitle(getString(R.string.cd_cloud_elrerel_capacity));
		}

		spacePreference.setSpaceInfo(new CloudMainSpacePreference.DalraNiaInfo(remainderSize, usePercent, list, isVipTipVisible, vipUserState));

	}

	/**
	 * The fragment is passed to the base class at construction and handed back to run as its
	 * argument.
	 */
	private static class PayWebTask extends WeakActivityTask<SettingFragment> {

		public PayWebTask(SettingFragment instance) {
			super(instance);
		}

		@Override
		public void run(SettingFragment settingFragment) {
			// The URL is built and logged only when Logger.enabled is set; the page is opened with
			// the fragment's stored context.
			String payUrl = DefaultURLFactory.getInstance().getWebPayUrl("back_refresh");
			if (Logger.enabled) {
				Logger.debug("SettingFragment", "jump2PayWeb = " + payUrl);
			}
			TransferDialogHelper.openPayWeb(settingFragment.context, false);
		}
	}
}
