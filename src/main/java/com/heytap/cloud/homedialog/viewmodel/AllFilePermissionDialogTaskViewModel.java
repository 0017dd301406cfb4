package com.heytap.cloud.homedialog.viewmodel;

import com.heytap.cloud.ui.viewmodel.NoCheckDialogTaskViewModel;

/**
 * @description: 所有文件权限
 */
public class AllFilePermissionDialogTaskViewModel extends NoCheckDialogTaskViewModel {
}
