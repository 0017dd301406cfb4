package com.heytap.cloud.switchguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.heytap.cloud.router.service.SwitchGuideProvider;
import com.heytap.cloud.switchguide.old.activity.PeldaVanGuideActivity;
import com.heytap.cloud.switchguide.repository.PeldaVanGuideHelper;
import com.heytap.cloud.switchguide.repository.SwitchGuideRepository;
import com.heytap.cloud.switchmodule.bean.PeldaVan;

import java.util.LinkedHashMap;
import java.util.Map;

import account.manager.CloudAccountManager;
import app.settings.SwitchStateConstants;
import cloud.fendarel.CloudRouter;
import guide.SwitchGuideJumpHelper;
import peldavan.SwitchManager;
import thread.ThreadUtils;
import utils.CloudLog;

/**
 * The switch guide's router service: whether the guide is due, the guide page and its sheet, and
 * the state a dismissal leaves (kept until the account logs out).
 */
@Route(path = "/switchguide/provider")
public class SwitchGuideProviderImpl implements SwitchGuideProvider {
    private static final String TAG = "SwitchGuideProviderImpl";
    private static final String GUIDE_PATH = "/switchguide/SwitchGuideActivity";
    private static final String PANEL_CLASS = "com.heytap.cloud.switchguide.fragment.PeldaVanGuidePanelFragment";
    private static final String TAG_BOTTOM_SHEET = "bottom sheet";
    private static final String PREFS = "switch_guide_state";
    private static final String KEY_DISMISSED = "guide_dismissed";

    private Context appContext;

    @Override
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A logout forgets the dismissal and the fetched guide switches: the next account is asked again. */
    @Override
    public void initModule(Context context) {
        appContext = context.getApplicationContext();
        CloudAccountManager.getInstance().addLogoutListener(entity -> {
            prefs().edit().remove(KEY_DISMISSED).apply();
            SwitchGuideRepository.INSTANCE.clearCache();
        });
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Due while not dismissed, no guided switch is open and the server offers switches to guide. */
    @Override
    public boolean isGuideShown() {
        if (prefs().getBoolean(KEY_DISMISSED, false)) {
            return false;
        }
        return PeldaVanGuideHelper.INSTANCE.needsSwitchGuide();
    }

    /** The user leaves the guide: it stays away and the cloud settings page opens. */
    @Override
    public void dismissGuide(@NonNull Context context, @Nullable String dimissLabel) {
        prefs().edit().putBoolean(KEY_DISMISSED, true).apply();
        CloudLog.info(TAG, "dismissGuide label = " + dimissLabel);
        SwitchGuideJumpHelper.jumpToCloudSettings(context, dimissLabel);
    }

    @Override
    public Class<?> getGuideClass() {
        return PeldaVanGuideActivity.class;
    }

    @Override
    public void jumpToGuide(@NonNull Activity context, @Nullable String dismissLabel) {
        CloudRouter.getInstance().route(GUIDE_PATH).withString("enter_from", dismissLabel).navigateWith(context);
    }

    /** After boot: the guide page opens when the guide is due (checked off the main thread). */
    @Override
    public void showGuide(@NonNull Context context) {
        Context app = context.getApplicationContext();
        ThreadUtils.runInBackground(() -> {
            if (isGuideShown()) {
                CloudRouter.getInstance().route(GUIDE_PATH).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigateWith(app);
            }
        });
    }

    @Override
    public void showGuideDialog(@NonNull Activity context, @Nullable String dismissLabel) {
        if (context instanceof FragmentActivity) {
            createGuideFragment(((FragmentActivity) context).getSupportFragmentManager());
        } else {
            jumpToGuide(context, dismissLabel);
        }
    }

    /** The guide panel in a bottom sheet, shown on the given manager (one sheet at a time). */
    @Override
    public DialogFragment createGuideFragment(@NonNull FragmentManager fragmentManager) {
        Fragment shown = fragmentManager.findFragmentByTag(TAG_BOTTOM_SHEET);
        if (shown instanceof DialogFragment) {
            return (DialogFragment) shown;
        }
        COUIBottomSheetDialogFragment sheet = new COUIBottomSheetDialogFragment();
        // The panel is named by class: neither it nor its preference screen is compiled in.
        sheet.setMainPanelFragment(fragmentManager.getFragmentFactory().instantiate(getClass().getClassLoader(), PANEL_CLASS));
        sheet.setShowInMaxHeight(false);
        sheet.setDraggable(true);
        sheet.show(fragmentManager, TAG_BOTTOM_SHEET);
        return sheet;
    }

    /** Shows the guide sheet; once it closes, the observer gets the guided switches' states. */
    @Override
    public void observeGuide(@NonNull FragmentActivity lifecycleOwner, @Nullable Observer<Map<String, Integer>> observer) {
        MutableLiveData<Map<String, Integer>> result = new MutableLiveData<>();
        if (observer != null) {
            result.observe(lifecycleOwner, observer);
        }
        DialogFragment sheet = createGuideFragment(lifecycleOwner.getSupportFragmentManager());
        if (sheet instanceof COUIBottomSheetDialogFragment) {
            ((COUIBottomSheetDialogFragment) sheet).setOnDismissAction(() -> ThreadUtils.runInBackground(() -> result.postValue(guideSwitchStates())));
        }
    }

    private static Map<String, Integer> guideSwitchStates() {
        Map<String, Integer> states = new LinkedHashMap<>();
        for (String key : PeldaVanGuideHelper.INSTANCE.getLocalSwitchKeys()) {
            PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan(key);
            states.put(key, peldaVan != null ? peldaVan.getState() : SwitchStateConstants.stateClose);
        }
        return states;
    }
}
