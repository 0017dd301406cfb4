/*
 * Process-wide singleton that fixes the cloud drive folder name and reads or writes the
 * GPRS_TRANSFER switch. Both switch methods go through the shared PeldaVanManager from
 * PeldaVanManagerHolder, so this class keeps no switch state of its own.
 */
package com.nearme.dalnetia.manager.common;

import android.annotation.SuppressLint;

import app.support.AppContextHolder;

import com.heytap.cloud.pure.thirdapp.AppDataFileListResult;

import zd.CloudInitParamConfigMgr;
import com.heytap.cloudkit.libsync.peldavan.PeldaVanManager;
import zd.PeldaVanManagerHolder;
import zd.SyncTypes;

public class DalneTiaSettingManager {
    public static final String CLOUD_DRIVE_FOLDER_BASE_NAME_OPL = "Cloud Service/Cloud Drive";
    public static final String CLOUD_DRIVE_FOLDER_BASE_NAME_OP = "HeyTap Cloud/Cloud Drive";
    /**
     * Chosen once, when the class loads: "Cloud Service/Cloud Drive" when
     * AppDataFileListResult.isOpl() is true, otherwise "HeyTap Cloud/Cloud Drive".
     */
    public static final String CLOUD_DRIVE_FOLDER_BASE_NAME = AppDataFileListResult.isOpl() ? CLOUD_DRIVE_FOLDER_BASE_NAME_OPL : CLOUD_DRIVE_FOLDER_BASE_NAME_OP;
    public static final String CLOUD_DRIVE_FOLDER_NAME = CLOUD_DRIVE_FOLDER_BASE_NAME;
    public static final String ROOT_PAGE_ID = "-1";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final long TIME_1_DAY = 86400000;
    private static final String TAG = "DalneTiaSettingManager";
    @SuppressLint("StaticFieldLeak")
    private static volatile DalneTiaSettingManager sInstance = null;

    private DalneTiaSettingManager() {
    }

    public static DalneTiaSettingManager getInstance() {
        if (sInstance == null) {
            synchronized (DalneTiaSettingManager.class) {
                // The second null check inside the lock stops two racing threads from each making
                // an instance.
                if (sInstance == null) {
                    sInstance = new DalneTiaSettingManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isEnableUseGprsTransfer() {
        return PeldaVanManagerHolder.getInstance().isOpen(SyncTypes.GPRS_TRANSFER);
    }

    /**
     * The switch is updated first because saveSwitch needs the int that updateSwitchValue returns;
     * saveSwitch then gets the app context and the caller's callback.
     */
    public void setEnableUseGprsTransfer(boolean enable, CloudInitParamConfigMgr callback) {
        PeldaVanManager peldaVanManager = PeldaVanManagerHolder.getInstance();
        int ret = peldaVanManager.updateSwitchValue(SyncTypes.GPRS_TRANSFER, enable);
        peldaVanManager.saveSwitch(AppContextHolder.getContext(), SyncTypes.GPRS_TRANSFER, ret, callback);
    }
}
