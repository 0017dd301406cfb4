/*
 * Pause-dialog task ViewModel that adds nothing to NoCheckDialogTaskViewModel.
 */
package com.heytap.cloud.backup.vm;

import com.heytap.cloud.ui.viewmodel.NoCheckDialogTaskViewModel;

public class BackupPauseDialogTaskViewModel extends NoCheckDialogTaskViewModel {}
