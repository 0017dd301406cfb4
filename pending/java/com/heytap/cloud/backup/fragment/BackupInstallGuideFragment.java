/*
 * Panel content that guides the user to install the backup and restore app. getInstance packs a
 * BRInfo into the arguments. initView inflates the guide layout into the panel, reads the BRInfo
 * and its caller source, records a show event, fills in the tip, app name and image, and then
 * binds the two buttons. Install records action 1 and launches an activity whose action is decoded
 * at runtime, after saving the BRInfo as JSON and clearing the install notification. Ignore
 * records action 2 and dismisses the parent bottom sheet. mContext is set in onAttach and cleared
 * in onDetach.
 */
package com.heytap.cloud.backup.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.backup.data.bean.BRInfo;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialogFragment;
import com.heytap.nearx.uikit.widget.panel.NearPanelFragment;

import db.DeviceState;
import db.GuideTextHelper;

import e9.BackupNotifyHelper;

import logging.Logger;

import java.io.Serializable;

import m2.BackupStatistics;
import m2.CurrentUserIdProvider;

public class BackupInstallGuideFragment extends NearPanelFragment {
    /**
     * Argument key under which getInstance stores the BRInfo and initView reads it back.
     */
    private static final String EXTRA_OBJ = "extra_obj";
    /**
     * Encoded intent actions. jumpToUninstallGuide picks one based on DeviceState.isPure and
     * decodes it with DeviceUtils.decode before use.
     */
    private static final String NON_PURE_ACTION = "Y29tLmNvbG9yb3MuYXBwcmVjb3Zlci5BUFBSRUNPVkVSX0RJU1BMQVlfTElTVA==";
    private static final String PURE_ACTION = "Y29tLm9wbHVzLmFwcHJlY292ZXIuQVBQUkVDT1ZFUl9ESVNQTEFZX0xJU1Q=";
    private static final String TAG = "BackupInstallGuideFragment";
    private TextView mBackupAppName;
    private BRInfo mBrInfo;
    /**
     * Caller source passed to the statistics calls. It stays 0 when there is no BRInfo argument.
     */
    private int mCalledFrom;
    private Context mContext;
    private View mIgnoreBtn;
    private View mInstallBtn;
    private ImageView mInstallImage;
    private TextView mInstallTip;

    public static BackupInstallGuideFragment getInstance(BRInfo brInfo) {
        BackupInstallGuideFragment fragment = new BackupInstallGuideFragment();
        // For a null brInfo no arguments are set, so initView leaves mBrInfo null and mCalledFrom
        // at 0.
        if (brInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_OBJ, brInfo);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void initEvent() {
        View view = this.mInstallBtn;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The action codes are 1 for install and 2 for ignore.
                    BackupStatistics.recordGuideAction(BackupInstallGuideFragment.this.mCalledFrom, 1);
                    BackupInstallGuideFragment.this.jumpToUninstallGuide();
                }
            });
        }
        View view2 = this.mIgnoreBtn;
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BackupStatistics.recordGuideAction(BackupInstallGuideFragment.this.mCalledFrom, 2);
                    Fragment parentFragment = BackupInstallGuideFragment.this.getParentFragment();
                    // The panel closes only when it is hosted in a NearBottomSheetDialogFragment.
                    // Otherwise the tap only records the statistic.
                    if (parentFragment instanceof NearBottomSheetDialogFragment) {
                        ((NearBottomSheetDialogFragment) parentFragment).dismiss();
                    }
                }
            });
        }
    }

    private void jumpToBRSetting() {
        String brPkg = CurrentUserIdProvider.getBrPackage();
        if (TextUtils.isEmpty(brPkg)) {
            Logger.e(TAG, "jumpToBRSetting br pkg invalid.");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + brPkg));
            startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "jumpToBRSetting err: " + e.getMessage());
        }
    }

    private void jumpToUninstallGuide() {
        // The encoded action differs between pure and non-pure builds
        String action;
        if (DeviceState.INSTANCE.isPure()) {
            action = PURE_ACTION;
        } else {
            action = NON_PURE_ACTION;
        }
        // Any exception from decoding or from starting the activity is logged and swallowed, and
        // the panel stays as it is.
        try {
            String uninstallAction = DeviceUtils.decode(action);
            Logger.d(TAG, "jumpToUninstallGuide action: " + uninstallAction);
            // A default BRInfo replaces a missing one before toJson is called, and later taps
            // reuse it.
            if (this.mBrInfo == null) {
                this.mBrInfo = BRInfo.buildDefault();
            }
            // The notify data is saved and the notification cleared before startActivity, so both
            // remain in effect even if the launch throws.
            BackupSharePrefUtil.setBRInstallNotifyData(this.mBrInfo.toJson());
            BackupNotifyHelper.clearInstallNotify();
            Intent intent = new Intent(uninstallAction);
            // The target activity receives this app's package name in the fromPkg extra.
            intent.putExtra("fromPkg", this.mContext.getPackageName());
            this.mContext.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "jumpToUninstallGuide err: " + e.getMessage());
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Inflated without a parent, then added only if the panel's content view is a ViewGroup.
        View viewLayout = LayoutInflater.from(this.mContext).inflate(R.layout.cloud_zenvevia_fragment_install_guide, (ViewGroup) null, false);
        if (getContentView() instanceof ViewGroup) {
            ((ViewGroup) getContentView()).addView(viewLayout);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable tip = bundle.getSerializable(EXTRA_OBJ);
            if (tip instanceof BRInfo) {
                this.mBrInfo = (BRInfo) tip;
                int i = this.mBrInfo.callFrom;
                // A callFrom of zero or less is recorded as 2. For example, 0 becomes 2 and 5
                // stays 5.
                if (i <= 0) {
                    this.mCalledFrom = 2;
                } else {
                    this.mCalledFrom = i;
                }
            }
        }
        BackupStatistics.recordGuideShow(this.mCalledFrom);
        Logger.i("BRGuidePage", "BackupInstallGuideFragment show callFrom: " + this.mCalledFrom);
        this.mInstallBtn = viewLayout.findViewById(R.id.id_backup_guide_install);
        this.mIgnoreBtn = viewLayout.findViewById(R.id.id_backup_guide_ignore);
        this.mInstallTip = (TextView) viewLayout.findViewById(R.id.id_backup_guide_install_tip);
        this.mInstallImage = (ImageView) viewLayout.findViewById(R.id.id_backup_guide_install_image);
        this.mBackupAppName = (TextView) viewLayout.findViewById(R.id.backup_app_name);
        this.mInstallTip.setText(GuideTextHelper.INSTANCE.getTip(this.mContext));
        this.mBackupAppName.setText(GuideTextHelper.INSTANCE.getAppName(this.mContext));
        // Tablets get a separate guide illustration.
        this.mInstallImage.setImageResource(DeviceUtils.isTablet() ? R.drawable.cloud_zenvevia_install_guide2 : R.drawable.cloud_zenvevia_install_guide);
        // Listeners are bound last, after both button fields have been looked up.
        initEvent();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the methods that use mContext rely on the fragment being attached.
        this.mContext = null;
    }
}
