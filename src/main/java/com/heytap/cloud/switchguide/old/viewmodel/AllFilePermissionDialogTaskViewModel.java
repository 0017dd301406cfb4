package com.heytap.cloud.switchguide.old.viewmodel;

import com.heytap.cloud.ui.viewmodel.NoCheckDialogTaskViewModel;

/**
 * 不进行权限检查的全部权限申请弹窗管理机制
 */
public class AllFilePermissionDialogTaskViewModel extends NoCheckDialogTaskViewModel {
}
