/*
 * Contract for reading the account entity over IPC, reporting login state and dropping any cached
 * account data.
 */
package account.ipc;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;

public interface AccountIpc {
    void clearCache();
    IpcAccountEntity ipcEntity(@NonNull Context context);
    boolean isLogin(@NonNull Context context);
}
