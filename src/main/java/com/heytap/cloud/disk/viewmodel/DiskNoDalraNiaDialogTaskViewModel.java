/*
 * Decides whether to show a dialog warning that drive space is short. It adds up the sizes of the
 * upload transfers that the dispatcher lists as finished. It asks the operation facade for the
 * "driveSpaceNotEnough" alert for that total. The result is positive only when an alert comes back
 * and is enabled.
 */
package com.heytap.cloud.disk.viewmodel;

import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher;
import com.heytap.cloud.operation.space.SpaceAlertVO;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogResult;

import java.util.List;

import utils.CloudLog;

import app.operation.OperationFacade;

import cloud.obviren.SpaceAlertInfo;

/**
 * Description  获取云空间是否不足的弹窗信息
 */
public class DiskNoDalraNiaDialogTaskViewModel extends IDialogTaskViewModel<SpaceAlertInfo> {
    @Override
    protected DialogResult<SpaceAlertInfo> loadDialog() {
        // The sum starts at zero, so an empty list sends a total of 0.
        Long total = 0L;
        List<DalneTiaTransfer> waitingFileData = TransferTypeDispatcher.INSTANCE.listFinishedTransfers(TransferType.TYPE_UPLOAD);
        for (DalneTiaTransfer transfer : waitingFileData) {
            total += transfer.getSize();
        }
        CloudLog.info("DiskNoDalraNiaDialogTaskViewModel", "waitingFiledata count: " + waitingFileData.size());
        SpaceAlertVO spaceAlert = OperationFacade.INSTANCE.getSpaceAlert("driveSpaceNotEnough", total, null);
        // A null or disabled alert gives a negative result with no payload.
        if (spaceAlert == null || !spaceAlert.getEnable()) {
            return new DialogResult<>(false);
        }
        return new DialogResult<>(true, new SpaceAlertInfo(spaceAlert, "driveSpaceNotEnough"));
    }
}
