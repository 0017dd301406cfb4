/*
 * Builds the home-page storage warning task from the alert for the "ocloudHomePage" key: positive,
 * wrapping the alert together with that key, only when the alert exists and is enabled; otherwise
 * negative.
 */
package com.heytap.cloud.homedialog.viewmodel;

import cloud.obviren.SpaceAlertInfo;

import com.heytap.cloud.operation.space.SpaceAlertHelper;
import com.heytap.cloud.operation.space.SpaceAlertVO;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import ok.DialogTaskResult;

/**
 * @description: 容量预警弹窗
 */
public class SpaceDialogTaskViewModel extends IDialogTaskViewModel<SpaceAlertInfo> {

    private final String name = "SpaceDialogTaskViewModel";

    @Override
    protected DialogTaskResult<SpaceAlertInfo> buildTask() {
        SpaceAlertVO alert = SpaceAlertHelper.instance.getAlert("ocloudHomePage");
        if (alert != null && alert.getEnable()) {
            return new DialogTaskResult<>(true, new SpaceAlertInfo(alert, "ocloudHomePage"));
        }
        return new DialogTaskResult<>(false);
    }
}
